package com.brasatro.app.base;

/**
 * A page of a tab pager. The page loads lazily: the host calls refresh() once and records that
 * with the hasInit flag, which the page may also set itself when it loads.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Stays false until the host or the page marks the first load as done; nothing here resets it.
     */
    private boolean hasInit = false;

    public boolean getHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

}
