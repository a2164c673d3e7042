package com.telnomex.spellingpro.start;

import android.content.Intent;
import android.widget.GridView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.telnomex.spellingpro.QuizCategory;
import com.telnomex.spellingpro.R;
import com.telnomex.spellingpro.Splash;
import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.mail.GMailSender;
import com.telnomex.spellingpro.model.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import appserver.AppServer;

/**
 * The start (mvn test -Pstart; no test): runs the server stand-in on this machine with the
 * shipped data and a local mail server, points the app at them, and launches Splash as the
 * launcher would. It prints each screen as it comes up and ends when the category screen shows
 * the fetched categories (and the audio downloads started meanwhile are done).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(new File(System.getProperty("server.data", "stubs/server/data")), 0);
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        try {
            ConstantData.BaseUrl = server.baseUrl();
            GMailSender.host = "127.0.0.1";
            GMailSender.port = ServerSetupTest.SMTP.getPort();
            Device device = new Device(System.out);
            device.launch(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            device.waitFor(QuizCategory.class, 60000,
                    q -> ((GridView) q.findViewById(R.id.gridview)).getChildCount() > 0);
            // The audio downloads started meanwhile are let finish before the server stops.
            DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
            device.waitUntil("the audio downloads", 60000, () -> db.getFiles().isEmpty());
        } finally {
            mail.stop();
            server.stop();
        }
    }
}
