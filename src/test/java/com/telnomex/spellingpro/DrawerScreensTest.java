/*
 * Tests the screens reached from the navigation drawer: the category grid paged by nine, Settings
 * storing vibration and accent and resetting progress, the review list of wrong words, the
 * suggestion and contact forms, the FAQ and privacy texts, and where each drawer and menu item
 * leads from several screens. A GreenMail SMTP server is started before each test and stopped
 * after it, and GMailSender is pointed at it. Mail sent by SuggestWord and ContactUsActivity can
 * then be read back with received().
 */
package com.telnomex.spellingpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.telnomex.spellingpro.mail.GMailSender;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.telnomex.spellingpro.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import javax.mail.internet.MimeMessage;

public class DrawerScreensTest extends AppTest {

    /**
     * ServerSetupTest.SMTP uses GreenMail's fixed test port, which startMail also copies into
     * GMailSender.port.
     */
    private final GreenMail mail = new GreenMail(ServerSetupTest.SMTP);

    @Before
    public void startMail() {
        // Creates the sending account on the mail server before it starts.
        mail.setUser("mailer@app.example", "mailer@app.example", "YOUR_MAIL_PASSWORD");
        mail.start();
        // GMailSender reads its host and port from static fields, so setting them here sends the
        // app's mail to the local server.
        GMailSender.host = "127.0.0.1";
        GMailSender.port = ServerSetupTest.SMTP.getPort();
    }

    @After
    public void stopMail() {
        mail.stop();
    }

    private MimeMessage received() {
        // Waits up to 10 s for one message and fails the test if none arrives, then returns the
        // first message received.
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        return mail.getReceivedMessages()[0];
    }

