// Stand-in for the ShareSDK share library: only what this app calls.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One share: show hands the title, text, link and image to the system share chooser
 * (ACTION_SEND), limited to WeChat's targets when a WeChat platform is set and WeChat is
 * installed. An image given as a Bitmap is first written to a PNG file in the cache.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageData;
    private String platform;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Unlike ShareSDK, which shows its own share panel and posts through each platform's SDK, this
     * uses the Android system chooser.
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        // An image URL only joins the text here, while ShareSDK shares the image it points to.
        for (String part : new String[]{text, url, imageUrl}) {
            if (part != null && !part.isEmpty() && body.indexOf(part) < 0) {
                body.append(body.length() == 0 ? "" : "\n").append(part);
            }
        }
        File image = imagePath != null ? new File(imagePath) : writeImage(context);
        if (image != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body.toString());
        // A WeChat platform only narrows the chooser to the WeChat app, so friends and Moments are
        // not told apart.
        if (platform != null && platform.startsWith("Wechat") && isInstalled(context, "com.tencent.mm")) {
            send.setPackage("com.tencent.mm");
        }
        try {
            context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("OnekeyShare", "no app can share");
        }
    }

    private File writeImage(Context context) {
        if (imageData == null) {
            return null;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.w("OnekeyShare", "cannot write the share image", e);
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
