/*
 * Shows the FAQ string resource in the shared activity_text layout, filling its one text view once
 * on creation.
 */
package com.telnomex.spellingpro;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Answers to common questions.
 */
public class Faq extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text)).setText(R.string.faq_text);
    }
}
