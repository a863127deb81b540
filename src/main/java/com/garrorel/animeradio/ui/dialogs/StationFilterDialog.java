/*
 * Shows the given bitrates as a multi-choice list, each ticked when RadioList already shows it,
 * and applies the ticks only on OK. The local checked array is shared by the tick listener and the
 * OK handler. It starts as RadioList's state, follows every tick, and is read back into the filter
 * set on OK. Cancel has no handler, so ticks made before it never reach RadioList. Build it, then
 * call show.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioList;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets the user tick the bitrates to show. On OK, RadioList filters by them and the listener is
 * called.
 */
public class StationFilterDialog {
    private final AlertDialog.Builder builder;

    public StationFilterDialog(Context context, final String[] bitrates, final DialogInterface.OnClickListener listener) {
        // Same index as bitrates. The dialog takes it as the starting ticks, and the tick listener
        // below keeps it current.
        final boolean[] checked = new boolean[bitrates.length];
        for (int i = 0; i < bitrates.length; i++) {
            checked[i] = RadioList.getInstance().isBitrateShown(bitrates[i]);
        }
        builder = new AlertDialog.Builder(context)
                .setTitle(R.string.filter)
                .setMultiChoiceItems(bitrates, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only ticked bitrates go in, so with nothing ticked the set is empty.
                        Set<String> shown = new HashSet<>();
                        for (int i = 0; i < bitrates.length; i++) {
                            if (checked[i]) shown.add(bitrates[i]);
                        }
                        RadioList.getInstance().setBitrateFilter(shown);
                        // Runs after setBitrateFilter, so the caller's listener already sees the
                        // new filter.
                        listener.onClick(dialog, which);
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
