/*
 * Exercises the downloading of audio from the app's file server. URLs registered in the file table
 * with downloaded=0 are fetched when QuizCategory starts or when DownloadService.start is called,
 * and are written under external storage; the quiz then plays the local copy. Other cases cover a
 * failed download that stops the rest of the run, refused storage permission, and a second launch
 * through Splash that merges newer categories and words from the server's TSV files without losing
 * local progress. Tests poll with device.waitUntil because the files arrive some time after the
 * launch.
 */
package com.telnomex.spellingpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.FileData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.tasks.DownloadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import appserver.AppServer;

public class DownloadTest extends AppTest {

    /**
     * Where the downloads started by QuizCategory land; the older DownloadService writes to a
     * different directory.
     */
    private static final File SPELLINGS = new File(Environment.getExternalStorageDirectory(),
            "data/data/com.telnomex.spellingpro/.Spellings");

    private void register(String path) {
        // Registers the absolute URL with downloaded set to 0, the pending state.
        db.insertRow(ConstantData.fileTable, new FileData(server.baseUrl() + path, 0).getContentValues());
    }

    private boolean downloaded(String path) {
        // A file counts as downloaded once no row for its URL still has downloaded=0. This also
        // holds if the row has been removed.
        return !db.ifDataExist(ConstantData.fileTable, "url='" + server.baseUrl() + path + "' AND downloaded=0");
    }

    private static byte[] shipped(String path) throws Exception {
        return Files.readAllBytes(new File(DATA, path).toPath());
    }

    @Test
    public void grantedStorageDownloadsTheAudioThatTheQuizThenPlays() throws Exception {
        seed(1, 1, 1);
        // Points the seeded word's audio at files that exist in the server data, so there are real
        // bytes to compare after the download.
        update(ConstantData.spellingTable, null,
                ConstantData.ukFilePath, "audio/elephant_uk.mp3", ConstantData.usFilePath, "audio/elephant_us.mp3");
        register("audio/elephant_uk.mp3");
        register("audio/elephant_us.mp3");

        QuizCategory quiz = launch(QuizCategory.class);
        // An empty result from getFiles() is taken to mean that every pending download has
        // finished.
        device.waitUntil("the downloads", 10000, () -> db.getFiles().isEmpty());
        assertArrayEquals(shipped("audio/elephant_uk.mp3"), Files.readAllBytes(new File(SPELLINGS, "elephant_uk.mp3").toPath()));
        assertArrayEquals(shipped("audio/elephant_us.mp3"), Files.readAllBytes(new File(SPELLINGS, "elephant_us.mp3").toPath()));

        // With the files cached, tapping the first tile plays the local UK file, since no settings
        // row chooses US.
        grid(quiz).performItemClick(tile(quiz, 0), 0, 0);
        device.step();
        assertEquals(DataSource.toDataSource(quiz, Uri.fromFile(new File(SPELLINGS, "elephant_uk.mp3"))),
                played.get(played.size() - 1));
    }

    @Test
    public void aFailedDownloadEndsTheRun() throws Exception {
        register("audio/anxious_uk.mp3");
        // The middle URL is not in the server data; the third, registered after it, is expected
        // never to be fetched.
        register("audio/missing_uk.mp3");
        register("audio/anxious_us.mp3");
        launch(QuizCategory.class);
        device.waitUntil("the first download", 10000, () -> downloaded("audio/anxious_uk.mp3"));
        // The pause gives the download run time to move past the failure, so the later checks do
        // not pass just because too little time went by.
        Thread.sleep(1000);
        assertFalse(downloaded("audio/missing_uk.mp3"));
        assertFalse(downloaded("audio/anxious_us.mp3"));
        assertFalse(new File(SPELLINGS, "anxious_us.mp3").exists());
    }

