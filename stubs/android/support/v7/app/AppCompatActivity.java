// Stand-in for the AppCompat AppCompatActivity: a FragmentActivity (framework Activity) without the compat theme machinery.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike AppCompat, a theme that is not Theme.AppCompat does not throw here.
 */
public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }
}
