/*
 * Base for the Robolectric tests. Before each test it drops the database singleton so a new one is
 * built, starts an AppServer on the data directory, points ConstantData.BaseUrl at it and records
 * every media source the app opens; after each test it stops the server and closes the database.
 * Subclasses seed categories and words with seed and update, start screens with launch, which
 * hands them to Device, and drive them with click, drawer and the dialog and grid helpers. click
 * and drawer call device.step, so the work a tap posts has run before the next assertion.
 */
package com.telnomex.spellingpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * What the tests share: the server stand-in on the shipped data, a fresh database and the
 * system's part (Device).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Read from the server.data system property, falling back to a relative path. The download
     * tests also read the expected file bytes from here.
     */
    static final File DATA = new File(System.getProperty("server.data", "stubs/server/data"));

    /** Every audio source the app played; all of them play. */
    final List<DataSource> played = new ArrayList<>();
    AppServer server;
    /**
     * One Device per test instance; every launch, step and check of the screen on top goes through
     * it.
     */
    Device device = new Device(null);
    DBHelper db;

    @Before
    public void setUpApp() throws Exception {
        // Resets the private static singleton field by reflection before getInstance is called, so
        // a test does not start with the helper an earlier test left behind.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        server = new AppServer(DATA, 0);
        // The app's base URL is taken from the server that is running, so API calls and download
        // URLs in the test reach it.
        ConstantData.BaseUrl = server.baseUrl();
        // Every source is added to played and reported as media lasting 100 ms with no preparation
        // delay, so playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void stopServer() {
        server.stop();
        db.close();
    }

    /** Stores categories "c1".."cN" (the first `unlocked` open) with `words` words each. */
    void seed(int categories, int words, int unlocked) {
        for (int c = 1; c <= categories; c++) {
            db.insertRow(ConstantData.catTable,
                    new QuizCategoryData("c" + c, "Category " + c, c, 0, c <= unlocked ? 0 : 1).getContentValues());
            for (int w = 1; w <= words; w++) {
                SpellingData word = new SpellingData();
                word.setId(c + "-" + w);
                word.setCatId("c" + c);
                // The spelling is "word" plus the letters at c % 10 and w % 10. Category 1, word 2
                // gives "wordbc", and category 10 wraps to index 0.
                word.setSpelling("word" + "abcdefghij".charAt(c % 10) + "abcdefghij".charAt(w % 10));
                word.setAlias("");
                word.setMeaning("meaning " + c + "-" + w);
                word.setExample("example " + c + "-" + w);
                word.setPhonetic("/" + c + "-" + w + "/");
                word.setUkFilePath("audio/w" + c + "_" + w + "_uk.mp3");
                word.setUsFilePath("audio/w" + c + "_" + w + "_us.mp3");
                // Timestamps grow with c and then w; in seed(2, 2, 1) the largest is 1000*2+2 =
                // 2002.
                word.setTimeStamp(1000 * c + w);
                db.insertRow(ConstantData.spellingTable, word.getContentValues());
            }
        }
    }

    <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return device.launch(cls, intent);
    }

    /** Sets the columns (name, value, name, value...) of the table's rows matching where. */
    void update(String table, String where, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments are read in pairs, and each value is stored in its String.valueOf form, so 60
        // is stored as "60".
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        db.updateTable(table, values, where);
    }

    void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        device.step();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Stepping after the click runs the work the click posted before the caller checks the
        // screen.
        device.step();
    }

    /** The texts of the dialog shown last, or null when none is showing. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed.
        return dialog == null || !dialog.isShowing() ? null : Device.texts(dialog.getWindow().getDecorView());
    }

    static void clickInDialog(int id) {
        // Unlike click, this does not step the device.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridview);
    }

    /** The tile at that position of the grid's current page. */
    static View tile(Activity activity, int position) {
        GridView grid = grid(activity);
        // Builds a fresh view from the adapter instead of reading a child that has been laid out,
        // so it works before layout.
        return grid.getAdapter().getView(position, null, grid);
    }

    static void noNetwork() {
        // Clears both the active network info and the list of networks, so connectivity checks
        // find no connection.
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(null);
        network.clearAllNetworks();
    }
}
