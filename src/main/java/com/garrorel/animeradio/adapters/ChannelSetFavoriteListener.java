/*
 * Receives the tapped station and the favorite state its star now asks for.
 */
package com.garrorel.animeradio.adapters;

import com.garrorel.animeradio.data.RadioChannel;

/**
 * Told by StationsAdapter when a row's star is tapped.
 */
public interface ChannelSetFavoriteListener {
    void setFavorite(RadioChannel channel, boolean isFavorite);
}
