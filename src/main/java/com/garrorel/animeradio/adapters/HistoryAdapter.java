package com.garrorel.animeradio.adapters;

/**
 * The song history list. Only StationsFragment's songsAdapter field names it: no screen shows a
 * history in this version.
 */
public class HistoryAdapter {
}
