/*
 * Robolectric tests for the withdrawal, Alipay binding, withdrawal history and income screens, run
 * against the test server after the @Before step resets it and signs in token-alice. withdrawal
 * builds WithdrawalActivity and returns it only once the balance has loaded, so each withdrawal
 * test starts from a filled screen. smsCode asks the server for the code last sent to PHONE, so a
 * test first sends a code through the screen, waits for the success toast, then types the code the
 * server issued. Outcomes are read from toasts, view texts, result codes and started intents.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.server;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatro.app.ui.BindZfbActivity;
import com.brasatro.app.ui.IncomeActivity;
import com.brasatro.app.ui.WithdrawalActivity;
import com.brasatro.app.views.WithdrawalDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J58-J61: withdraw (balance, SMS code, submit), bind Alipay, withdrawal history, income detail. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * The number the withdrawal screen must prefill in et_phone and the one smsCode queries, so
     * both steps refer to the same account.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server("reset");
        TestSupport.signIn(app, "token-alice");
    }

    private Activity withdrawal() throws Exception {
        Activity a = Robolectric.buildActivity(WithdrawalActivity.class, WithdrawalActivity.Companion.newIntent(app)).setup().get();
        TextView balance = a.findViewById(R.id.tv_balance);
        // Returning before the balance shows would let the tests act on an empty screen.
        assertTrue(await(() -> balance.getText().toString().equals("128.50"), 5000));
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        // text is the receiver, so a null latest toast gives false instead of an exception.
        return text.equals(lastToast());
    }

    private static String smsCode() throws Exception {
        // The code sits at data.code in the server's JSON reply; a missing key throws
        // JSONException.
        return new JSONObject(server("sms?phone=" + PHONE)).getJSONObject("data").getString("code");
    }

    @Test
    public void withdrawSendsCodeAndSubmits() throws Exception {
        Activity a = withdrawal();
        assertEquals(PHONE, ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
        type(a, R.id.et_realname, "爱丽丝");
        type(a, R.id.et_money, "10");
        a.findViewById(R.id.tv_send_code).performClick();
        // Waiting for the send toast ensures the server has issued a code before smsCode reads it.
        assertTrue(await(() -> toastIs("发送成功"), 5000));
        type(a, R.id.et_code, smsCode());
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(await(() -> toastIs("提现申请已提交"), 5000));
        // The history (J60) holds the new request first, under review.
        a.findViewById(R.id.tv_withdrawal_detail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(WithdrawalDetailActivity.class, next).setup().get();
        // Waiting for this status text lets the history list load before the amount and status of
        // the new request are checked.
        assertTrue(await(() -> shows(detail.getWindow().getDecorView(), "被拒绝"), 5000));
        // The typed amount of 10 appears formatted with two decimals.
        assertTrue(shows(detail.getWindow().getDecorView(), "10.00"));
        assertTrue(shows(detail.getWindow().getDecorView(), "审核中"));
    }

    @Test
    public void withdrawRefusesMissingInputAndTooMuch() throws Exception {
        Activity a = withdrawal();
        type(a, R.id.et_realname, "爱丽丝");
        // With a name but no amount, the first complaint is about the amount.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入提现金额", lastToast());
        type(a, R.id.et_money, "1000");
        // With an amount but no code, the code is asked for, so the screen checks the amount
        // before the code and both without sending a request.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入验证码", lastToast());
        a.findViewById(R.id.tv_send_code).performClick();
        assertTrue(await(() -> toastIs("发送成功"), 5000));
        type(a, R.id.et_code, smsCode());
        a.findViewById(R.id.tv_submit).performClick();
        // Only once a real code is given is 1000 refused as more than the 128.50 balance, and that
        // toast arrives asynchronously, hence the wait.
        assertTrue(await(() -> toastIs("余额不足"), 5000));
    }

    @Test
    public void bindAlipayFromWithdrawal() throws Exception {
        Activity w = withdrawal();
        w.findViewById(R.id.tv_bind_zfb).performClick();
        // The intent is kept so the result can later be delivered to the withdrawal screen through
        // receiveResult.
        Intent forResult = shadowOf(w).getNextStartedActivity();
        Activity b = Robolectric.buildActivity(BindZfbActivity.class, forResult).setup().get();
        b.findViewById(R.id.tv_update).performClick();
        // Submitting with every field empty must first complain about the Alipay account.
        assertEquals("请输入支付宝账号", lastToast());
        type(b, R.id.et_zfb, "alice@example.org");
        type(b, R.id.et_name, "爱丽丝");
        type(b, R.id.et_phone, "123");
        b.findViewById(R.id.tv_send_code).performClick();
        // "123" is refused as a phone number before any code is sent.
        assertEquals("请输入正确手机号", lastToast());
        type(b, R.id.et_phone, PHONE);
        b.findViewById(R.id.tv_send_code).performClick();
        b.findViewById(R.id.tv_send_code).performClick(); // a second tap while the first send is on its way
        TextView send = b.findViewById(R.id.tv_send_code);
        assertTrue(await(() -> send.getText().toString().endsWith("秒后重新获取"), 5000));
        // The condition never holds, so this call only lets about three seconds pass.
        await(() -> false, 3000);
        // If the count starts at 60 and drops by one each second, about 57 remain after three
        // seconds; a value below 55 means the count ran faster, for example with two countdowns
        // from the double tap.
        assertTrue(send.getText().toString(), Integer.parseInt(send.getText().toString().replace("秒后重新获取", "")) >= 55); // one second a tick
        type(b, R.id.et_code, smsCode());
        b.findViewById(R.id.tv_update).performClick();
        assertTrue(await(b::isFinishing, 5000));
        // The bind screen finishes with result code 113.
        assertEquals(113, shadowOf(b).getResultCode());
        // Handing code 113 back to the withdrawal screen must make it toast the binding success.
        shadowOf(w).receiveResult(forResult, 113, null);
        assertEquals("支付宝绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomeShowsBalanceAndPanelsAndLeadsToWithdrawal() throws Exception {
        Activity a = Robolectric.buildActivity(IncomeActivity.class, IncomeActivity.newIntent(app)).setup().get();
        TextView balance = a.findViewById(R.id.tv_balance_money);
        // The income screen shows the same balance as "128.5", without the trailing zero the
        // withdrawal screen shows.
        assertTrue(await(() -> balance.getText().toString().equals("128.5"), 5000));
        TextView last = a.findViewById(R.id.tv_lastmonth_income), estimate = a.findViewById(R.id.tv_order1_money);
        // Both panels are loaded once their texts carry the currency sign.
        assertTrue(await(() -> last.getText().toString().startsWith("¥") && estimate.getText().toString().startsWith("¥"), 5000));
        // The lastMonth tab re-queries the order panel: its estimate then equals the last-month panel.
        a.findViewById(R.id.ll_tab5).performClick();
        assertTrue(await(() -> estimate.getText().toString().equals(last.getText().toString()), 5000));
        a.findViewById(R.id.tv_withdrawal).performClick();
        // The withdrawal button must start WithdrawalActivity.
        assertEquals(WithdrawalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
