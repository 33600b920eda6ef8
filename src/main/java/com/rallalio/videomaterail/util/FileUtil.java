/*
 * Helpers for downloaded videos: a file name taken from a URL, and registering a saved file with
 * the media store.
 */
package com.rallalio.videomaterail.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtil {

    /**
     * The file name at the end of a URL's path, such as "a.mp4" for "http://host/files/a.mp4?x=1";
     * null for a null URL.
     */
    public static String getFileNameWithSuffix(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        // With no slash, lastIndexOf gives -1 and the whole path is kept; a path ending in a slash
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Makes a downloaded video visible to the album by having the media scanner add it. */
    public static void saveVideo(Context context, File file) {
        // The MIME type is always mp4 and no callback is given, so the scan runs in the background
        // unobserved.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{"video/mp4"}, null);
    }
}
