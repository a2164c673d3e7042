/*
 * Lists every spelling whose stored status is wrong, across all categories, numbered from 1 in the
 * order the query returns them, through ReviewMistakeAdapter over the shared activity_list layout.
 */
package com.telnomex.spellingpro;

import android.os.Bundle;
import android.widget.ListView;

import com.telnomex.spellingpro.adapter.ReviewMistakeAdapter;
import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.ReviewMistakeData;
import com.telnomex.spellingpro.model.SpellingData;

import java.util.ArrayList;

/**
 * Numbered list of the spellings answered wrong.
 */
public class ReviewMistake extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The query has no ordering clause, so rows come in SQLite's table order.
        ArrayList<SpellingData> wrongList = DBHelper.getInstance(this).getStatusWiseSpelling(ConstantData.wrong);
        ArrayList<ReviewMistakeData> mistakeList = new ArrayList<>();
        for (int i = 0; i < wrongList.size(); i++) {
            // Numbers are 1-based positions in the query result, not row ids; an empty result
            // gives an empty list.
            mistakeList.add(new ReviewMistakeData(i + 1, wrongList.get(i).getSpelling()));
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(
                new ReviewMistakeAdapter(this, R.layout.row_review_mistake, mistakeList));
    }
}
