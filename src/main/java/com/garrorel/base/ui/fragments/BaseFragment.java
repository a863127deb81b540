/*
 * Runs the lifecycle for the app's screens in a fixed order. onCreateView inflates the layout,
 * binds it and keeps the Unbinder. onViewCreated calls restoreState before initFragment, so setup
 * sees any restored fields. onSaveInstanceState forwards to saveState. onDestroyView calls
 * releaseFragment while the bound fields still point at views, and only then unbinds them. The
 * tab, title and navigation helpers cast the host to RadioActivity, so they work only inside it.
 */
package com.garrorel.base.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garrorel.animeradio.RadioActivity;

/**
 * A screen of RadioActivity: inflates getLayoutResource(), binds its views with ButterKnife, hands
 * a saved state to restoreState and then calls initFragment; releaseFragment runs when the view
 * goes.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getLayoutResource();

    protected abstract void initFragment(Bundle savedInstanceState);

    protected abstract void releaseFragment();

    protected abstract void saveState(Bundle outState);

    protected abstract void restoreState(Bundle savedState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreState runs only when there is saved state, while initFragment always runs and
        // gets null on a first creation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        initFragment(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onDestroyView() {
        // Before unbind, so releaseFragment can still use bound views.
        releaseFragment();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Under any other activity the cast throws ClassCastException.
     */
    protected void showTabs() {
        ((RadioActivity) getActivity()).setTabsVisible(true);
    }

    protected void hideTabs() {
        ((RadioActivity) getActivity()).setTabsVisible(false);
    }

    protected void setTitle(int titleId) {
        getActivity().setTitle(titleId);
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        ((RadioActivity) getActivity()).showFragment(fragment, addToBackStack);
    }
}
