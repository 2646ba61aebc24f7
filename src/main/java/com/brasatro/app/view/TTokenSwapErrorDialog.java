/*
 * A title-less dialog on a transparent window whose single confirm button dismisses it, so callers
 * only construct and show it without setting any listener.
 */
package com.brasatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.brasatro.app.R;

/**
 * Says that the token on the clipboard could not be recognised.
 */
public class TTokenSwapErrorDialog extends Dialog {

    public TTokenSwapErrorDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ttoken_swap_error);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only dismisses; no result is reported to anyone.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
