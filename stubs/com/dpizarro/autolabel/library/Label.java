// Stand-in for the AutoLabelUI library: only what this app calls.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One label: its text and, when crosses are shown, a "×" that removes it. */
public class Label extends LinearLayout {
    final TextView textView;
    final TextView crossView;

    public Label(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setSingleLine(true);
        crossView = new TextView(context);
        crossView.setText("\u00d7");
        crossView.setVisibility(GONE);
        addView(textView);
        addView(crossView);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
