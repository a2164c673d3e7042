/*
 * Shows a blinking loading screen while quiz categories and spellings are pulled from the server
 * into the local database, then opens QuizCategory. An empty spelling table marks a first run: a
 * 2-second timer checks the network, starts a ticking percentage and chains CategoryDataFetchTask
 * into a full SpellingDataFetchTask, which opens the next screen itself. Otherwise the percentage
 * is hidden, a 4-second timer opens the next screen, and the same chain runs in the background,
 * asking only for spellings newer than the stored timestamp. Both fetches write through the shared
 * DBHelper, and SpellingDataFetchTask starts DownloadService1 for the audio files.
 */
package com.telnomex.spellingpro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.FileData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.telnomex.spellingpro.tasks.DownloadService1;
import com.telnomex.spellingpro.utils.ApiUtils;
import com.telnomex.spellingpro.utils.PermissionsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored", "unchecked"})
public class Splash extends BaseActivity {

    private SharedPreferences myPref;
    private TextView txtProgress;
    private ImageView imgLoading;
    private ProgressDialog progress;

    private boolean isLoggedIn = false;
    private DBHelper db = null;
    // Loaded in onCreate; an empty list marks a first run and selects the visible percentage with
    // the 2-second timer.
    private ArrayList<SpellingData> spellList = new ArrayList<>();
    // isDownloadRunning keeps SpellingDataFetchTask.onPostExecute from starting DownloadService1
    // more than once per activity instance; spellingFetched is set once that task has finished.
    private boolean isDownloadRunning = false, spellingFetched = false;
    // Seconds since the epoch of the most recently parsed created_date, overwritten for each
    // spelling row in turn.
    private int timestamp;

