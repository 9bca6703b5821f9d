/*
 * Shows the user terms on the shared text page, reusing PrivacyActivity's setup with its own title
 * and text.
 */
package com.jalrodex.counter.utils;

import android.app.Activity;
import android.os.Bundle;

import com.jalrodex.counter.R;

/**
 * Shows the user terms.
 */
public class UserClauseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyActivity.showTextPage(this, R.string.user_clause_title, R.string.user_clause_text);
    }
}
