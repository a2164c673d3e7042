/*
 * Builds the quiz summary from the words of the quiz just ended, taken from the intent or else
 * from the database. It counts right and wrong statuses and numbers every word from 1 in a
 * ResultAdapter list. When a category id was passed, it writes that category's new percentage back
 * to the category table. Restart returns to MainActivity with the same id and random extras,
 * marked as coming from a result.
 */
package com.telnomex.spellingpro;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnomex.spellingpro.adapter.ResultAdapter;
import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.ResultData;
import com.telnomex.spellingpro.model.SpellingData;

import java.util.ArrayList;

/**
 * The end of a quiz: the right and wrong counts and the numbered answers. After a category quiz
 * the category's score is stored.
 */
public class Result extends BaseActivity implements View.OnClickListener {

    /**
     * Both come from the launching intent and are passed back on restart; a non-null id marks a
     * category quiz.
     */
    private String id, random;
    private Button btnRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        DBHelper db = DBHelper.getInstance(this);

        id = getIntent().getStringExtra("id");
        random = getIntent().getStringExtra("random");
        // Practice and random quizzes pass their words; a category quiz stored its answers, and
        // Back from a random quiz left them in random_spelling.
        ArrayList<SpellingData> spellList = getIntent().getParcelableArrayListExtra("mistakelist");
        if (spellList == null) {
            spellList = id != null ? db.getSpelling(id) : db.getRandomSpelling();
        }

        int rightCount = 0, wrongCount = 0;
        ArrayList<ResultData> resultList = new ArrayList<>();
        for (int i = 0; i < spellList.size(); i++) {
            SpellingData data = spellList.get(i);
            // Any other status, such as not answered, counts toward neither total but still gets a
            // numbered row: with three words, one right, one wrong and one unanswered, the counts
            // are 1 and 1 and the rows run from 1 to 3.
            if (data.getStatus() == ConstantData.right) {
                rightCount++;
            } else if (data.getStatus() == ConstantData.wrong) {
                wrongCount++;
            }
            resultList.add(new ResultData(String.valueOf(i + 1), data.getGiveAns(), data.getSpelling(), data.getAlias()));
        }
        ((TextView) findViewById(R.id.txtRightCount)).setText("Right: " + rightCount);
        ((TextView) findViewById(R.id.txtWrongCount)).setText("Wrong: " + wrongCount);
        ((ListView) findViewById(R.id.listView)).setAdapter(new ResultAdapter(this, R.layout.row_result, resultList));

        if (id != null) {
            ContentValues values = new ContentValues();
            // The percentage is recomputed from the stored statuses of every word in the category,
            // not from the list counted above.
            values.put(ConstantData.percentage, db.getPercentage(id));
            db.updateTable(ConstantData.catTable, values, ConstantData.catId + "=?", id);
        }

        btnRestart = (Button) findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRestart) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("result", "result");
            intent.putExtra("id", id);
            intent.putExtra("random", random);
            startActivity(intent);
            // Finishing removes this screen, so Back from the new MainActivity does not return to
            // this result.
            finish();
        }
    }
}
