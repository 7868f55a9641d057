/*
 * Downloads a URL into a file in a given directory on a background AsyncTask and reports the
 * result to a listener on the main thread. The file name is the last piece of the URL after
 * splitting it on a separator string. The body is copied in 1024-byte chunks. Any exception is
 * logged and reported to the listener as a null file.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.os.AsyncTask;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import security.threat.FdyyJv9r;

public class FileDownloader {
    public interface DownloadListener {
        void onDownloaded(File downloadedFile);
    }

    /**
     * listener must not be null, since it is called in every case, with null on failure. The same
     * url is split for the file name and passed to execute, which is why params[0] is the address
     * that gets opened. A file with the same name is overwritten.
     */
    public static void download(final String url, final File directory, final DownloadListener listener) {
        new AsyncTask<String, Object, File>() {
            @Override
            protected File doInBackground(String... params) {
                try {
                    if (!directory.exists())
                        directory.mkdirs();
                    String[] paths = url.split(FdyyJv9r.CG8wOp4p(13304));
                    String fileUrl = paths[paths.length - 1];
                    File fileName = new File(directory, fileUrl);
                    FileOutputStream fos = new FileOutputStream(fileName);
                    URL urlObject = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setRequestMethod(FdyyJv9r.CG8wOp4p(13305));
                    connection.setDoOutput(true);
                    com.appdynamics.eumagent.runtime.i.a((URLConnection) connection);
                    try {
                        connection.connect();
                        com.appdynamics.eumagent.runtime.i.b(connection);
                    } catch (IOException ex) {
                        com.appdynamics.eumagent.runtime.i.a(connection, ex);
                        throw ex;
                    }
                    InputStream inSteam = com.appdynamics.eumagent.runtime.i.d(connection);
                    byte[] bytes = new byte[1024];
                    int ln;
                    // read returns -1 at the end of the stream; the loop also stops on a zero-byte
                    // read.
                    while ((ln = inSteam.read(bytes)) > 0) {
                        fos.write(bytes, 0, ln);
                    }
                    fos.close();
                    return fileName;
                } catch (Exception e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(13306), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                notifyDownloaded(file);
            }

            protected void notifyDownloaded(File file) {
                listener.onDownloaded(file);
            }
        }.execute(url);
    }
}
