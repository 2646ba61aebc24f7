package com.brasatro.app.photo.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片预览
 * Opens the full-screen photo preview (com.brasatro.app.photo.PhotoPreviewActivity) at the
 * tapped photo. The preview reads the photos and the start index from the extras below.
 */
public class PhotoPreviewIntent extends Intent {
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photo_paths";

    public PhotoPreviewIntent(Context context) {
        super();
        // The class is named by a string, so moving or renaming the preview activity breaks this
        // only at run time.
        setClassName(context, "com.brasatro.app.photo.PhotoPreviewActivity");
    }

    public void setCurrentItem(int currentItem) {
        // A zero-based index into the list given to setPhotoPaths.
        putExtra(EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(EXTRA_PHOTOS, paths);
    }
}
