/*
 * Builds one label and one slider for each band of a temporary Equalizer on session 0, then
 * releases it. A slider's progress is the band level minus the range minimum, so progress 0 to max
 * minus min spans the whole range. Each level is kept in SharedPreferences under
 * RadioHelper.EQ_BAND plus the band index, and RadioHelper.updateEqualizer runs after every
 * change. The release and state hooks are empty because the levels live only in those preferences.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.base.ui.fragments.BaseFragment;

/**
 * One slider per equalizer band, over the band level range. A moved slider keeps its level and has
 * the player apply it at once.
 */
public class EQSettingsFragment extends BaseFragment {

    public static Fragment getInstance() {
        return new EQSettingsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_eq;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        hideTabs();
        setTitle(R.string.equalizer);
        final SharedPreferences prefs = getActivity().getSharedPreferences(RadioList.PREFS, Context.MODE_PRIVATE);
        LinearLayout bands = getView().findViewById(R.id.bands);

        // The bands of the output mix: the player's equalizer has the same ones.
        Equalizer equalizer = new Equalizer(0, 0);
        // Final because the slider listener adds it back to the progress.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final String key = RadioHelper.EQ_BAND + band;
            TextView label = new TextView(getActivity());
            // getCenterFreq gives milliHertz, and integer division by 1000 turns it into whole Hz.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar slider = new SeekBar(getActivity());
            // SeekBar progress can't go below 0, so the range is shifted up by minLevel. For a
            // range of -1500 to 1500, max is 3000.
            slider.setMax(maxLevel - minLevel);
            // In that example, a stored level of 0, which is also what an unset band reads, puts
            // the slider at 1500, the middle.
            slider.setProgress(prefs.getInt(key, 0) - minLevel);
            // Set after setProgress, so placing the slider at its stored level doesn't write
            // preferences or update the player.
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shifts back to a level: in the example, progress 1500 with min -1500 stores
                    // 0.
                    prefs.edit().putInt(key, progress + minLevel).apply();
                    // Runs on every step of a drag, not only when the finger lifts.
                    RadioHelper.updateEqualizer(getActivity());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(slider);
        }
        // Needed only to read the band layout; the sliders never touch it.
        equalizer.release();
    }

    @Override
    protected void releaseFragment() {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void restoreState(Bundle savedState) {
    }
}
