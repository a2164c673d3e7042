/*
 * Shows the privacy policy string resource in the shared activity_text layout, filling its one
 * text view once on creation.
 */
package com.telnomex.spellingpro;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The privacy policy.
 */
public class Privacy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text)).setText(R.string.privacy_text);
    }
}
