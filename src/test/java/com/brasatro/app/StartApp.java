package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric, as the app's host, launches the manifest's launcher activity with the
 * application class against the stand-in server, lets the app go on (splash, then the main screen) and writes a PNG of
 * each screen shown under target/screens. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The condition never holds, so this just runs the looper for the full second before the
        // splash is drawn.
        await(() -> false, 1000);
        shoot(splash, "1-splash");
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent found, waiting up to 10 s for the
        // splash to move on.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Six seconds of looper time lets the main screen's content arrive before the shot.
        await(() -> false, 6000);
        shoot(main, "2-main");
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out by now: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The mkdirs result is ignored; an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + file.getAbsolutePath());
    }
}
