// Stand-in for the Share2 library: only what this app calls.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Turns a file into a content Uri that other apps may read. */
public final class FileUtil {
    private FileUtil() {
    }

    /** Through the app's FileProvider, declared with authority packageName + ".fileProvider". */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }
}
