package com.brasatro.app.ui;

/**
 * An agreement or FAQ page: WebViewActivity with the page chosen by the "flag" extra (2 is the
 * registration agreement) and the title taken from the "name" extra.
 */
public class PartnerFaqActivity extends WebViewActivity {

    @Override
    protected void onInit() {
        // The url extra is written before super.onInit(). A missing flag gives flag=0.
        getIntent().putExtra("url", "https://h5.app.example/#/pages/article/index?flag="
                + getIntent().getIntExtra("flag", 0));
        super.onInit();
    }
}
