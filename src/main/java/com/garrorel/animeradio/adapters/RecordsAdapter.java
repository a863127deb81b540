/*
 * Shows recording files as list rows with the file name and a date and time formatted for the
 * device's locale, reusing recycled row views.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RecordingFile;

import java.util.ArrayList;

public class RecordsAdapter extends ArrayAdapter<RecordingFile> {

	LayoutInflater inflater;
	
    public RecordsAdapter(Context context, ArrayList<RecordingFile> records) {
    	super(context, 0, records);
    	inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list passes no recycled view.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_record, null);
        
        RecordingFile item = getItem(position);
        
        TextView tvTitle = convertView.findViewById(R.id.tvListRecordTitle);
        TextView tvDate = convertView.findViewById(R.id.tvListRecordDate);
        tvTitle.setText(item.filename);
        // Both flags make formatDateTime include date and time in the user's format; item.date
        // must be non-null or this throws.
        tvDate.setText(DateUtils.formatDateTime(getContext(), item.date.getTime(),
        		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
        
        return convertView;
    }

}
