/*
 * Renders RssItem entries as list rows of title and publication date, inflating a row layout only
 * when no recycled view is supplied.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RssItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsAdapter extends ArrayAdapter<RssItem> {

	LayoutInflater inflater;
	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	
    public NewsAdapter(Context context, ArrayList<RssItem> feeds) {
    	super(context, 0, feeds);
    	inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the layout and are only re-filled below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_news, null);

        RssItem item = getItem(position);
        TextView tvTitle = convertView.findViewById(R.id.tvListItemTitle);
        TextView tvSubtitle = convertView.findViewById(R.id.tvListItemSubTitle);
        tvTitle.setText(item.title);
        // The date text is shown exactly as stored on the item, with no parsing or reformatting
        // here.
        tvSubtitle.setText(item.pubDate);
        return convertView;
    }

}
