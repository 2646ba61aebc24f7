/*
 * Sends a keyword search through HttpRequest.INSTANCE.BeginGet to UrlBean.SEARCH and checks the
 * JSON reply: code 1001 and a non-empty goods list whose every title contains the keyword. The
 * callback writes into a one-element array the anonymous class can assign, and await polls up to
 * 10 seconds until it is set.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static org.junit.Assert.assertTrue;

import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.network.IReceivedListener;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own HttpRequest reaches the stand-in server through the real host name and gets a computed answer. */
@RunWith(RobolectricTestRunner.class)
public class ServerSmokeTest {

    @Test
    public void keywordSearchAnswersMatchingGoods() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The keyword is URL-encoded here before it goes into the parameters.
        params.put("q", URLEncoder.encode("连衣裙", "UTF-8"));
        params.put("page", "1");
        String[] body = new String[1];
        HttpRequest.INSTANCE.BeginGet(UrlBean.SEARCH, params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                body[0] = result;
            }

            @Override
            public void onFailed() {
                // On failure a non-null marker ends the wait, and parsing it as JSON then fails
                // the test.
                body[0] = "failed";
            }
        });
        assertTrue(await(() -> body[0] != null, 10000));
        JSONObject json = new JSONObject(body[0]);
        assertTrue(json.getInt("code") == 1001);
        // The goods array is nested at data.data in the reply.
        JSONArray goods = json.getJSONObject("data").getJSONArray("data");
        assertTrue(goods.length() > 0);
        for (int i = 0; i < goods.length(); i++) {
            assertTrue(goods.getJSONObject(i).getString("title").contains("连衣裙"));
        }
    }
}
