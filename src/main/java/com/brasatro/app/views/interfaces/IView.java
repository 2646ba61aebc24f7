package com.brasatro.app.views.interfaces;

import android.content.Context;

/**
 * Base of the view interfaces: the presenters and models reach resources and caches through the
 * view's Context.
 */
public interface IView {
    /**
     * A Fragment's own getContext() satisfies this method, and it returns null while the fragment
     * is detached.
     */
    Context getContext();
}
