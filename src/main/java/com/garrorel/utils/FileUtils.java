/*
 * Reads an asset whole into one string, and creates the parent folders a file path needs.
 */
package com.garrorel.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** The whole asset as UTF-8 text. */
    public static String readAssetTextFile(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read gives -1 at the end of the asset, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // In finally, so the asset is closed even when reading or decoding throws.
            in.close();
        }
    }

    /** Makes the folder that the file goes in, where it is missing. */
    public static void checkDir(String filename) {
        // getAbsoluteFile gives a bare name such as a.mp3 a parent, the working directory. Without
        // it, getParentFile would return null.
        File dir = new File(filename).getAbsoluteFile().getParentFile();
        if (dir != null) {
            // Does nothing for folders that already exist. Its result is ignored.
            dir.mkdirs();
        }
    }
}
