/*
 * Requests an options menu for the fragment. When the host builds the menu, getMenuResource() is
 * inflated into it and setupOptionsMenu then adjusts the inflated items.
 */
package com.garrorel.base.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * A BaseFragment with an options menu: inflates getMenuResource() and hands the menu to
 * setupOptionsMenu.
 */
public abstract class BaseFragmentWithMenu extends BaseFragment {

    protected abstract int getMenuResource();

    protected abstract void setupOptionsMenu(Menu menu);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without it the host never calls onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResource(), menu);
        setupOptionsMenu(menu);
    }
}
