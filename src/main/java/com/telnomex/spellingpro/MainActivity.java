/*
 * Runs one spelling quiz screen. onCreate loads a word list from the database according to the
 * intent extras: a category's words with their counts restored from stored statuses, the words
 * previously marked wrong, or a mix of random words from unlocked categories with duplicates
 * removed. moveToNext shows each word's phonetic, meaning and example and plays its UK or US
 * recording. An on-screen keyboard wired in setKeyboard sends every press to onClick, which builds
 * the typed text in keyValue and runs the Done/Skip/Next answer cycle, saving each verdict and
 * refreshing the right and wrong counters. Once position passes the last word, the activity opens
 * Result and finishes.
 */
package com.telnomex.spellingpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.telnomex.spellingpro.utils.PermissionsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own click listener, so every letter key, the backspace, the two audio icons and the
 * Done key share one onClick, which tells them apart by comparing view references.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posts the delayed interstitial ad; onBackPressed also calls it.
     */
    private Handler adTime;
    private EditText edtSpelling;
    private TextView txtPhonetic, txtMeaning, txtExample, txtRightCount, txtWrongCount, txtQuestion;
    private Button keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP, keyA, keyS, keyD, keyF, keyG, keyH, keyJ,
            keyK, keyL, keyZ, keyX, keyC, keyV, keyB, keyN, keyM, keyDone;
    private ImageView keyImgBack, keyImgUk, keyImgUS;
    /**
     * keyValue holds the text being typed and is copied into edtSpelling after every click; it
     * starts empty so that the first letter comes out upper-case. strEdtSpell is the field's text,
     * captured when the Done key is pressed. A non-null resultActivity means the "result" extra
     * was present, and the category id is then read from "id".
     */
    private String strEdtSpell, keyValue = "", resultActivity;
    /**
     * id is the category id and stays null in mistake-review and random modes; spellId is the
     * current word's id and becomes the product_id value in the update condition.
     */
    private String id, spellId;
    /**
     * spellingList is the active quiz, indexed by position; spellCatList holds one category's
     * random pick while the lists are merged.
     */
    private ArrayList<SpellingData> spellingList = null, spellCatList = null;
    private ArrayList<SpellingData> backResultList = new ArrayList<>();
    private ArrayList<QuizCategoryData> categoryList = null;
    /**
     * Index of the word on screen; it starts at -1 so that the first moveToNext increments it to
     * 0.
     */
    private int position = -1;
    private MediaPlayer mediaPlayer;
    private int rightCount = 0;
    private int wrongCount = 0;
    private DBHelper db = null;
    /**
     * Value of the "random" extra, compared with "qustion" (review of wrong answers) and "random".
     */
    private String quizMode = null;
    /**
     * Settings row from the database: getSound() == 0 selects UK audio, and getVibrate() == 1
     * turns on key vibration; onResume reloads it.
     */
    private VibrateSoundData vibrateSoundData;
    private MediaPlayer mp;
    public PermissionsHelper permissionsHelper = new PermissionsHelper();
    private ScrollView scrollviewSpell;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Set once any random-mode answer has been stored; onBackPressed opens Result in random mode
     * only when it is true.
     */
    private boolean checkGiveAns = false;
    /**
     * True between onResume and onPause/onStop; playMedia shows the offline dialog only while it
     * is set.
     */
    private boolean dialogVisible = false;

    /**
     * The order of steps matters. The keyboard is wired before any click can arrive, and the
     * counters reach their labels before moveToNext. moveToNext can end the activity at once: with
     * an empty list, position goes from -1 to 0, which equals size 0, so Result starts before the
     * ad views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = DBHelper.getInstance(this);
        edtSpelling = (EditText) findViewById(R.id.edtSpelling);
        txtPhonetic = (TextView) findViewById(R.id.txtPhonetic);
        txtMeaning = (TextView) findViewById(R.id.txtMeaning);
        txtExample = (TextView) findViewById(R.id.txtExample);
        txtRightCount = (TextView) findViewById(R.id.txtRightCount);
        txtWrongCount = (TextView) findViewById(R.id.txtWrongCount);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        scrollviewSpell = (ScrollView) findViewById(R.id.scrollviewSpell);

        // Posting the scroll puts it off until after layout, when the ScrollView knows its content
        // height, so it can reach the bottom.
        scrollviewSpell.post(new Runnable() {
            @Override
            public void run() {
                scrollviewSpell.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        setKeyboard();

        spellingList = new ArrayList<SpellingData>();
        quizMode = getIntent().getStringExtra("random");
        resultActivity = getIntent().getStringExtra("result");

        // Both extras leave id null when neither is supplied, and that sends control to the mode
        // branches below.
        if (resultActivity != null) {
            id = getIntent().getStringExtra("id");
            spellingList.clear();
        } else {
            id = getIntent().getStringExtra("catid");
        }

        vibrateSoundData = db.getVibrateSound();
        if (id != null) {

            // size is the last index. The status of the last word decides between a fresh pass,
            // where the counts are rebuilt and position stays -1, and resuming at the first word
            // that has no answer.
            spellingList = db.getSpelling(id);
            int size = spellingList.size() - 1;

            // Each pass reloads the list with getSpellingWithDis and tallies right and wrong
            // statuses into the counters shown when the quiz starts.
            if (spellingList.get(size).getStatus() != 3) {

                for (int i = 0; i < spellingList.size(); i++) {
                    spellingList.clear();
                    spellingList = db.getSpellingWithDis(id);

                    if (spellingList.get(i).getStatus() == ConstantData.right) {

                        rightCount = rightCount + 1;
                    } else if (spellingList.get(i).getStatus() == ConstantData.wrong) {
                        wrongCount = wrongCount + 1;
                    }
                }
            } else if (spellingList.get(size).getStatus() == ConstantData.notAnswered) {
                for (int i = 0; i < spellingList.size(); i++) {
                    if (spellingList.get(i).getStatus() == ConstantData.notAnswered) {
                        position = i - 1;
                        break;
                    } else if (spellingList.get(i).getStatus() == ConstantData.right) {

                        rightCount = rightCount + 1;
                    } else if (spellingList.get(i).getStatus() == ConstantData.wrong) {
                        wrongCount = wrongCount + 1;
                    }
                }
            }

        } else if (quizMode.equalsIgnoreCase("qustion")) {

            // Review mode quizzes every word the database returns for the wrong status.
            spellingList = db.getStatusWiseSpelling(ConstantData.wrong);

        } else if (quizMode.equalsIgnoreCase("random")) {

            // Random mode empties the random-answer table first, so this round's stored answers
            // start from nothing, and then collects a random selection from each unlocked
            // category.
            db.deleteTableData(ConstantData.randomSpellTable);
            spellingList.clear();

            categoryList = db.getCategoriesWithUnlocked();
            for (int i = 0; i < categoryList.size(); i++) {
                String catId = categoryList.get(i).getId();
                spellCatList = db.getSpellingWithRandom(catId);
                spellingList.addAll(spellCatList);
            }

            // Going through a HashSet removes duplicates by SpellingData's equals/hashCode, and
            // the quiz order becomes the set's iteration order instead of category order.
            Set<SpellingData> set = new HashSet<SpellingData>(spellingList);
            spellingList.clear();
            spellingList.addAll(set);

        }

        txtWrongCount.setText(wrongCount + "");
        txtRightCount.setText(rightCount + "");
        // Created first, as moveToNext uses it when the list is empty.
        adTime = new Handler();
        moveToNext();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest requestAd = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(requestAd);

        // Shows the interstitial 12000 ms (12 s) after creation, and only if it has finished
        // loading by then.
        adTime.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                adTime.removeMessages(0);
            }
        }, 12000);
    }

    /**
     * Advances position and then either shows the next word or ends the quiz. For example, with 10
     * words, the call made after index 9 sets position to 10, which equals the size, so the
     * counters are reset and Result starts. In review and random modes the list also travels as
     * the parcelable "mistakelist" extra, next to "id" and "random".
     */
    private void moveToNext() {

        position++;
        if (position == spellingList.size()) {
            position = 0;

            rightCount = 0;
            wrongCount = 0;

            txtRightCount.setText("0");
            txtWrongCount.setText("0");

            Intent intent = new Intent(MainActivity.this, Result.class);
            intent.putExtra("id", id);
            intent.putExtra("random", quizMode + "");

            if (quizMode.equalsIgnoreCase("qustion")) {

                intent.putExtra("mistake", "qustion");
                intent.putParcelableArrayListExtra("mistakelist", spellingList);
            } else if (quizMode.equalsIgnoreCase("random")) {

                intent.putExtra("mistake", "random");
                intent.putParcelableArrayListExtra("mistakelist", spellingList);
            }
            adTime.removeCallbacks(null);
            startActivity(intent);
            finish();
        } else if (spellingList.size() != 0) {

            spellId = spellingList.get(position).getId();
            txtPhonetic.setText(spellingList.get(position).getPhonetic());

            // The leading spaces indent the meaning and example text inside their views.
            txtMeaning.setText("                  " + spellingList.get(position).getMeaning());
            txtExample.setText("                  " + spellingList.get(position).getExample());

            // Category quizzes opened with "result" and review mode show "Question n of total",
            // using the 1-based position; random mode shows a fixed title.
            if (resultActivity != null) {
                txtQuestion.setText("Question " + (position + 1) + " of " + spellingList.size());
            } else {

                if (quizMode != null) {
                    if (quizMode.equalsIgnoreCase("qustion")) {

                        txtQuestion.setText("Question " + (position + 1) + " of " + spellingList.size());
                    } else if (quizMode.equalsIgnoreCase("random")) {

                        txtQuestion.setText("Random Quiz");
                    }
                }
            }

            // Each new word plays automatically: sound setting 0 plays the UK recording, and any
            // other value plays the US one.
            if (vibrateSoundData.getSound() == 0) {

                playMedia(true);
            } else {

                playMedia(false);
            }
        }

    }

    /**
     * Plays the current word's recording. A local copy in the external-storage folder is used when
     * it exists and storage permission is granted. Otherwise the file is streamed from the media
     * host, or a network dialog appears when the device is offline.
     */
    private void playMedia(boolean isUK) {

        String fileName;
        File file = null;
        String url = "";
        boolean stream = false;

        try {

            String dirString = Environment.getExternalStorageDirectory().toString() + "/data/data/com.telnomex.spellingpro/.Spellings/";

            if (isUK) {
                fileName = spellingList.get(position).getUkFilePath();
            } else {
                fileName = spellingList.get(position).getUsFilePath();
            }

            // Only the part after the last '/' names the local file, so "audio/uk/apple.mp3"
            // becomes "apple.mp3", while the URL below keeps the full stored path. With no '/',
            // lastIndexOf gives -1, the start becomes 0, and the whole name is kept.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

            file = new File(dirString, fileName);

            if (isUK) {
                url = "http://media.example/" + spellingList.get(position).getUkFilePath();
            } else {
                url = "http://media.example/" + spellingList.get(position).getUsFilePath();
            }

            // A new player is made on every call. The field refers only to the latest one, and
            // each player that plays to the end releases itself in the completion listener.
            mediaPlayer = new MediaPlayer();

            if (checkWriteExternalPermission() && file.exists()) {

                Uri myUri = Uri.fromFile(file);
                mediaPlayer.setDataSource(MainActivity.this, myUri);

            } else {

                // With no local file and no network, the player gets no data source, so the
                // prepare() call below throws and the catch block releases it.
                if (!isNetworkAvailable()) {

                    final AlertDialog dialogBuilder = new AlertDialog.Builder(MainActivity.this).create();

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.row_dialog_network, null);
                    dialogBuilder.setView(dialogView);

                    final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialogBuilder.dismiss();
                        }
                    });

                    if (dialogVisible && !isFinishing()) {
                        dialogBuilder.show();
                    }

                } else {

                    Uri myUri = Uri.parse(url);
                    mediaPlayer.setDataSource(MainActivity.this, myUri);
                    stream = true;
                }
            }

            // STREAM_MUSIC plays the word through the media volume channel.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (stream) {
                // A stream is prepared off the UI thread and starts once it is ready.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
            } else {
                // Local files are prepared synchronously before start, because no network wait is
                // involved.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

        } catch (Exception e) {
            // Any failure releases this call's player and deletes the local file path, so a later
            // call that has a network connection falls through to streaming.
            e.printStackTrace();
            try {
                mediaPlayer.release();
                if (file != null)
                    file.delete();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reloads the sound and vibration settings, which may have changed while the activity was
     * paused, loads a fresh banner, and allows the offline dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        vibrateSoundData = db.getVibrateSound();
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dialogVisible = true;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Every view except the two audio icons gives key feedback: the pattern waits 0 ms,
        // vibrates for 20 ms, then pauses 10 ms, and repeat index -1 plays it once.
        if (v != keyImgUk && v != keyImgUS) {
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = new long[]{0, 20, 10};
            if (vibrateSoundData.getVibrate() == 1) {
                vibe.vibrate(pattern, -1);
            } else {
                vibe.cancel();
            }
        }

        // Each letter key adds an upper-case letter when keyValue is empty and a lower-case one
        // otherwise, so typing apple shows "Apple"; the answer check ignores case.
        if (v == keyQ) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "q";
            } else {
                keyValue = keyValue + "Q";
            }
        } else if (v == keyW) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "w";
            } else {
                keyValue = keyValue + "W";
            }
        } else if (v == keyE) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "e";
            } else {
                keyValue = keyValue + "E";
            }
        } else if (v == keyR) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "r";
            } else {
                keyValue = keyValue + "R";
            }
        } else if (v == keyT) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "t";
            } else {
                keyValue = keyValue + "T";
            }
        } else if (v == keyY) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "y";
            } else {
                keyValue = keyValue + "Y";
            }
        } else if (v == keyU) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "u";
            } else {
                keyValue = keyValue + "U";
            }
        } else if (v == keyI) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "i";
            } else {
                keyValue = keyValue + "I";
            }
        } else if (v == keyO) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "o";
            } else {
                keyValue = keyValue + "O";
            }
        } else if (v == keyP) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "p";
            } else {
                keyValue = keyValue + "P";
            }
        } else if (v == keyA) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "a";
            } else {
                keyValue = keyValue + "A";
            }
        } else if (v == keyS) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "s";
            } else {
                keyValue = keyValue + "S";
            }
        } else if (v == keyD) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "d";
            } else {
                keyValue = keyValue + "D";
            }
        } else if (v == keyF) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "f";
            } else {
                keyValue = keyValue + "F";
            }
        } else if (v == keyG) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "g";
            } else {
                keyValue = keyValue + "G";
            }
        } else if (v == keyH) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "h";
            } else {
                keyValue = keyValue + "H";
            }
        } else if (v == keyJ) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "j";
            } else {
                keyValue = keyValue + "J";
            }
        } else if (v == keyK) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "k";
            } else {
                keyValue = keyValue + "K";
            }
        } else if (v == keyL) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "l";
            } else {
                keyValue = keyValue + "L";
            }
        } else if (v == keyZ) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "z";
            } else {
                keyValue = keyValue + "Z";
            }
        } else if (v == keyX) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "x";
            } else {
                keyValue = keyValue + "X";
            }
        } else if (v == keyC) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "c";
            } else {
                keyValue = keyValue + "C";
            }
        } else if (v == keyV) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "v";
            } else {
                keyValue = keyValue + "V";
            }
        } else if (v == keyB) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "b";
            } else {
                keyValue = keyValue + "B";
            }
        } else if (v == keyN) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "n";
            } else {
                keyValue = keyValue + "N";
            }
        } else if (v == keyM) {
            if (keyValue != null && !keyValue.equals("")) {
                keyValue = keyValue + "m";
            } else {
                keyValue = keyValue + "M";
            }
        } else if (v == keyImgBack) {
            if (keyValue.length() == 0) {
                keyValue = "";
            } else if (keyValue != null || !keyValue.equals("")) {
                keyValue = (String) keyValue.subSequence(0, keyValue.length() - 1);
            }
        } else if (v == keyImgUk) {
            playMedia(true);
        } else if (v == keyImgUS) {
            playMedia(false);
        } else if (v == keyDone) {
            strEdtSpell = edtSpelling.getText().toString();

            if (keyDone.getText().toString().equalsIgnoreCase("Next")) {
                // moveToNext may already have started Result and called finish; the resets below
                // still run on this instance.
                moveToNext();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    keyDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg));
                    edtSpelling.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_orange));
                } else {
                    keyDone.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg));
                    edtSpelling.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_orange));
                }

                keyValue = "";
                edtSpelling.setText("");
                keyDone.setText("Done");
            } else if (keyDone.getText().toString().equalsIgnoreCase("Skip")) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    keyDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                    edtSpelling.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                } else {
                    keyDone.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                    edtSpelling.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                }

                // Skip writes the spelling into the field in lower case, but the copy of keyValue
                // at the end of onClick replaces it. For example, "apple" ends up showing as
                // "Apple".
                keyValue = spellingList.get(position).getSpelling();
                if (keyValue.length() > 0) {
                    keyValue = keyValue.toUpperCase().charAt(0) + keyValue.substring(1, keyValue.length());
                }
                edtSpelling.setText(spellingList.get(position).getSpelling().toLowerCase());
                keyDone.setText("Next");
            } else if (keyDone.getText().toString().equalsIgnoreCase("Done")) {

                // Empty or blank input is ignored, and the key stays on Done.
                if (edtSpelling.getText().toString() != null && !edtSpelling.getText().toString().trim().equals("")) {
                    // The answer matches if it equals the spelling or the alias, ignoring case;
                    // the + "" turns a null value into the text "null" instead of throwing.
                    if (strEdtSpell.equalsIgnoreCase(spellingList.get(position).getSpelling() + "") || strEdtSpell.equalsIgnoreCase(spellingList.get(position).getAlias() + "")) {

                        // Random mode adds the answer as a new row in the random table and sets
                        // checkGiveAns; the other modes update the word's row in the spelling
                        // table.
                        if (quizMode.equalsIgnoreCase("random")) {
                            checkGiveAns = true;
                            SpellingData objSpell = spellingList.get(position);
                            objSpell.setGiveAns(strEdtSpell);
                            objSpell.setStatus(ConstantData.right);
                            db.insertData(ConstantData.randomSpellTable, objSpell.getContentValues());
                        } else {
                            rightUpdate();
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            keyDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                            edtSpelling.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                        } else {
                            keyDone.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                            edtSpelling.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_green));
                        }

                        keyDone.setText("Next");
                        // Category and review modes recount the whole list, whose current object
                        // rightUpdate has just changed; random mode raises its counter directly.
                        if (id != null || quizMode.equalsIgnoreCase("qustion")) {
                            updateCount();
                        } else {
                            rightCount = rightCount + 1;
                            txtRightCount.setText(rightCount + "");
                        }

                    } else {

                        // Wrong answers use the same split as right ones: random mode stores a row
                        // in the random table, and the other modes update the spelling table.
                        if (quizMode.equalsIgnoreCase("random")) {
                            checkGiveAns = true;
                            SpellingData objSpell = spellingList.get(position);
                            objSpell.setGiveAns(strEdtSpell);
                            objSpell.setStatus(ConstantData.wrong);
                            db.insertData(ConstantData.randomSpellTable, objSpell.getContentValues());
                        } else {
                            wrongUpdate();
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            keyDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_red));
                            edtSpelling.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_bg_red));
                        } else {
                            keyDone.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_red));
                            edtSpelling.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_red));
                        }

                        keyDone.setText("Skip");
                        // The same recount-or-increment split as for right answers, applied to the
                        // wrong counter.
                        if (id != null || quizMode.equalsIgnoreCase("qustion")) {
                            updateCount();
                        } else {
                            wrongCount = wrongCount + 1;
                            txtWrongCount.setText(wrongCount + "");
                        }
                    }
                }
            }
        }
        // keyValue is copied into the field after every click, including audio presses, so the
        // field always shows the typed or revealed text.
        if (keyValue != null) {
            edtSpelling.setText(keyValue);
        }
    }

    /**
     * Rebuilds both counters by scanning every status in the list; words with any other status
     * count as neither right nor wrong.
     */
    private void updateCount() {
        rightCount = 0;
        wrongCount = 0;
        if (id != null || quizMode.equalsIgnoreCase("qustion")) {
            for (int i = 0; i < spellingList.size(); i++) {

                if (spellingList.get(i).getStatus() == ConstantData.right) {

                    rightCount++;
                } else if (spellingList.get(i).getStatus() == ConstantData.wrong) {
                    wrongCount++;
                }
            }
        }
        txtWrongCount.setText(wrongCount + "");
        txtRightCount.setText(rightCount + "");
    }

    /**
     * Marks the current word wrong both on the list object, which updateCount reads, and in the
     * spelling table row whose product_id equals spellId; the log line reloads the category only
     * to print its size.
     */
    private void wrongUpdate() {
        SpellingData objSpell = spellingList.get(position);
        objSpell.setStatus(ConstantData.wrong);
        objSpell.setGiveAns(strEdtSpell);
        db.updateTable(ConstantData.spellingTable, objSpell.getContentValues(), "product_id='" + spellId + "'");
        Log.e("Size", db.getSpelling(spellingList.get(position).getCatId()).size() + "");
    }

    /**
     * Marks the current word right in the same two places as wrongUpdate: the list object and the
     * spelling table row matched by spellId.
     */
    private void rightUpdate() {
        SpellingData objSpell = spellingList.get(position);
        objSpell.setStatus(ConstantData.right);
        objSpell.setGiveAns(strEdtSpell);

        db.updateTable(ConstantData.spellingTable, objSpell.getContentValues(), "product_id='" + spellId + "'");
        Log.e("Size", db.getSpelling(spellingList.get(position).getCatId()).size() + "");
    }

    /**
     * Looks up every key in activity_main and registers this activity as the listener of each one;
     * it must run before onClick can compare views against these fields.
     */
    private void setKeyboard() {

        keyQ = (Button) findViewById(R.id.keyQ);
        keyW = (Button) findViewById(R.id.keyW);
        keyE = (Button) findViewById(R.id.keyE);
        keyR = (Button) findViewById(R.id.keyR);
        keyT = (Button) findViewById(R.id.keyT);
        keyY = (Button) findViewById(R.id.keyY);
        keyU = (Button) findViewById(R.id.keyU);
        keyI = (Button) findViewById(R.id.keyI);
        keyO = (Button) findViewById(R.id.keyO);
        keyP = (Button) findViewById(R.id.keyP);
        keyA = (Button) findViewById(R.id.keyA);
        keyS = (Button) findViewById(R.id.keyS);
        keyD = (Button) findViewById(R.id.keyD);
        keyF = (Button) findViewById(R.id.keyF);
        keyG = (Button) findViewById(R.id.keyG);
        keyH = (Button) findViewById(R.id.keyH);
        keyJ = (Button) findViewById(R.id.keyJ);
        keyK = (Button) findViewById(R.id.keyK);
        keyL = (Button) findViewById(R.id.keyL);
        keyZ = (Button) findViewById(R.id.keyZ);
        keyX = (Button) findViewById(R.id.keyX);
        keyC = (Button) findViewById(R.id.keyC);
        keyV = (Button) findViewById(R.id.keyV);
        keyB = (Button) findViewById(R.id.keyB);
        keyN = (Button) findViewById(R.id.keyN);
        keyM = (Button) findViewById(R.id.keyM);
        keyImgBack = (ImageView) findViewById(R.id.keyImgBack);
        keyImgUk = (ImageView) findViewById(R.id.keyImgUK);
        keyImgUS = (ImageView) findViewById(R.id.keyImgUs);
        keyDone = (Button) findViewById(R.id.keyDone);

        keyQ.setOnClickListener(this);
        keyW.setOnClickListener(this);
        keyE.setOnClickListener(this);
        keyR.setOnClickListener(this);
        keyT.setOnClickListener(this);
        keyY.setOnClickListener(this);
        keyU.setOnClickListener(this);
        keyI.setOnClickListener(this);
        keyO.setOnClickListener(this);
        keyP.setOnClickListener(this);
        keyA.setOnClickListener(this);
        keyS.setOnClickListener(this);
        keyD.setOnClickListener(this);
        keyF.setOnClickListener(this);
        keyG.setOnClickListener(this);
        keyH.setOnClickListener(this);
        keyJ.setOnClickListener(this);
        keyK.setOnClickListener(this);
        keyL.setOnClickListener(this);
        keyZ.setOnClickListener(this);
        keyX.setOnClickListener(this);
        keyC.setOnClickListener(this);
        keyV.setOnClickListener(this);
        keyB.setOnClickListener(this);
        keyN.setOnClickListener(this);
        keyM.setOnClickListener(this);
        keyImgBack.setOnClickListener(this);
        keyImgUk.setOnClickListener(this);
        keyImgUS.setOnClickListener(this);
        keyDone.setOnClickListener(this);
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for the caller or this app; playMedia reads a local recording
     * only when the permission is granted.
     */
    private boolean checkWriteExternalPermission() {

        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Clearing the flag stops playMedia from showing the offline dialog while the screen is not in
     * the foreground.
     */
    @Override
    protected void onPause() {

        dialogVisible = false;
        super.onPause();
    }

    /**
     * Clears the flag again for the stopped state, in the same way as onPause.
     */
    @Override
    protected void onStop() {

        dialogVisible = false;
        super.onStop();
    }

    /**
     * In random mode Result opens only if at least one answer was stored, and it gets "mistake"
     * set to "random"; the other modes just finish.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        adTime.removeMessages(0);

        if (quizMode.equalsIgnoreCase("random")) {
            if (checkGiveAns) {
                Intent intent = new Intent(MainActivity.this, Result.class);
                intent.putExtra("mistake", "random");
                intent.putExtra("random", quizMode + "");
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and false
     * when the service or the array is missing.
     */
    @Override
    public boolean isNetworkAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;
        else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {

                    //if at least one network is connected return true;
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }
        return false;
    }
}
