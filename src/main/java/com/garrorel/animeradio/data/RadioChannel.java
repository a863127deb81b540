/*
 * Mutable station record: RadioList fills it from the asset or the preferences, and
 * EditStationDialog changes its fields in place before saving.
 */
package com.garrorel.animeradio.data;

import java.io.Serializable;

/**
 * One station. Serializable, so that EditStationDialog can carry it in its arguments.
 */
public class RadioChannel implements Serializable {
    public int id;
    public String name;
    public String stream;
    public String site;
    public String logo;
    public String bitrate;
    public boolean isFavorite;
    public boolean isCustom;
}
