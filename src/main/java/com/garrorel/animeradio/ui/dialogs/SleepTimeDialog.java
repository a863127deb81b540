/*
 * Lists the minute values of the sleep_times array as labelled choices and sends the tapped one to
 * the player's sleep timer.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.service.RadioHelper;

/**
 * Lets the user pick after how many minutes playback stops.
 */
public class SleepTimeDialog extends DialogFragment {

    public static SleepTimeDialog newInstance() {
        return new SleepTimeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels and values share indexes, so tapping item i sends minutes[i]: with an array of 15
        // and 30, the second item sends 30.
        final int[] minutes = getResources().getIntArray(R.array.sleep_times);
        String[] items = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            items[i] = getString(R.string.sleep_minutes, minutes[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sleep)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An item list dismisses the dialog by itself on a tap, so no button is
                        // needed.
                        RadioHelper.setSleepTime(getActivity(), minutes[which]);
                    }
                })
                .create();
    }
}
