/*
 * Service that downloads each file returned by DBHelper.getFiles through Retrofit into a hidden
 * .Spellings folder on external storage. onCreate builds the ApiService and calls initDownload,
 * which fetches the entry at the shared index on a new thread. downloadFile writes that body,
 * marks the row downloaded and calls onDownloadComplete. onDownloadComplete advances index and
 * starts the next thread, so files go strictly in order, each thread handing off to the next.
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DownloadService1 extends Service {

    public static boolean isRunning = false;
    private DBHelper db;
    private ArrayList<FileData> list;

    /**
     * The list position shared by initDownload, downloadFile and onDownloadComplete. Each worker
     * thread reads it only after the previous thread has advanced it.
     */
    private int index = 0;

    Retrofit retrofit = null;
    ApiService apiService = null;

    /**
     * Unlike DownloadService.start, this has no isRunning check. A start while the service is
     * alive reaches only onStartCommand and begins no new chain. Exceptions from startService are
     * printed and ignored.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, DownloadService1.class);
        try {
            c.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context c) {
        Intent intent = new Intent(c, DownloadService1.class);
        c.stopService(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        db = DBHelper.getInstance(getApplicationContext());
        list = db.getFiles();

        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.example/?c=api&m=")
                    .build();


            apiService = retrofit.create(ApiService.class);
            initDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url;
                    // With an empty list, get(0) throws and the outer catch prints it, so nothing
                    // is downloaded or updated.
                    url = list.get(index).getUrl();
                    if (url.matches("http://legacy.example/")) {
                        url = url.replace("http://legacy.example/", "http://app.example/");
                    }

                    Call<ResponseBody> request = apiService.downloadFile(url);
                    try {
                        // execute runs the call synchronously on this worker thread. If it throws,
                        // the exception is printed and onDownloadComplete is not called, so the
                        // chain stops at this index.
                        downloadFile(request.execute().body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void downloadFile(ResponseBody body) {

        try {
            int count;
            byte[] data = new byte[1024 * 4];
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);

            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + "/data/data/com.telnomex.spellingpro/.Spellings");
            file.mkdirs();
            String url = list.get(index).getUrl();

            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            File outputFile = new File(file, fileName);

            OutputStream output = new FileOutputStream(outputFile);

            while ((count = bis.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            bis.close();

            list.get(index).setDownloaded(1);
            // quotes doubled so the url stays a single SQL string literal
            db.updateTable(ConstantData.fileTable, list.get(index).getContentValues(),
                    ConstantData.fileUrl + "='" + list.get(index).getUrl().replace("'", "''") + "'");
            onDownloadComplete();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Downloaded", "" + index);
            // Any failure here, including a null body, moves index to the last entry, so the call
            // below pushes it past the end and ends the chain. For 5 files, index becomes 4, then
            // 5, then resets to 0.
            index = list.size() - 1;

            onDownloadComplete();
        }
    }

    private void onDownloadComplete() {
        // After a success with 3 files, index 0 becomes 1 and the next thread starts. When index
        // reaches 3 the chain stops and index returns to 0 for a later run.
        index = index + 1;

        if (index < list.size()) {
            initDownload();
        } else {
            index = 0;
        }
    }

}
