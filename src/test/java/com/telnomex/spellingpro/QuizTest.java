/*
 * Drives the spelling quiz in MainActivity through its on-screen keyboard. Tapping a category tile
 * in QuizCategory opens the quiz, typed letters fill the answer field, and the done key checks an
 * answer, moves on, skips or ends in Result; the tests read the stored outcome back through
 * DBHelper. Other cases cover random and practice quizzes, the choice of audio source by cache and
 * accent, preparing a stream in the background, the interstitial timer, vibration on key taps, and
 * the dialogs that stop a quiz from opening. shown finds the current word by its phonetic, which
 * seed makes unique for each word.
 */
package com.telnomex.spellingpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ListView;

import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.telnomex.spellingpro.start.Device;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class QuizTest extends AppTest {

    /** Taps the tile and returns the screen in front afterwards. */
    private Activity tap(QuizCategory quiz, int position) {
        // performItemClick takes the tile view, and the position is passed again as the item id.
        grid(quiz).performItemClick(tile(quiz, position), position, position);
        device.step();
        return device.top();
    }

    /** Types the word on the on-screen keyboard. */
    private void type(Activity main, String word) throws Exception {
        for (char c : word.toUpperCase().toCharArray()) {
            // Each letter maps to the R.id field named key plus its capital, so "ab" clicks keyA
            // and then keyB. A character with no such field throws NoSuchFieldException.
            click(main, R.id.class.getField("key" + c).getInt(null));
        }
    }

    /** The drawable resource behind the view's background. */
    private static int background(Activity activity, int id) {
        // Reads which drawable resource the background was created from, so colour states are
        // compared by resource id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The word MainActivity shows, found by its phonetic. */
    private SpellingData shown(Activity main) {
        for (SpellingData word : db.getSpelling()) {
            // Seeded phonetics have the form /c-w/ and differ for every word, so an exact match
            // finds one word.
            if (word.getPhonetic().equals(text(main, R.id.txtPhonetic))) {
                return word;
            }
        }
        throw new AssertionError("no word shown");
    }

    @Test
    public void aCategoryQuizChecksTypedAnswersAndResumesWhereItWasLeft() throws Exception {
        seed(2, 2, 1);
        QuizCategory quiz = launch(QuizCategory.class);
        Activity main = tap(quiz, 0);
        // Category 1 of seed(2, 2, 1) holds two words, and the first one shown is 1-1.
        assertEquals("Question 1 of 2", text(main, R.id.txtQuestion));
        assertEquals("/1-1/", text(main, R.id.txtPhonetic));
        assertTrue(text(main, R.id.txtMeaning).endsWith("meaning 1-1"));
        assertTrue(text(main, R.id.txtExample).endsWith("example 1-1"));

        // Typing wordbbx followed by one backspace leaves wordbb, shown capitalised as Wordbb,
        // which matches word 1-1.
        type(main, "wordbbx");
        click(main, R.id.keyImgBack);
        assertEquals("Wordbb", text(main, R.id.edtSpelling));
        // A right answer turns the key into Next, colours the key and the field green, and counts
        // one right. Next then loads question 2 with an empty field and a Done key.
        click(main, R.id.keyDone);
        assertEquals("Next", text(main, R.id.keyDone));
        assertEquals(R.drawable.btn_bg_green, background(main, R.id.keyDone));
        assertEquals(R.drawable.btn_bg_green, background(main, R.id.edtSpelling));
        assertEquals("1", text(main, R.id.txtRightCount));
        click(main, R.id.keyDone);
        assertEquals("Question 2 of 2", text(main, R.id.txtQuestion));
        assertEquals("Done", text(main, R.id.keyDone));
        assertEquals("", text(main, R.id.edtSpelling));

        // Leaving and tapping the tile again resumes at question 2 with the earlier right count
        // kept.
        main.onBackPressed();
        device.step();
        main = tap(quiz, 0);
        assertEquals("Question 2 of 2", text(main, R.id.txtQuestion));
        assertEquals("1", text(main, R.id.txtRightCount));

        // wordbx is wrong for 1-2 (wordbc), so the field turns red and the key offers Skip. Skip
        // shows the correct Wordbc, and the wrong status and the given answer are stored.
        type(main, "wordbx");
        click(main, R.id.keyDone);
        assertEquals("Skip", text(main, R.id.keyDone));
        assertEquals(R.drawable.btn_bg_red, background(main, R.id.edtSpelling));
        assertEquals("1", text(main, R.id.txtWrongCount));
        click(main, R.id.keyDone);
        assertEquals("Wordbc", text(main, R.id.edtSpelling));
        assertEquals("Next", text(main, R.id.keyDone));
        assertEquals(ConstantData.wrong, db.getSpellingWithId("1-2").getStatus());
        assertEquals("Wordbx", db.getSpellingWithId("1-2").getGiveAns());
    }

    @Test
    public void theResultKeepsTheScoreUnlocksTheNextCategoryAndRestarts() throws Exception {
        seed(2, 2, 1);
        QuizCategory quiz = launch(QuizCategory.class);
        Activity main = tap(quiz, 0);
        // One right answer and one wrong answer that is then skipped; the fifth Done, on the last
        // question, opens Result.
        type(main, "wordbb");
        click(main, R.id.keyDone);
        click(main, R.id.keyDone);
        type(main, "wordbx");
        click(main, R.id.keyDone);
        click(main, R.id.keyDone);
        click(main, R.id.keyDone);

        Result result = (Result) device.top();
        assertEquals("Right: 1", text(result, R.id.txtRightCount));
        assertEquals("Wrong: 1", text(result, R.id.txtWrongCount));
        ListView list = result.findViewById(R.id.listView);
        // Each row shows the number, the given answer and the correct spelling.
        assertEquals(List.of("1.\t", "Wordbb", "wordbb"), Device.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(List.of("2.\t", "Wordbx", "wordbc"), Device.texts(list.getAdapter().getView(1, null, list)));

        // Restart begins the same category again at question 1. Backing out then shows 50% (one of
        // two right) on its tile, and category 2 is now unlocked with no lock icon.
        click(result, R.id.btnRestart);
        main = device.top();
        assertEquals("Question 1 of 2", text(main, R.id.txtQuestion));
        main.onBackPressed();
        device.step();

        assertEquals(quiz, device.top());
        assertEquals("50%", text(tile(quiz, 0), R.id.txtPercentage));
        assertEquals(2, db.getCategoriesWithUnlocked().size());
        assertEquals(android.view.View.GONE, tile(quiz, 1).findViewById(R.id.imgLock).getVisibility());
    }

    @Test
    public void aRandomQuizMixesUnlockedCategoriesAndBackShowsItsAnswers() throws Exception {
        seed(3, 1, 3);
        // All three categories are unlocked, which Random Quiz needs.
        drawer(launch(QuizCategory.class), R.id.nav_random_quiz);
        Activity main = device.top();
        assertEquals("Random Quiz", text(main, R.id.txtQuestion));
        SpellingData word = shown(main);
        type(main, word.getSpelling());
        click(main, R.id.keyDone);
        assertEquals("1", text(main, R.id.txtRightCount));
        // The answer is recorded in the random set, while the word's own status stays not
        // answered.
        assertEquals(1, db.getRandomSpelling().size());
        assertEquals(ConstantData.right, db.getRandomSpelling().get(0).getStatus());
        assertEquals(ConstantData.notAnswered, db.getSpellingWithId(word.getId()).getStatus());

        // Backing out of a random quiz goes to Result with its one answer rather than back to the
        // grid.
        main.onBackPressed();
        device.step();
        Result result = (Result) device.top();
        assertEquals("Right: 1", text(result, R.id.txtRightCount));
        assertEquals(1, ((ListView) result.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void practiceAsksTheWrongWordsAgain() throws Exception {
        seed(1, 3, 1);
        // Only 1-2 is wrong, so practice asks just that word; answering wordbc correctly sets its
        // status to right.
        update(ConstantData.spellingTable, "product_id='1-2'", ConstantData.status, ConstantData.wrong);
        drawer(launch(QuizCategory.class), R.id.nav_practice_mistake);
        Activity main = device.top();
        assertEquals("Question 1 of 1", text(main, R.id.txtQuestion));
        assertEquals("/1-2/", text(main, R.id.txtPhonetic));
        type(main, "wordbc");
        click(main, R.id.keyDone);
        assertEquals(ConstantData.right, db.getSpellingWithId("1-2").getStatus());

        // Next leads to Result, and after Restart the screen on top shows Right: 0.
        click(main, R.id.keyDone);
        click(device.top(), R.id.btnRestart);
        assertEquals("Right: 0", text(device.top(), R.id.txtRightCount));
    }

    @Test
    public void wordsPlayFromTheCacheElseTheStreamInTheChosenAccent() throws Exception {
        seed(1, 1, 1);
        VibrateSoundData us = new VibrateSoundData();
        us.setSound(1);
        // A settings row with sound 1 selects the US accent.
        db.insertData(ConstantData.vibrateSoundTable, us.getContentValues());
        QuizCategory quiz = launch(QuizCategory.class);
        Activity main = tap(quiz, 0);
        // With no cached file, the US file is streamed from its remote URL.
        assertEquals(DataSource.toDataSource(main, Uri.parse("http://media.example/audio/w1_1_us.mp3")),
                played.get(played.size() - 1));

        // An empty file in the .Spellings cache is enough for the UK key to play the local copy
        // instead of streaming.
        File cached = new File(Environment.getExternalStorageDirectory(), "data/data/com.telnomex.spellingpro/.Spellings/w1_1_uk.mp3");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(main, R.id.keyImgUK);
        assertEquals(DataSource.toDataSource(main, Uri.fromFile(cached)), played.get(played.size() - 1));
    }

    @Test
    public void aStreamIsPreparedWithoutHoldingTheScreenAndPlaysWhenReady() throws Exception {
        seed(1, 1, 1);
        // Every source now reports a 5000 ms preparation delay, so preparation completes only
        // after the looper has advanced five seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 5000));
        QuizCategory quiz = launch(QuizCategory.class);
        long tapped = SystemClock.uptimeMillis();
        Activity main = tap(quiz, 0);
        // The tap returns well before the delay ends, so preparing the stream does not hold up the
        // main thread.
        assertTrue(SystemClock.uptimeMillis() - tapped < 5000);

        // The private mediaPlayer field is read by reflection to check whether it is playing
        // before and after the delay.
        Field player = MainActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertFalse(((MediaPlayer) player.get(main)).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((MediaPlayer) player.get(main)).isPlaying());
    }

    @Test
    public void aLoadedInterstitialIsShownTwelveSecondsIntoTheQuiz() throws Exception {
        seed(1, 1, 1);
        Activity main = tap(launch(QuizCategory.class), 0);
        final boolean[] shown = {false};
        Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // A subclass that always reports loaded replaces the private ad field, so the test can see
        // show() being called without any network.
        ad.set(main, new InterstitialAd(main) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        });
        // Advancing the main looper by twelve seconds runs the ad timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(shown[0]);
    }

    @Test
    public void keyTapsVibrateOnlyWhenVibrationIsOn() throws Exception {
        seed(1, 1, 1);
        QuizCategory quiz = launch(QuizCategory.class);
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        Activity main = tap(quiz, 0);
        // With no settings row, a key tap does not vibrate.
        click(main, R.id.keyA);
        assertFalse(shadowOf(vibrator).isVibrating());
        main.onBackPressed();
        device.step();

        VibrateSoundData on = new VibrateSoundData();
        on.setVibrate(1);
        // A row with vibrate 1 is inserted; the reopened quiz reads it, and a key tap vibrates
        // with the pattern 0, 20, 10.
        db.insertData(ConstantData.vibrateSoundTable, on.getContentValues());
        main = tap(quiz, 0);
        click(main, R.id.keyA);
        assertArrayEquals(new long[]{0, 20, 10}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void blankAnswersAreIgnoredAndAliasesCountInAnyCase() throws Exception {
        seed(1, 2, 1);
        update(ConstantData.spellingTable, "product_id='1-1'", ConstantData.alias, "colour");
        Activity main = tap(launch(QuizCategory.class), 0);
        // Done on an empty field neither changes the key nor counts an answer.
        click(main, R.id.keyDone);
        assertEquals("Done", text(main, R.id.keyDone));
        assertEquals("0", text(main, R.id.txtRightCount));
        assertEquals("0", text(main, R.id.txtWrongCount));
        type(main, "COLOUR");
        // The field capitalises only the first letter. The alias matches whatever the case, so the
        // answer is right.
        assertEquals("Colour", text(main, R.id.edtSpelling));
        click(main, R.id.keyDone);
        assertEquals("Next", text(main, R.id.keyDone));
        assertEquals(ConstantData.right, db.getSpellingWithId("1-1").getStatus());
    }

    @Test
    public void lockedEmptyAndOfflineCategoriesDoNotOpenAQuiz() {
        seed(2, 1, 1);
        // c3 has no words, is unlocked and has sort order 0, so it takes tile 0 and pushes c1 and
        // c2 to tiles 1 and 2.
        db.insertRow(ConstantData.catTable, new QuizCategoryData("c3", "Empty", 0, 0, 0).getContentValues());
        QuizCategory quiz = launch(QuizCategory.class);
        // Tile 2 is the locked c2: tapping it does nothing and shows no dialog.
        assertEquals(quiz, tap(quiz, 2));
        assertNull(dialogTexts());

        assertEquals(quiz, tap(quiz, 0));
        assertEquals("Seems no spelling available for this category. Please try after sometime.", dialogTexts().get(0));
        clickInDialog(R.id.btnOk);

        noNetwork();
        // Offline, even the unlocked c1 at tile 1 is refused with a no-connection dialog.
        assertEquals(quiz, tap(quiz, 1));
        assertTrue(dialogTexts().get(0).startsWith("No internet connection"));
    }

    @Test
    public void randomNeedsThreeUnlockedCategoriesAndPracticeNeedsMistakes() {
        // Only two of the three categories are unlocked and no word is wrong, so both drawer items
        // show a dialog and the grid stays in front.
        seed(3, 1, 2);
        QuizCategory quiz = launch(QuizCategory.class);
        drawer(quiz, R.id.nav_random_quiz);
        assertEquals(quiz, device.top());
        assertTrue(dialogTexts().get(0).startsWith("Unlock at least three categories"));
        clickInDialog(R.id.btnYes);

        drawer(quiz, R.id.nav_practice_mistake);
        assertEquals(quiz, device.top());
        assertEquals("You have no any wrong attempted spellings.", dialogTexts().get(0));
    }
}
