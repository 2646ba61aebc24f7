/*
 * Robolectric tests for the share screen reached from a product page. openFromProduct signs in,
 * opens the product detail, taps its share button and builds ActivityShare from the intent that
 * tap queued, and each test then drives that screen's buttons. The copy test compares the
 * clipboard with the shown share text, and the WeChat tests unwrap the chooser intent that a tap
 * starts to check its target package and text.
 */
package com.brasatro.app;

import static com.brasatro.app.GoodsDetailJobsTest.started;
import static com.brasatro.app.GoodsDetailJobsTest.text;
import static com.brasatro.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.brasatro.app.ui.ActivityShare;
import com.brasatro.app.ui.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J36: the share screen reached from the product page, with its copy, save and WeChat actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoodsDetailJobsTest.FileImageDecoder.class) // MediaStore.insertImage decodes a file
public class GoodsShareJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityShare openFromProduct() throws Exception {
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity detail = GoodsDetailJobsTest.open(GoodsDetailJobsTest.TB, 1);
        detail.findViewById(R.id.tv_share_btn).performClick();
        // started(ActivityShare.class) picks the intent the share tap queued, so the screen gets
        // the extras the product page put there; setup takes it through create, start and resume.
        return Robolectric.buildActivity(ActivityShare.class, started(ActivityShare.class)).setup().get();
    }

    private static Intent chooserTarget() throws Exception {
        // The WeChat buttons start a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT, so the package and text checks read that inner intent.
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void copyTextAndHandPosterToWeChatFriendsAndMoments() throws Exception {
        ActivityShare share = openFromProduct();
        assertTrue(text(share, R.id.tv_title).contains("爆款连衣裙"));
        String body = text(share, R.id.tv_share_text);
        assertTrue(body.contains("￥"));
        share.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must equal the displayed text exactly, not merely contain the price sign.
        assertEquals(body, cm.getPrimaryClip().getItemAt(0).getText().toString());

        GoodsDetailJobsTest.install("com.tencent.mm");
        // The condition never holds, so this only lets the full two seconds pass for the poster
        // reply before sharing.
        await(() -> false, 2000); // the poster answer arrives
        share.findViewById(R.id.tv_wechat).performClick();
        Intent send = chooserTarget();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("poster-" + GoodsDetailJobsTest.TB));
        share.findViewById(R.id.tv_moments).performClick();
        assertEquals("com.tencent.mm", chooserTarget().getPackage());
    }

    @Test
    public void savePosterToAlbum() throws Exception {
        ActivityShare share = openFromProduct();
        await(() -> false, 2000);
        share.findViewById(R.id.tv_save).performClick();
        // Saving finishes after the click returns, so the test polls the latest toast for up to
        // eight seconds.
        assertTrue(await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }
}
