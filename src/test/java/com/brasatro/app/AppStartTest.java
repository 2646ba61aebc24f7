/*
 * Runs the start-up path under Robolectric. The first test checks that the application's static
 * context and api exist, and that the splash posts an event whose first view name is "JqbDialog".
 * The splash must then show a countdown label and a bitmap wider than tall, and start the main
 * activity. That activity shows four visible tab buttons with home selected, and attaches the home
 * fragment. The second test taps the countdown label to skip, then checks that once the splash is
 * destroyed nothing else is started in the following 3.5 s.
 */
package com.brasatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brasatro.app.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.fragment.FragmentMainHome;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.ui.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1-J4: process start, the splash with its ad image and countdown, then the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Collects the view name of every EventBusBean posted while it is registered, in arrival
     * order, so the test can read the first one.
     */
    public static class Events {
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void on(EventBusBean bean) {
            names.add(bean.getView_name());
        }
    }

    @Test
    public void splashThenMainScreenWithHomeTab() throws Exception {
        assertNotNull(TKApplication.getContext());
        assertNotNull(TKApplication.api);
        Events events = new Events();
        EventBus.getDefault().register(events);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Unregistered right after setup, so only events posted while the splash was being created
        // are collected.
        EventBus.getDefault().unregister(events);
        assertEquals("JqbDialog", events.names.get(0));
        assertSame(welcome, TKApplication.getActivity());

        TextView time = welcome.findViewById(R.id.tv_time);
        // The pattern is one digit followed by a fixed suffix, so any count from 0 to 9 passes
        // while the countdown runs.
        assertTrue(await(() -> time.getText().toString().matches("\\d秒跳过广告"), 2500));
        ImageView ad = welcome.findViewById(R.id.iv_start_img);
        assertTrue(await(() -> ad.getDrawable() instanceof BitmapDrawable
                && wide(((BitmapDrawable) ad.getDrawable()).getBitmap()), 3000));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the started intent for the assertions after
        // the wait.
        assertTrue(await(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 6000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        // The main activity is built from the very intent the splash started, so it gets the
        // extras the app itself supplies.
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        for (int id : new int[]{R.id.btn_home, R.id.btn_forum, R.id.btn_super, R.id.btn_mine}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        FragmentMainHome home = FragmentMainHome.oldInstance();
        assertTrue(await(() -> home.isAdded() && !home.isHidden() && home.getView() != null, 5000));
    }

    @Test
    public void skipOpensTheMainScreenAndNothingLater() throws Exception {
        // isRunning is static and outlives a test, so it is set to false before the splash is
        // built.
        MainActivity.isRunning = false;
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().findViewById(R.id.tv_time).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        splash.pause().stop().destroy();
        // Waits 3.5 s of real time after destroy; the assert below then requires that no start was
        // queued during that time.
        Thread.sleep(3500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static boolean wide(Bitmap b) {
        return b.getWidth() > b.getHeight();
    }
}
