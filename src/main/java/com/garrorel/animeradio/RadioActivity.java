/*
 * Hosts the top screens under two action-bar tabs and swaps them into one container. It also owns
 * the interstitial ad that the screens fetch through getInterstitialAd(). Selecting a tab clears
 * every screen opened from the previous tab and shows the new tab's top screen. Screens opened
 * further down come in through showFragment with the back stack, and they hide the tabs through
 * setTabsVisible. The tabsChanging flag tells a user's tab choice apart from selections the bar
 * fires during setup or a mode switch. The chosen position survives recreation through the saved
 * state.
 */
package com.garrorel.animeradio;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.garrorel.animeradio.ui.fragments.NewsListFragment;
import com.garrorel.animeradio.ui.fragments.StationsFragment;
import com.garrorel.classicalradio.R;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher activity: action-bar tabs Stations and News over one fragment container.
 */
public class RadioActivity extends AppCompatActivity implements ActionBar.TabListener {
    private static final String STATE_TAB = "outstate:tab";

    private InterstitialAd interstitialAd;
    private int selectedTab;
    /** Set while the bar selects a tab by itself: the screen is already in the container then. */
    private boolean tabsChanging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        requestNewInterstitial();

        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // After a recreation the fragment manager has brought the screen back already.
        tabsChanging = savedInstanceState != null;
        // Adding the first tab selects it and calls onTabSelected. On a fresh start this shows the
        // Stations screen; after recreation the flag keeps it from replacing the restored screen.
        bar.addTab(bar.newTab().setText(R.string.stations).setTabListener(this));
        bar.addTab(bar.newTab().setText(R.string.news).setTabListener(this));
        if (savedInstanceState != null) {
            // Restores the saved tab; with the flag still set, onTabSelected only records the
            // position.
            bar.setSelectedNavigationItem(savedInstanceState.getInt(STATE_TAB));
        }
        tabsChanging = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, selectedTab);
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Replaces the shown interstitial with a new one, which loads only when app_setup.xml enables
     * ads.
     */
    public void requestNewInterstitial() {
        interstitialAd = new InterstitialAd();
        if (AppSetup.get().enableAds) {
            interstitialAd.loadAd();
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * The tabs are shown on the top screens and hidden on the screens opened from them.
     */
    public void setTabsVisible(boolean visible) {
        int mode = visible ? ActionBar.NAVIGATION_MODE_TABS : ActionBar.NAVIGATION_MODE_STANDARD;
        ActionBar bar = getSupportActionBar();
        if (bar.getNavigationMode() != mode) {
            // A mode switch may select a tab; the flag keeps that selection from popping the back
            // stack and replacing the screen opened from the tab.
            tabsChanging = true;
            bar.setNavigationMode(mode);
            tabsChanging = false;
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        // Recorded before the early return, so onSaveInstanceState saves the right tab even when
        // the bar makes the selection by itself.
        selectedTab = tab.getPosition();
        if (tabsChanging) return;
        // A null name with the inclusive flag pops every back-stack entry, so the new tab's screen
        // never sits above screens opened from the other tab.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(selectedTab == 0 ? StationsFragment.getInstance() : NewsListFragment.getInstance(), false);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
