/*
 * Edits the fields of the station passed in the dialog's arguments and, on a valid OK, saves it
 * through RadioList and refreshes the stations screen. The same dialog serves adding and editing:
 * a station that is not yet custom gets the add title, and RadioList.saveCustomChannel decides by
 * id whether to add it or replace an existing one. The positive button's handler is attached once
 * the dialog shows, which is what lets validation keep the dialog open.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.ui.fragments.StationsFragment;

/**
 * Adds a custom station, or edits one: a name and a stream URL are required, the site is not.
 */
public class EditStationDialog extends DialogFragment {
    private static final String ARG_CHANNEL = "channel";

    public static EditStationDialog newInstance(RadioChannel channel) {
        EditStationDialog dialog = new EditStationDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The station given to newInstance; its fields are overwritten only after validation
        // passes.
        final RadioChannel channel = (RadioChannel) getArguments().getSerializable(ARG_CHANNEL);
        // Inflated with no parent, since the AlertDialog supplies the container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_station, null);
        final EditText etName = view.findViewById(R.id.etName);
        final EditText etStream = view.findViewById(R.id.etStream);
        final EditText etSite = view.findViewById(R.id.etSite);
        etName.setText(channel.name);
        etStream.setText(channel.stream);
        // A new station's null fields leave the boxes empty.
        etSite.setText(channel.site);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(channel.isCustom ? R.string.edit_station : R.string.add_station)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // OK is handled here, not by the builder, so that a refused field keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog is shown, which is why this
                // runs in onShow. This listener replaces the builder's default, which would
                // dismiss the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = etName.getText().toString().trim();
                        String stream = etStream.getText().toString().trim();
                        // The trimmed values are checked, so whitespace alone counts as empty.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(stream)) {
                            Toast.makeText(getActivity(), R.string.station_fields_required, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        channel.name = name;
                        channel.stream = stream;
                        // The site is optional and may be saved as an empty string.
                        channel.site = etSite.getText().toString().trim();
                        RadioList.getInstance().saveCustomChannel(channel);
                        // A refresh happens only when a StationsFragment is the screen in the
                        // container; from any other screen, no refresh is made.
                        Fragment stations = getFragmentManager().findFragmentById(R.id.container);
                        if (stations instanceof StationsFragment) {
                            ((StationsFragment) stations).updateAdapters();
                        }
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
