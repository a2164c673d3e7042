/*
 * AsyncTask that downloads each file returned by DBHelper.getFiles into a SpellingPro folder on
 * external storage. onPreExecute loads the list on the calling thread, then doInBackground walks
 * it in order. Unlike the services, it never sets the downloaded flag or writes to the database.
 */
package com.telnomex.spellingpro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.FileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask {
    private ArrayList<FileData> list;
    /**
     * Holds the URL of the file being processed, or the last one tried; only the constructor
     * resets it.
     */
    private String urlStr = "";
    private DBHelper db;

    public DownloadTask(Context c) {
        this.urlStr = "";
        db = DBHelper.getInstance(c);
        list = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs before doInBackground, so the loop sees the list loaded here rather than the empty
        // one made in the constructor.
        list = db.getFiles();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // An error on one URL, including a malformed one, is printed and the loop continues with
        // the next. An existing file with the same name is deleted before it is written again.
        for (int i = 0; i < list.size(); i++) {
            try {
                urlStr = list.get(i).getUrl();
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + "/SpellingPro");
                file.mkdirs();
                String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
                File outputFile = new File(file, fileName);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = urlConnection.getInputStream();
                urlConnection.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                }

                fos.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always returns true, even if every download failed, and onPostExecute ignores the value.
        return true;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }
}
