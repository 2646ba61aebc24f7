package com.brasatro.app.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Team dialog of the order screen; it has no content of its own yet.
 */
public class DialogTeam extends Dialog {

    /**
     * This is a bare Dialog with no layout; any content has to be set by the caller.
     */
    public DialogTeam(Context context) {
        super(context);
    }
}
