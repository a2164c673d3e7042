/*
 * Service that downloads each file returned by DBHelper.getFiles into a SpellingPro folder on
 * external storage. onCreate sets the static isRunning flag, loads the list and starts one worker
 * thread. That thread fetches the URLs in order, marks each saved file's row as downloaded and
 * calls stopSelf at the end. This leads to onDestroy, which clears isRunning.
 */
package com.telnomex.spellingpro.tasks;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.FileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends Service {
    public static boolean isRunning = false;

    private DBHelper db;
    private ArrayList<FileData> list;

    private int index = 0;

    /**
     * Skips startService while isRunning is true. Even without the check, a second startService on
     * a live service reaches only onStartCommand, which starts no new pass.
     */
    public static void start(Context c) {
        if (!isRunning) {
            Intent intent = new Intent(c, DownloadService.class);
            c.startService(intent);
        }
    }

    public static void stop(Context c) {
        Intent intent = new Intent(c, DownloadService.class);
        c.stopService(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The download work starts in onCreate, not here. This return value only asks the system
        // to recreate the service and redeliver the intent if the service is killed.
        return Service.START_REDELIVER_INTENT;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        db = DBHelper.getInstance(getApplicationContext());
        list = db.getFiles();

        downloadFile();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Handles one file at a time. A failure anywhere in an iteration is logged and the
                // loop moves on to the next URL, leaving that row's downloaded flag unchanged in
                // the database.
                for (int i = 0; i < list.size(); i++) {

                    try {
                        String urlStr = list.get(i).getUrl();
                        URL url = new URL(urlStr);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        // The 2000 ms limit covers only opening the connection, not reading the
                        // body.
                        urlConnection.setConnectTimeout(2000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + "/SpellingPro");
                        file.mkdirs();
                        // The local name is the text after the last slash, so a URL ending in
                        // /audio/cat.mp3 is saved as cat.mp3. If two URLs share that last segment,
                        // the later download replaces the earlier file.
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

                        while((bufferLength = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, bufferLength);
                        }

                        // Set right after the copy loop and before the streams close. A failure
                        // while closing is caught by the inner handler, so the row is still
                        // updated below.
                        list.get(i).setDownloaded(1);

                        try {

                            is.close();
                            fos.flush();
                            fos.close();
                            urlConnection.disconnect();

                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }

                        // quotes doubled so the url stays a single SQL string literal
                        db.updateTable(ConstantData.fileTable, list.get(i).getContentValues(),
                                ConstantData.fileUrl + "='" + list.get(i).getUrl().replace("'", "''") + "'");

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }

                    try {
                        // Waits 500 ms between files, including after a failed one.
                        Thread.sleep(500);
                    } catch (Exception e) {

                    }

                }

                // Reached after every URL has been tried, whether or not each one succeeded.
                onDownloadComplete();
            }
        }).start();
    }

    private void onDownloadComplete() {
        stopSelf();
    }


}
