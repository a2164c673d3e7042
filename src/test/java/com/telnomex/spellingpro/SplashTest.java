package com.telnomex.spellingpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.SpellingData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashTest extends AppTest {

    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void firstLaunchFetchesEverythingAndOpensTheCategories() {
        launch(Splash.class, launcher);
        QuizCategory quiz = device.waitFor(QuizCategory.class, 30000, q -> grid(q).getChildCount() > 0);

        assertEquals(11, db.getCategories().size());
        assertEquals(33, db.getSpelling().size());
        for (SpellingData word : db.getSpelling()) {
            assertEquals(ConstantData.notAnswered, word.getStatus());
            assertTrue(db.ifDataExist(ConstantData.fileTable, "url='" + server.baseUrl() + word.getUkFilePath() + "'"));
            assertTrue(db.ifDataExist(ConstantData.fileTable, "url='" + server.baseUrl() + word.getUsFilePath() + "'"));
        }
        assertEquals(9, grid(quiz).getAdapter().getCount());
        assertEquals("Animals", ((TextView) tile(quiz, 0).findViewById(R.id.txtCategory)).getText().toString());
        assertEquals(View.GONE, tile(quiz, 0).findViewById(R.id.imgLock).getVisibility());
        for (int i = 1; i < 9; i++) {
            assertEquals(View.VISIBLE, tile(quiz, i).findViewById(R.id.imgLock).getVisibility());
        }
    }

    @Test
    public void withNoNetworkTheSplashStaysAtZeroSaysSoAndTriesAgainOnOk() {
        noNetwork();
        Splash splash = launch(Splash.class, launcher);
        device.waitUntil("the no-connection dialog", 10000, () -> dialogTexts() != null);

        assertTrue(dialogTexts().get(0).startsWith("No internet connection"));
        assertEquals("0%", ((TextView) splash.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(splash, device.top());
        assertEquals(0, db.getCategories().size());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clickInDialog(R.id.btnOk);
        device.waitFor(QuizCategory.class, 30000, q -> grid(q).getChildCount() > 0);
        assertEquals(11, db.getCategories().size());
    }
}