    // Set by startTimer; its own task cancels and clears it after firing, and onDestroy cancels it
    // if it is still pending.
    private Timer timer;
    // Each thread raises counter once per second on the UI thread until interrupted;
    // categoryTicker covers the category fetch and spellingTicker covers the spelling fetch.
    private Thread categoryTicker, spellingTicker;
    // Receives the grant results that onRequestPermissionsResult passes on.
    PermissionsHelper permissionsHelper = new PermissionsHelper();
    // Progress shown as a percentage; both tickers and SpellingDataFetchTask.onPreExecute hold it
    // at 97 or less, and the finished spelling fetch also shows 97%.
    private int counter = 0;
    // True only between onResume and onPause, so internetDialog shows nothing while the activity
    // is in the background.
    private boolean dialogVisible = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Obtain the database and shared preference instances.
        db = DBHelper.getInstance(Splash.this);
        myPref = PreferenceManager.getDefaultSharedPreferences(Splash.this);
        isLoggedIn = myPref.getBoolean("isLoggedIn", false);
        txtProgress = (TextView) findViewById(R.id.txt_progress);
        imgLoading = (ImageView) findViewById(R.id.img_loading);
        // Fades the loading image from opaque to transparent over 500 ms, then back, repeating for
        // as long as the activity shows it.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        imgLoading.startAnimation(anim);
        spellList = db.getSpelling();
        txtProgress.setText("0%");
        // When write permission is held, any old SpellingPro folder on external storage is removed
        // on every launch, before any download starts.
        if(checkWriteExternalPermission()) {
            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr + "/SpellingPro");
            if (mFolder.exists()) {
                deleteRecursive(mFolder);
            }
        }
        // For Download Task of All files from spelling
        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The "download" value stays 0 until the first launch writes 1 below, so this block runs
        // only once for the stored preferences.
        int download = settings.getInt("download", 0);
        if(download != 1) {
            db.updateDownload();

            // Start the service that downloads the audio files.
            if(checkWriteExternalPermission()) {
                try {
                    String extr = Environment.getExternalStorageDirectory().toString();
                    File mFolder = new File(extr + "/data/data/com.telnomex.spellingpro/.Spellings");
                    // mkdirs and createNewFile just return false when the folder or file already
                    // exists; the empty .nomedia file keeps media scanners from indexing the
                    // downloaded audio.
                    mFolder.mkdirs();
                    File nomedia = new File(mFolder, ".nomedia");
                    nomedia.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadService1.start(Splash.this);
            }
        }
        // Written whether or not permission was granted, so a launch without permission never
        // re-enters the block above; SpellingDataFetchTask still starts the service later if
        // permission is held by then.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("download", 1);
        editor.apply();
        // if no data is present in database, then show blank screen else go to quiz screen
        // also show progress while fetching the data from server
        if (spellList.size() == 0) {
            txtProgress.setVisibility(View.VISIBLE);
            // A wait under 3000 ms sends startTimer down the branch that checks the network and
            // starts the first-run fetch.
            startTimer(2000);
        } else {
            txtProgress.setVisibility(View.GONE);
            // 4000 is at or above 3000, so the timer simply opens QuizCategory, wherever the
            // background fetch has got to.
            startTimer(4000);
            // The returned value is not used here; CategoryDataFetchTask reads the timestamp again
            // when it chains the update fetch.
            db.getLastTimestamp();
            // With showProgress false no ticker is touched, and the chained spelling fetch asks
            // only for changes since the last timestamp.
            new CategoryDataFetchTask("categories", false).execute();
        }
        // Enter first row in vibrator_sound table for storing the state of these two options
        VibrateSoundData data = new VibrateSoundData();
        data.setVibrate(0);
        data.setSound(0);
        data.setId(1);
        // Both options start at 0 in the row with id 1.
        db.insertData(ConstantData.vibrateSoundTable, data.getContentValues());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsHelper != null)
            permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Returns, in the same order, the entries of wanted that hasPermission reports as not granted;
    // an empty result means every one is granted.
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList result = new ArrayList();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    // Below API 23 permissions are granted at install time, so true is returned without a check.
    private boolean hasPermission(String permission) {
        if (canAskPermission()) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    private boolean canAskPermission() {
        // True from API 23, the first level with runtime permission requests.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    // Runs once after waitTime ms on the Timer's own thread, so UI updates inside go through
    // runOnUiThread. A wait of 3000 or more opens QuizCategory; anything less (2000 here) checks
    // the network and starts the first-run fetch.
    private void startTimer(final int waitTime) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (waitTime >= 3000) {
                    Intent intent = new Intent(Splash.this, QuizCategory.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Without a network nothing is fetched and the percentage resets to 0%. The
                    // dialog's Ok tries again.
                    if (!isNetworkAvailable()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                internetDialog();
                                txtProgress.setText("0%");
                            }
                        });

                    } else {

                        // Adds 3 each second, giving 3, 6, 9 and so on up to 96, then stays at 97
                        // until interrupted. An interrupt during sleep ends the loop through the
                        // caught exception.
                        categoryTicker = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    while (!categoryTicker.isInterrupted()) {
                                        Thread.sleep(1000);
                                        runOnUiThread(new Runnable() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void run() {
                                                // counter is only changed inside runOnUiThread, so
                                                // both tickers and the fetch tasks update it from
                                                // the same thread.
                                                counter = counter + 3;
                                                if (counter >= 97) {
                                                    counter = 97;
                                                }
                                                txtProgress.setText(String.valueOf(counter) + "%");
                                            }
                                        });
                                    }
                                } catch (InterruptedException e) {
                                }
                            }
                        };
                        categoryTicker.start();
                        // With showProgress true, a failed category fetch stops this ticker, and
                        // the chain then continues with the full spelling fetch.
                        new CategoryDataFetchTask("categories", true).execute();
                    }
                }


                // Release the timer once it has fired
                if (timer != null) {
                    // Cancelling from inside its own task is allowed: this run is the Timer's
                    // last. Clearing the field leaves onDestroy nothing to cancel.
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }
        }, waitTime);
    }

    @Override
    protected void onResume() {
        dialogVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        dialogVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        dialogVisible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A splash that is left no longer opens the category screen from its timer or ticks on.
        Timer pending = timer;
        // Read into a local because the timer task clears the field from its own thread.
        if (pending != null)
            pending.cancel();
        if (categoryTicker != null)
            categoryTicker.interrupt();
        if (spellingTicker != null)
            spellingTicker.interrupt();
        super.onDestroy();
    }

    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only checks the current grant through the context from getContext; it never asks the
        // user.
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    // Internet not available Dialog for no connection
    private void internetDialog() {
        // Uses the custom network layout; each press of Ok rearms the 2-second timer, which gives
        // one more network check.
        final AlertDialog dialog = new AlertDialog.Builder(Splash.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.row_dialog_network, null);
        dialog.setView(convertView);
        Button btnOk = (Button) convertView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the dialog when "Ok" is clicked and wait for the network again
                dialog.dismiss();
                startTimer(2000);
            }
        });

        // Display the custom dialog on screen
        if (dialogVisible && !isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Background task that fetches the quiz categories and stores them in the database
     */

    private class CategoryDataFetchTask extends AsyncTask {

        /**
         * urlStr is the query passed to ApiUtils.doGet. If the request throws, response stays
         * empty, and the JSON parsing in onPostExecute then fails.
         */
        String urlStr = "", response = "";
        /**
         * True on the first-run path; it decides whether categoryTicker is stopped on failure and
         * which spelling fetch follows.
         */
        boolean showProgress;

        public CategoryDataFetchTask(String urlStr, boolean showProgress) {
            this.urlStr = urlStr;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                response = ApiUtils.doGet(urlStr);
                Log.d("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute ignores this result and looks only at response.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Object param) {
            super.onPostExecute(param);
            try {
                // Expects a status boolean and a details array of objects with category_id,
                // category_name and order. A missing key or a non-numeric order throws, which
                // skips the rest of the array.
                JSONObject obj = new JSONObject(response);

                boolean result = obj.getBoolean("status");
                //check result status
                if (result) {
                    JSONArray arr = obj.getJSONArray("details");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject products = arr.getJSONObject(i);
                        int order = Integer.parseInt(products.getString("order"));
                        // Only the category with order 1 gets flag 0; for example order 1 gives 0
                        // and order 2 gives 1.
                        int orderFlag = (order == 1) ? 0 : 1;
                        QuizCategoryData categoryData = new QuizCategoryData(
                                products.getString("category_id"),
                                products.getString("category_name"),
                                order,
                                0, orderFlag
                        );

                        // Doubling single quotes keeps an id such as o'k a single SQL literal,
                        // 'o''k', in the where clause built below.
                        String categoryId = products.getString("category_id").replace("'", "''");
                        if (db.ifDataExist(ConstantData.catTable,
                                ConstantData.catId + "='" + categoryId + "'")) {
                            // Existing categories are updated without their percentage and lock,
                            // while new ones are inserted with getContentValues.
                            db.updateTable(ConstantData.catTable,
                                    categoryData.getContentValuesWithoutProgress(), ConstantData.catId + "='" + categoryId + "'");
                        } else {
                            // Insert in the table
                            db.insertRow(ConstantData.catTable, categoryData.getContentValues());
                        }
                    }
                } else {
                    if (showProgress) {
                        // Stops the first-run ticker and shows the bare number without a percent
                        // sign.
                        categoryTicker.interrupt();
                        txtProgress.setText(String.valueOf(counter));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (showProgress) {
                        categoryTicker.interrupt();
                        txtProgress.setText(String.valueOf(counter));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Reached after success or failure alike, so a spelling fetch always follows the
            // category fetch.
            if (showProgress) {
                new SpellingDataFetchTask("spelling").execute();
            } else {
                // On the update path a running download service is stopped; SpellingDataFetchTask
                // starts it again when it finishes.
                DownloadService1.stop(Splash.this);
                // The last stored timestamp, cast to long, becomes the query value; for example
                // 12345 gives updatedspelling&modified_timestamp=12345.
                String serverTime = String.valueOf((long) db.getLastTimestamp());
                new SpellingDataFetchTask("updatedspelling&modified_timestamp=" + serverTime).execute();
            }

        }
    }

    private class SpellingDataFetchTask extends AsyncTask {

        /**
         * urlStr is either "spelling" or an updatedspelling query; onPostExecute tells them apart
         * by whether it contains "timestamp".
         */
        String urlStr = "", response = "";

        public SpellingDataFetchTask(String urlStr) {
            this.urlStr = urlStr;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPreExecute() {
            super.onPreExecute();
            // A visible percentage means the first-run path; on the update path categoryTicker was
            // never started and is null.
            if (txtProgress.getVisibility() == View.VISIBLE) {
                categoryTicker.interrupt();
                // Finished categories move the bar up by 11, e.g. 30 becomes 41, while 90 is held
                // at 97.
                counter = Math.min(counter + 11, 97);
                txtProgress.setText(String.valueOf(counter) + "%");

                // Works like categoryTicker but adds 2 each second.
                spellingTicker = new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (!spellingTicker.isInterrupted()) {
                                Thread.sleep(1000);
                                runOnUiThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        counter = counter + 2;
                                        if (counter >= 97) {
                                            counter = 97;
                                        }
                                        txtProgress.setText(String.valueOf(counter) + "%");
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                };
                spellingTicker.start();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Unlike the category task, this one parses and writes to the database on the
            // background thread.
            try {
                response = ApiUtils.doGet(urlStr);
                Log.d("Response", response);
                // A parse error ends the loop at that row; rows already written stay, and the task
                // still returns true.
                try {
                    JSONObject obj = new JSONObject(response);

                    boolean result = obj.getBoolean("status");
                    //check result status
                    if (result) {
                        JSONArray arr = obj.getJSONArray("details");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject products = arr.getJSONObject(i);
                            SpellingData spellingData = new SpellingData();

                            spellingData.setId(products.getString("product_id"));
                            spellingData.setSpelling(products.getString("spelling"));
                            spellingData.setAlias(products.getString("spelling_alias"));
                            spellingData.setPhonetic(products.getString("phonetic"));
                            spellingData.setMeaning(products.getString("meaning"));


                            // Keeps the learner's answer state from an existing row: right and
                            // wrong carry over, and any other stored value becomes notAnswered. A
                            // spelling with no row keeps the default status of SpellingData.
                            SpellingData data = db.getSpellingWithId(spellingData.getId());

                            if (data != null) {
                                int status = data.getStatus();

                                if (status == ConstantData.right) {
                                    spellingData.setStatus(ConstantData.right);
                                } else if (status == ConstantData.wrong) {
                                    spellingData.setStatus(ConstantData.wrong);
                                } else {
                                    spellingData.setStatus(ConstantData.notAnswered);
                                }

                            }
                            spellingData.setUkFilePath(products.getString("ukmp3"));
                            spellingData.setUsFilePath(products.getString("usmp3"));

                            spellingData.setCatId(products.getString("product_category_id"));
                            spellingData.setExample(products.getString("example"));

                            String createdDate = products.getString("created_date");
                            // created_date is read as local time; the milliseconds are divided
                            // down to whole seconds and narrowed to int.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date = simpleDateFormat.parse(createdDate);
                            timestamp = (int) (date.getTime() / 1000);
                            spellingData.setTimeStamp(timestamp);
                            //Insert
                            db.insertIfNotExist(ConstantData.spellingTable, "product_id" +
                                    " = '" + spellingData.getId().replace("'", "''") + "'", spellingData.getContentValues());
                            // Register both audio files for download
                            FileData ukFile = new FileData(ConstantData.BaseUrl + spellingData.getUkFilePath(), 0);
                            // Each URL is ConstantData.BaseUrl plus the server path, stored with
                            // 0, and inserted only when no row has that URL yet, so spellings that
                            // share a file add just one row.
                            FileData usFile = new FileData(ConstantData.BaseUrl + spellingData.getUsFilePath(), 0);
                            db.insertIfNotExist(ConstantData.fileTable, ConstantData.fileUrl + "='" +
                                    ukFile.getUrl().replace("'", "''") + "'", ukFile.getContentValues());
                            db.insertIfNotExist(ConstantData.fileTable, ConstantData.fileUrl + "='" +
                                    usFile.getUrl().replace("'", "''") + "'", usFile.getContentValues());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(Object param) {
            super.onPostExecute(param);
            // The percentage text is visible only on the first-run path, so visibility tells
            // whether spellingTicker was started in onPreExecute.
            if (txtProgress.getVisibility() == View.VISIBLE) {
                spellingTicker.interrupt();
                txtProgress.setText("97%");
            }

            // Runs for both paths and whether or not either fetch succeeded.
            if (!isDownloadRunning) {
                isDownloadRunning = true;
                // For the download of all files
                if (checkWriteExternalPermission()) {
                    try {
                        String extr = Environment.getExternalStorageDirectory().toString();
                        File mFolder = new File(extr + "/data/data/com.telnomex.spellingpro/.Spellings");
                        mFolder.mkdirs();
                        File nomedia = new File(mFolder, ".nomedia");
                        nomedia.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DownloadService1.start(Splash.this);

                }
            }
            spellingFetched = true;
            // Only the first-run "spelling" fetch opens QuizCategory here; the update path relies
            // on the 4-second timer started in onCreate.
            if (!urlStr.contains("timestamp")) {
                spellingTicker.interrupt();
                Intent intent = new Intent(Splash.this, QuizCategory.class);
                startActivity(intent);
                finish();
            }
        }
    }


    private void deleteRecursive(File fileOrDirectory) {
        // Depth-first, because File.delete fails on a non-empty directory: children go before
        // their parent. The boolean result of delete is ignored.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
