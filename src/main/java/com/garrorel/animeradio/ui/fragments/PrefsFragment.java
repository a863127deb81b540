/*
 * Loads the preference screen from R.xml.preferences and shows the build's version name under the
 * version entry. A tap on more_apps opens BuildConfig.MORE_APPS_URL.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.garrorel.animeradio.base.R;
import com.garrorel.classicalradio.BuildConfig;
import com.garrorel.utils.IntentUtils;

/**
 * Settings: the app's version, and the maker's other apps.
 */
public class PrefsFragment extends PreferenceFragment {

    public static Fragment getInstance() {
        return new PrefsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Both keys must be in the XML loaded just above, because findPreference can only find
        // entries that addPreferencesFromResource has already added.
        findPreference("version").setSummary(BuildConfig.VERSION_NAME);
        findPreference("more_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                IntentUtils.viewUrl(getActivity(), BuildConfig.MORE_APPS_URL);
                // True marks the click as handled, so nothing else acts on it.
                return true;
            }
        });
    }
}
