/*
 * Immutable pair of a recording's file name and its date, both fixed by the constructor.
 */
package com.garrorel.animeradio.data;

import java.util.Date;

/**
 * A recorded file, as RecordsAdapter lists it.
 */
public class RecordingFile {
    public final String filename;
    public final Date date;

    public RecordingFile(String filename, Date date) {
        this.filename = filename;
        this.date = date;
    }
}
