// Stand-in for the support library FragmentTransaction: a thin wrapper over a framework android.app.FragmentTransaction.
package android.support.v4.app;

import android.view.View;

public class FragmentTransaction extends android.app.FragmentTransaction {
    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    @Override
    public FragmentTransaction add(android.app.Fragment fragment, String tag) {
        ft.add(fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, android.app.Fragment fragment) {
        ft.add(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, android.app.Fragment fragment, String tag) {
        ft.add(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment) {
        ft.replace(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment, String tag) {
        ft.replace(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction remove(android.app.Fragment fragment) {
        ft.remove(fragment);
        return this;
    }

    @Override
    public FragmentTransaction hide(android.app.Fragment fragment) {
        ft.hide(fragment);
        return this;
    }

    @Override
    public FragmentTransaction show(android.app.Fragment fragment) {
        ft.show(fragment);
        return this;
    }

    @Override
    public FragmentTransaction detach(android.app.Fragment fragment) {
        ft.detach(fragment);
        return this;
    }

    @Override
    public FragmentTransaction attach(android.app.Fragment fragment) {
        ft.attach(fragment);
        return this;
    }

    @Override
    public FragmentTransaction setPrimaryNavigationFragment(android.app.Fragment fragment) {
        ft.setPrimaryNavigationFragment(fragment);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        ft.setCustomAnimations(enter, exit);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        ft.setTransition(transit);
        return this;
    }

    @Override
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        ft.addSharedElement(sharedElement, name);
        return this;
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        ft.setTransitionStyle(styleRes);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        ft.addToBackStack(name);
        return this;
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        ft.disallowAddToBackStack();
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int res) {
        ft.setBreadCrumbTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        ft.setBreadCrumbTitle(text);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int res) {
        ft.setBreadCrumbShortTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        ft.setBreadCrumbShortTitle(text);
        return this;
    }

    @Override
    public FragmentTransaction setReorderingAllowed(boolean allowed) {
        ft.setReorderingAllowed(allowed);
        return this;
    }

    @Override
    public FragmentTransaction runOnCommit(Runnable runnable) {
        ft.runOnCommit(runnable);
        return this;
    }

    @Override
    public boolean isEmpty() {
        return ft.isEmpty();
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return ft.isAddToBackStackAllowed();
    }

    @Override
    public int commit() {
        return ft.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return ft.commitAllowingStateLoss();
    }

    @Override
    public void commitNow() {
        ft.commitNow();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        ft.commitNowAllowingStateLoss();
    }
}
