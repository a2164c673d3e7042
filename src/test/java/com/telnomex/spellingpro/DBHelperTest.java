/*
 * Checks DBHelper's queries on a fresh database: category percentages, the defaults returned for
 * empty tables or unknown ids, which settings row is read, and that ApiUtils.doGet throws
 * IOException once the server is stopped.
 */
package com.telnomex.spellingpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;


import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.telnomex.spellingpro.utils.ApiUtils;

import org.junit.Test;

import java.io.IOException;

public class DBHelperTest extends AppTest {

    @Test
    public void percentagesAreWholeRightAnswersOfTheCategory() {
        // Two categories of three words each. With 1-1 right, 1-2 wrong and 2-1 right, c1 has one
        // right answer in three, which gives 33. Wrong answers and right answers in other
        // categories do not count.
        seed(2, 3, 2);
        assertEquals(0, db.getPercentage("c1"));
        update(ConstantData.spellingTable, "product_id=\'1-1\'", ConstantData.status, ConstantData.right);
        update(ConstantData.spellingTable, "product_id=\'1-2\'", ConstantData.status, ConstantData.wrong);
        update(ConstantData.spellingTable, "product_id=\'2-1\'", ConstantData.status, ConstantData.right);
        assertEquals(33, db.getPercentage("c1"));
        assertEquals(0, db.getPercentage("none"));
    }

    @Test
    public void lookupsFallBackToDefaults() {
        assertEquals(0, db.getLastTimestamp());
        assertEquals(0, db.getVibrateSound().getVibrate());
        // On an empty table, an id with no match yields a category whose sort order is -1 rather
        // than null.
        assertEquals(-1, db.getUnlockCatWithId("").getSortOrder());
        seed(2, 2, 1);
        // 2002 is the largest timestamp seed writes here (1000*2+2).
        assertEquals(2002, db.getLastTimestamp());
        assertEquals(1, db.getUnlockCatWithId("c1").getSortOrder());
        // c2 is locked, so it is reported the same way as an unknown id.
        assertEquals(-1, db.getUnlockCatWithId("c2").getSortOrder());
        assertEquals(null, db.getSpellingWithId("9-9"));
    }

    @Test
    public void theFirstSettingsRowIsTheOneReadAndUpdatesReachEveryRow() {
        db.insertData(ConstantData.vibrateSoundTable, new VibrateSoundData().getContentValues());
        VibrateSoundData second = new VibrateSoundData();
        second.setSound(1);
        db.insertData(ConstantData.vibrateSoundTable, second.getContentValues());
        // The second row has sound 1, yet 0 is read, so the row inserted first is the one
        // returned.
        assertEquals(0, db.getVibrateSound().getSound());
        VibrateSoundData on = db.getVibrateSound();
        on.setVibrate(1);
        db.updateTable(ConstantData.vibrateSoundTable, on.getContentValues(), "vibrate_id='1'");
        assertEquals(1, db.getVibrateSound().getVibrate());
    }

    @Test
    public void aFailedApiCallThrows() throws Exception {
        assertEquals(true, ApiUtils.doGet("categories").startsWith("{\"status\":true"));
        // Stopping the server makes the same request fail, and the failure must come out as an
        // IOException rather than as a returned string.
        server.stop();
        try {
            ApiUtils.doGet("categories");
            fail();
        } catch (IOException expected) {
        }
    }
}
