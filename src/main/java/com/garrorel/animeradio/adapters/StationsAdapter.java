/*
 * Supplies rows and sticky section headers for the station list, reading count and items live from
 * the shared RadioList singleton on every call. getHeaderId assigns each channel to Favorites,
 * Custom or Other, and HeaderViewHolder picks the header title by the same rule. Playback state is
 * pushed in through setConnecting and setPlaying; each stores ids and flags, then calls
 * notifyDataSetChanged so visible rows rebind with status text, highlight colours and logo style.
 * Favourite taps are forwarded to the listener rather than changing data here.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.nostra13.universalimageloader.core.ImageLoader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StationsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The sticky-header list shows one header for each run of consecutive rows that share an id.
     */
    private static final int HEADER_FAVORITE = 0;
    private static final int HEADER_CUSTOM = 1;
    private static final int HEADER_OTHER = 2;

    ChannelSetFavoriteListener listener;
    LayoutInflater inflater;
    SharedPreferences status;
    Context context;
    private final Animation connectingAnim;
    private final Drawable favorite, unfavorite;
    /**
     * -1 marks no channel.
     */
    private int currentPlaybackChannelId = -1;
    private int currentRecordChannelId = -1;
    private boolean inRecording = false;
    private boolean inPlaying = false;
    private int connectingChannelId = -1;

    public StationsAdapter(Context context, ChannelSetFavoriteListener listener) {
        this.listener = listener;
        this.context = context;
        status = context.getSharedPreferences(RadioList.PREFS, Context.MODE_PRIVATE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connectingAnim = AnimationUtils.loadAnimation(context, R.anim.picture_zoom);
        // Both icons are tinted once with the main colour and shared by every row.
        unfavorite = context.getResources().getDrawable(R.drawable.ic_action_action_favorite_outline);
        favorite = context.getResources().getDrawable(R.drawable.ic_action_action_favorite);
        unfavorite.setColorFilter(context.getResources().getColor(R.color.main), PorterDuff.Mode.MULTIPLY);
        favorite.setColorFilter(context.getResources().getColor(R.color.main), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getCount() {
        // Read live from the list, so after the list changes the adapter must be notified to
        // redraw.
        return RadioList.getInstance().getList().size();
    }

    @Override
    public long getHeaderId(int position) {
        RadioChannel chan = getItem(position);
        // A null entry falls into the Other group.
        if (chan == null) return HEADER_OTHER;
        // Favorite is checked before custom, so a channel that is both is listed under Favorites;
        // HeaderViewHolder.bindView uses the same order and must stay in step.
        if (chan.isFavorite)
            return HEADER_FAVORITE;
        else if (chan.isCustom)
            return HEADER_CUSTOM;
        else
            return HEADER_OTHER;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        RadioChannel item = getItem(position);
        holder.bindView(item, position);

        return convertView;
    }

    @Override
    public RadioChannel getItem(int position) {
        return RadioList.getInstance().getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_station, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindView(getItem(position), position);

        return convertView;
    }

    class HeaderViewHolder {

        @BindView(R.id.tvHeaderTitle)
        TextView tvHeaderTitle;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindView(RadioChannel item, int position) {
            if (item.isFavorite)
                tvHeaderTitle.setText(R.string.favorites);
            else if (item.isCustom)
                tvHeaderTitle.setText(R.string.custom_stations);
            else
                tvHeaderTitle.setText(R.string.stations);
        }
    }

    class ViewHolder {

        RadioChannel channel;

        @BindView(R.id.ivListImage)
        ImageView ivListImage;

        @BindView(R.id.ivLabel)
        ImageView ivLabel;

        @BindView(R.id.ivFavorite)
        ImageView ivFavorite;

        @BindView(R.id.tvListStationTitle)
        TextView tvStationTitle;

        @BindView(R.id.tvListStationUrl)
        TextView tvListStationUrl;

        @BindView(R.id.tvBitrate)
        TextView tvBitrate;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindView(RadioChannel station, int position) {
            channel = station;

            tvStationTitle.setText(station.name);
            // Text priority: the connecting channel shows the buffering label; otherwise the site,
            // falling back to the stream URL when the site is empty.
            if (station.id == connectingChannelId)
                tvListStationUrl.setText(R.string.buffering);
            else if (TextUtils.isEmpty(station.site))
                tvListStationUrl.setText(station.stream);
            else
                tvListStationUrl.setText(station.site);
            // For example, bitrate "128" shows "128 " followed by the kbps string; an empty
            // bitrate clears any text left in a recycled row.
            if (!TextUtils.isEmpty(station.bitrate))
                tvBitrate.setText(station.bitrate + " " + context.getString(R.string.kbps));
            else
                tvBitrate.setText("");
            ivFavorite.setImageDrawable(station.isFavorite ? favorite : unfavorite);

            // Colours are reset on every bind because a recycled row may still carry the accent
            // colours of a playing row.
            tvStationTitle.setTextColor(context.getResources().getColor(R.color.hi_blue));
            tvListStationUrl.setTextColor(context.getResources().getColor(R.color.low_blue));

            // calc player state
            String url = station.logo;
            // Accent colours and the selected circle style apply only while playing and only to
            // the channel whose id matches; a connecting channel gets no highlight.
            if (inPlaying) {
                if (station.id == currentPlaybackChannelId) {
                    tvStationTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    tvListStationUrl.setTextColor(context.getResources().getColor(R.color.colorAccent_54));
                    ImageLoader.getInstance().displayImage(url, ivListImage, MyApp.getContext().circleSelectedDisplayOptions);
                } else {
                    ImageLoader.getInstance().displayImage(url, ivListImage, MyApp.getContext().circleDisplayOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(url, ivListImage, MyApp.getContext().circleDisplayOptions);
            }

            // Assumes stream is non-null; the label shows when the stream contains "radionomy" in
            // any letter case.
            if (station.stream.toLowerCase().contains("radionomy"))
                ivLabel.setVisibility(View.VISIBLE);
            else
                ivLabel.setVisibility(View.GONE);

        }

        @OnClick(R.id.btnToggleFavorite)
        public void btnToggleFavoriteClick(View view) {
            // Uses the channel stored at the last bind, so the click acts on the row's current
            // station and requests the opposite favourite state.
            listener.setFavorite(channel, !channel.isFavorite);
        }

    }

    /**
     * Passing -1 clears the buffering label from every row.
     */
    public void setConnecting(int channelId) {
        connectingChannelId = channelId;
        this.notifyDataSetChanged();
    }

    /**
     * Any playback report also ends the connecting state, so the buffering label disappears as
     * playback starts or stops.
     */
    public void setPlaying(boolean isPlaying, int channelId) {
        connectingChannelId = -1;
        inPlaying = isPlaying;
        currentPlaybackChannelId = channelId;
        this.notifyDataSetChanged();
    }

}
