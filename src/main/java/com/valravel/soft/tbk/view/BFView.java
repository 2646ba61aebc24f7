package com.valravel.soft.tbk.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment twin of BView: the view is inflated from onGetLayoutResId(), then onInitView(view)
 * sets it up.
 *
 * @param <P> the presenter the fragment talks to
 */
public abstract class BFView<P> extends Fragment {

    public abstract P getPresenter();

    public abstract int onGetLayoutResId();

    public abstract void onInitView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View view = inflater.inflate(onGetLayoutResId(), container, false);
        // Runs before the view is returned, so getView() is still null inside onInitView.
        onInitView(view);
        return view;
    }
}
