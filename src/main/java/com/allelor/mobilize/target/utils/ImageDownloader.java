/*
 * Downloads a URL's content into a file path on its own thread, which runs once start() is called.
 * It then tells the optional listener, on this thread, whether the download succeeded.
 */
package com.allelor.mobilize.target.utils;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader extends Thread {

    private String urlString;
    private String fileLocation;
    private DownloaderListener listener;

    public ImageDownloader(String filePath, String urlString, @Nullable DownloaderListener listener){
        fileLocation = filePath;
        this.urlString = urlString;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(urlString);
            File file = new File(fileLocation);
            URLConnection connection = url.openConnection();
            InputStream is = connection.getInputStream();
            // Write errors are handled inside inputStreamToFile, so the catch below sees only
            // failures from parsing the URL or opening the connection or stream.
            FileUtils.inputStreamToFile(is, Uri.fromFile(file));
            if(listener != null) {
                listener.imageDownloaded(true);
            }
            // The stream is closed here because inputStreamToFile leaves it open.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            if(listener != null) {
                listener.imageDownloaded(false);
            }
        }
    }

    public interface DownloaderListener{
        void imageDownloaded(boolean success);
    }
}
