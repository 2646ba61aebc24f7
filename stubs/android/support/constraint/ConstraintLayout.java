// Stand-in for the ConstraintLayout library: a RelativeLayout (this app's layouts give its children no constraints).
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    /**
     * The library also has a Context-only constructor; this stub does not.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
