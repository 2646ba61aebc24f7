package com.brasatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brasatro.app.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasatro.app.fragment.FragmentMainHome;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1, J2, J4: the launcher shows the splash, then the main screen with its four tabs and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashThenMainScreenWithHomeTab() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.tv_time));
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 6000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        for (int id : new int[]{R.id.btn_home, R.id.btn_forum, R.id.btn_super, R.id.btn_mine}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        FragmentMainHome home = FragmentMainHome.oldInstance();
        assertTrue(await(() -> home.isAdded() && !home.isHidden() && home.getView() != null, 5000));
    }
}