    @Test
    public void theGridPagesByNineAndOpensOnTheLastUnlockedCategory() {
        // Eleven categories with the first ten unlocked. Page two holds categories 10 and 11, and
        // the screen opens there because category 10 is the last unlocked one.
        seed(11, 1, 10);
        QuizCategory quiz = launch(QuizCategory.class);
        assertEquals(2, grid(quiz).getAdapter().getCount());
        assertEquals("Category 10", text(tile(quiz, 0), R.id.txtCategory));
        // On the last page only Previous is visible; on the first page only Next is.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.btnNext).getVisibility());

        click(quiz, R.id.btnPrevious);
        assertEquals(9, grid(quiz).getAdapter().getCount());
        assertEquals("Category 1", text(tile(quiz, 0), R.id.txtCategory));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnNext).getVisibility());

        click(quiz, R.id.btnNext);
        assertEquals(2, grid(quiz).getAdapter().getCount());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void settingsStoreVibrationAndAccentForTheNextVisitAndTheQuiz() {
        // A settings row with default values is inserted, so the screen has values to load and
        // change.
        db.insertData(ConstantData.vibrateSoundTable, new VibrateSoundData().getContentValues());
        Settings settings = launch(Settings.class);
        ((Switch) settings.findViewById(R.id.switchVibrate)).setChecked(true);
        ((Spinner) settings.findViewById(R.id.spinnerUkUs)).setSelection(1);
        // After the step, the switch turned on is stored as vibrate 1 and spinner position 1 as
        // sound 1.
        device.step();
        assertEquals(1, db.getVibrateSound().getVibrate());
        assertEquals(1, db.getVibrateSound().getSound());

        // A second launch must read both values back into the controls, with position 1 shown as
        // American English.
        settings = launch(Settings.class);
        assertTrue(((Switch) settings.findViewById(R.id.switchVibrate)).isChecked());
        assertEquals("American English", ((Spinner) settings.findViewById(R.id.spinnerUkUs)).getSelectedItem());
    }

    @Test
    public void resetAsksThenLocksAllButTheFirstCategoryAndClearsProgress() {
        seed(3, 2, 3);
        // Every category gets 50%, and word 2-1 gets a wrong status and a given answer, so the
        // reset has progress to clear.
        update(ConstantData.catTable, null, ConstantData.percentage, 50);
        update(ConstantData.spellingTable, "product_id='2-1'", ConstantData.status, ConstantData.wrong,
                ConstantData.giveAns, "Wordcx");
        Settings settings = launch(Settings.class);

        click(settings, R.id.txtResetProgress);
        // Answering No leaves all three categories unlocked and the wrong status in place.
        clickInDialog(R.id.btnNo);
        assertEquals(3, db.getUnlockCatCount());
        assertEquals(ConstantData.wrong, db.getSpellingWithId("2-1").getStatus());

        click(settings, R.id.txtResetProgress);
        // After Yes, only the first category stays unlocked, every percentage is 0, every word is
        // back to not answered with an empty given answer, and Settings finishes.
        clickInDialog(R.id.btnYes);
        List<QuizCategoryData> categories = db.getCategories();
        assertEquals(0, categories.get(0).isLocked());
        assertEquals(1, categories.get(1).isLocked());
        assertEquals(1, categories.get(2).isLocked());
        for (QuizCategoryData category : categories) {
            assertEquals(0, category.getPercentage());
        }
        for (SpellingData word : db.getSpelling()) {
            assertEquals(ConstantData.notAnswered, word.getStatus());
            assertEquals("", word.getGiveAns());
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsRateOpensTheStoreAndContactOpensTheForm() {
        Settings settings = launch(Settings.class);
        click(settings, R.id.txtRate);
        // Intents that leave the app are collected in device.elsewhere; the last one is the rating
        // link.
        Intent rate = device.elsewhere.get(device.elsewhere.size() - 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telnomex.spellingpro", rate.getDataString());
        click(settings, R.id.txtContactUs);
        // Contact Us opens a screen inside the app rather than an intent that leaves it.
        assertTrue(device.top() instanceof ContactUsActivity);
    }

    @Test
    public void reviewListsTheWordsAnsweredWrong() {
        seed(2, 2, 2);
        update(ConstantData.spellingTable, "product_id='1-2'", ConstantData.status, ConstantData.wrong);
        update(ConstantData.spellingTable, "product_id='2-1'", ConstantData.status, ConstantData.wrong);
        drawer(launch(QuizCategory.class), R.id.nav_review_mistake);
        ListView list = device.top().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are numbered from 1, and each spelling is indented with a tab; 1-2 and 2-1 spell
        // wordbc and wordcb.
        assertEquals(List.of("1.", "\twordbc"), Device.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(List.of("2.", "\twordcb"), Device.texts(list.getAdapter().getView(1, null, list)));
    }

    /** The row's word field, laid out. */
    private EditText row(Activity activity, int position) {
        // Steps first so the list has laid out its rows; getChildAt only returns rows that are
        // currently laid out.
        device.step();
        return (EditText) ((ListView) activity.findViewById(R.id.listView)).getChildAt(position).findViewById(R.id.edtSpelling);
    }

    private void add(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.listView)).getChildAt(position).findViewById(R.id.imgAdd).performClick();
        device.step();
    }

    @Test
    public void suggestedWordsAreMailedOnePerLine() throws Exception {
        SuggestWord suggest = launch(SuggestWord.class);
        // Adding while the first row is empty is refused with a dialog, and the list keeps one
        // row.
        add(suggest, 0);
        assertEquals("Please write a word.", dialogTexts().get(0));
        clickInDialog(R.id.btnOk);
        assertEquals(1, ((ListView) suggest.findViewById(R.id.listView)).getAdapter().getCount());

        // Once row 0 holds a word, add creates a second row numbered "2.".
        row(suggest, 0).setText("cat");
        add(suggest, 0);
        assertEquals("2.", text(((ListView) suggest.findViewById(R.id.listView)).getChildAt(1), R.id.txtNumber));
        row(suggest, 1).setText("dog");
        click(suggest, R.id.btnSubmit);
        assertEquals("Suggest Spelling is Submitted", dialogTexts().get(0));

        MimeMessage message = received();
        assertEquals("Spelling Pro Suggest Spelling", message.getSubject());
        assertEquals("contact@app.example", message.getAllRecipients()[0].toString());
        // The words arrive joined by newlines; CRLF in the mail body is converted to LF before
        // comparing.
        assertEquals("cat\ndog", GreenMailUtil.getBody(message).replace("\r\n", "\n"));
        clickInDialog(R.id.btnOk);
        // Closing the confirmation dialog finishes the screen.
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void suggestionsNeedAFirstWordAndANetwork() {
        SuggestWord suggest = launch(SuggestWord.class);
        // Submitting with an empty first row is refused before any network check.
        click(suggest, R.id.btnSubmit);
        assertEquals("Please write a word.", dialogTexts().get(0));
        clickInDialog(R.id.btnOk);

        // Without a network, submitting shows a dialog and no mail reaches the server within half
        // a second.
        noNetwork();
        row(suggest, 0).setText("cat");
        click(suggest, R.id.btnSubmit);
        assertTrue(dialogTexts().get(0).startsWith("No internet connection"));
        assertFalse(mail.waitForIncomingEmail(500, 1));
    }

    @Test
    public void aContactMessageIsMailedAndABlankOneIsRefused() throws Exception {
        ContactUsActivity contact = launch(ContactUsActivity.class);
        click(contact, R.id.btnSend);
        assertEquals("Please write a message.", dialogTexts().get(0));
        clickInDialog(R.id.btnOk);

        ((EditText) contact.findViewById(R.id.edtMessage)).setText("Please add more animals.");
        // A blank message is refused first. A filled one goes to the same address as suggestions,
        // and its body arrives unchanged.
        click(contact, R.id.btnSend);
        assertEquals("Your message is sent. Thank you.", dialogTexts().get(0));
        MimeMessage message = received();
        assertEquals("contact@app.example", message.getAllRecipients()[0].toString());
        assertEquals("Please add more animals.", GreenMailUtil.getBody(message));
    }

    @Test
    public void faqAndPrivacyShowTheirTexts() {
        // Both screens show their string resource in the view with id text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.faq_text), text(launch(Faq.class), R.id.text));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.privacy_text), text(launch(Privacy.class), R.id.text));
    }

    @Test
    public void everyDrawerAndMenuItemLeadsWhereItsScreenSays() {
        seed(3, 1, 3);
        // Three unlocked categories and one wrong word let both Random Quiz and Practice open
        // MainActivity instead of a refusal dialog.
        update(ConstantData.spellingTable, "product_id='1-1'", ConstantData.status, ConstantData.wrong);
        // items and targets line up by index. A null target belongs to Home, which leaves no new
        // screen, or to Share, which opens the system chooser.
        int[] items = {R.id.nav_home, R.id.nav_random_quiz, R.id.nav_review_mistake, R.id.nav_practice_mistake,
                R.id.nav_suggest, R.id.nav_share, R.id.nav_settings, R.id.nav_faq, R.id.nav_contact, R.id.nav_privacy};
        List<Class<?>> targets = java.util.Arrays.asList(null, MainActivity.class, ReviewMistake.class, MainActivity.class,
                SuggestWord.class, null, Settings.class, Faq.class, ContactUsActivity.class, Privacy.class);
        // Each item is tried from three screens, each time on a freshly launched copy. shared
        // records how many outside intents existed before the tap.
        for (Class<? extends Activity> screen : List.of(QuizCategory.class, Settings.class, SuggestWord.class)) {
            for (int i = 0; i < items.length; i++) {
                Activity from = launch(screen);
                int shared = device.elsewhere.size();
                drawer(from, items[i]);
                String where = screen.getSimpleName() + " item " + i;
                if (items[i] == R.id.nav_share) {
                    // Share adds a chooser whose wrapped intent carries the promotional text.
                    Intent chooser = device.elsewhere.get(shared);
                    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                    assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                            .startsWith("Develop your spelling technique and learn new vocabulary with Spelling Pro."));
                } else if (targets.get(i) == screen || items[i] == R.id.nav_home) {
                    assertEquals(where, screen != QuizCategory.class && items[i] == R.id.nav_home, from.isFinishing());
                } else {
                    // Otherwise the chosen screen is now on top; for example, Random Quiz and
                    // Practice both show MainActivity.
                    assertEquals(where, targets.get(i), device.top().getClass());
                }
            }
        }
        for (Class<? extends Activity> screen : List.of(QuizCategory.class, SuggestWord.class)) {
            // The options menu's settings item also opens Settings from QuizCategory and
            // SuggestWord.
            shadowOf(launch(screen)).clickMenuItem(R.id.menu_settings);
            device.step();
            assertEquals(Settings.class, device.top().getClass());
        }
    }
}
