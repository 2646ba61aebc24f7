/*
 * Base for fragments that share one setup order. onCreateView inflates the layout whose id the
 * subclass returns. Once that view exists, onViewCreated passes it to onGetInstance and then to
 * onInit, so onInit can use whatever onGetInstance looked up.
 */
package com.brasatro.app.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected abstract
    @LayoutRes
    int onGetViewResId();

    protected abstract void onInit(View view);

    protected abstract void onGetInstance(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, while the container
        // still supplies layout parameters.
        return inflater.inflate(onGetViewResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onGetInstance(view);
        onInit(view);
    }

    public void refresh() {

    }

}
