/*
 * Turns a list of FeedItem into list rows, reusing recycled row views; each row shows the item's
 * name and, when the item has a flag code, a drawable found by the name "flag_" plus that code.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.FeedItem;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<FeedItem> {

	LayoutInflater inflater;
	
    public FeedAdapter(Context context, ArrayList<FeedItem> feeds) {
    	super(context, 0, feeds);
    	inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only for fresh rows; recycled rows already hold this layout and are
        // just rebound.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_feed, null);
        
        FeedItem item = getItem(position);
        
        TextView tvTitle = convertView.findViewById(R.id.tvListFeedTitle);
        tvTitle.setText(item.name);
        
        ImageView ivFlag = convertView.findViewById(R.id.ivListImage);
        if (item.flag != null) {
        	// A flag "xx" resolves the drawable named flag_xx; getIdentifier returns 0 when no
        	// drawable has that name.
        	int drawableId = getContext().getResources().getIdentifier("flag_" + item.flag, "drawable", getContext().getPackageName());
        	ivFlag.setImageResource(drawableId);
        	ivFlag.setVisibility(ImageView.VISIBLE);
        } else {
        	// INVISIBLE keeps the image's layout space and also hides a flag left over in a
        	// recycled row.
        	ivFlag.setVisibility(ImageView.INVISIBLE);
        }
        
        return convertView;
    }

}
