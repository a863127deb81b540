/*
 * Sets up process-wide state once the app starts: onCreate publishes the instance for static
 * lookup and configures the universal image loader before any screen asks it for a logo. The two
 * display styles share the same placeholders and caching, and differ only in their circle
 * displayer: one has a stroke in the accent colour.
 */
package com.garrorel.animeradio;

import android.app.Application;

import com.garrorel.classicalradio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * The application: the context that the singletons read their assets with, and the image loader
 * with the round logo styles of the station list.
 */
public class MyApp extends Application {

    /**
     * Null until onCreate runs, so getContext() returns null if called before the application is
     * created.
     */
    private static MyApp instance;

    /** A station's logo as a circle; the selected one (the playing station) has an accent ring. */
    public DisplayImageOptions circleDisplayOptions;
    public DisplayImageOptions circleSelectedDisplayOptions;

    public static MyApp getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The loader is a singleton and must be initialised before any image is displayed;
        // Application.onCreate runs before any activity, so the screens always find it ready.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        circleDisplayOptions = circleOptions(new CircleBitmapDisplayer());
        circleSelectedDisplayOptions = circleOptions(new CircleBitmapDisplayer(getResources().getColor(R.color.colorAccent), 4));
    }

    private static DisplayImageOptions circleOptions(CircleBitmapDisplayer displayer) {
        // A station without a logo, or whose logo fails to load, shows the placeholder.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_station)
                .showImageForEmptyUri(R.drawable.ic_station)
                .showImageOnFail(R.drawable.ic_station)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(displayer)
                .build();
    }
}
