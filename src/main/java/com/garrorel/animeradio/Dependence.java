package com.garrorel.animeradio;

import com.garrorel.classicalradio.BuildConfig;

/**
 * Values that depend on the build.
 */
public class Dependence {
    /** The app's page in the store. */
    public static final String APP_FULL_URL = BuildConfig.APP_URL + BuildConfig.APPLICATION_ID;
}