    @Test
    public void theOlderDownloaderStartsAndDownloadsToo() throws Exception {
        register("audio/rhythm_uk.mp3");
        // DownloadService writes to SpellingPro/ under external storage rather than to the hidden
        // .Spellings folder.
        DownloadService.start(RuntimeEnvironment.getApplication());
        device.waitUntil("the download", 10000, () -> downloaded("audio/rhythm_uk.mp3"));
        assertArrayEquals(shipped("audio/rhythm_uk.mp3"),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SpellingPro/rhythm_uk.mp3").toPath()));
    }

    @Test
    public void aLaterLaunchOpensTheCategoriesAndAddsOnlyNewerWordsAndCategories() throws Exception {
        // A copy of the two TSV files lets the test append to them without changing the shared
        // data directory.
        File data = Files.createTempDirectory("data").toFile();
        for (String name : new String[]{"categories.tsv", "spellings.tsv"}) {
            Files.copy(new File(DATA, name).toPath(), new File(data, name).toPath());
        }
        server.stop();
        server = new AppServer(data, 0);
        ConstantData.BaseUrl = server.baseUrl();
        // The launcher intent takes Splash through its normal start path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch(Splash.class, launcher);
        device.waitFor(QuizCategory.class, 30000, q -> true);

        // Local progress made after the first sync: two unlocked categories at 60%, a wrong answer
        // and a deleted word. The second launch must keep all three.
        update(ConstantData.catTable, "category_id IN ('101','102')", ConstantData.percentage, 60, ConstantData.isLocked, 0);
        update(ConstantData.spellingTable, "product_id='1'", ConstantData.status, ConstantData.wrong);
        db.getWritableDatabase().delete(ConstantData.spellingTable, "product_id='2'", null);
        // Appends category 112 and word 34 in it. These are the only rows the second sync should
        // add.
        Files.writeString(new File(data, "categories.tsv").toPath(), "112\tNumbers\t12\n", StandardOpenOption.APPEND);
        Files.writeString(new File(data, "spellings.tsv").toPath(),
                "34\t112\tseventeen\t\t/ˌsɛvənˈtiːn/\tThe number 17.\tShe turned seventeen.\taudio/seventeen_uk.mp3\taudio/seventeen_us.mp3\t2025-03-01 10:00:00\n",
                StandardOpenOption.APPEND);

        long started = System.currentTimeMillis();
        launch(Splash.class, launcher);
        device.waitFor(QuizCategory.class, 30000, q -> true);
        // On the second launch, Splash stays for at least about four seconds before QuizCategory
        // appears.
        assertTrue(System.currentTimeMillis() - started >= 3900);
        device.waitUntil("the new word", 10000, () -> db.getSpellingWithId("34") != null);

        QuizCategoryData first = db.getCategories().get(0);
        assertEquals(0, first.isLocked());
        assertEquals(60, first.getPercentage());
        assertEquals(0, db.getCategories().get(1).isLocked());
        // Index 11 is the twelfth category, the appended Numbers, and it arrives locked.
        assertEquals("Numbers", db.getCategories().get(11).getCategory());
        assertEquals(1, db.getCategories().get(11).isLocked());
        assertEquals(ConstantData.wrong, db.getSpellingWithId("1").getStatus());
        assertNull(db.getSpellingWithId("2"));
        assertEquals(ConstantData.notAnswered, db.getSpellingWithId("34").getStatus());
        // The new word's US audio is queued for download by its URL.
        assertTrue(db.ifDataExist(ConstantData.fileTable, "url='" + server.baseUrl() + "audio/seventeen_us.mp3'"));
    }

    @Test
    public void refusedStorageDownloadsNothing() throws Exception {
        register("audio/anxious_uk.mp3");
        // With permissions refused, nothing is fetched. The sleep and step give any work that did
        // start the chance to show up in the checks.
        device.allowPermissions = false;
        launch(QuizCategory.class);
        Thread.sleep(500);
        device.step();
        assertFalse(downloaded("audio/anxious_uk.mp3"));
        assertFalse(new File(SPELLINGS, "anxious_uk.mp3").exists());
    }
}
