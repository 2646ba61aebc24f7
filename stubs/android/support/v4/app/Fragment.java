// Stand-in for the support library Fragment: the framework android.app.Fragment does the work.
package android.support.v4.app;

/**
 * A support fragment is a framework fragment here. Its getChildFragmentManager()/getFragmentManager()
 * are the framework's (final) ones and return android.app.FragmentManager.
 */
public class Fragment extends android.app.Fragment {
    public Fragment() {
    }
}
