package com.jalrodex.counter.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.counter.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(this, R.string.privacy_title, R.string.privacy_text);
    }

    /**
     * Fills the text page layout: the title, the scrolling text and a back icon that closes the
     * screen.
     */
    static void showTextPage(final Activity activity, int titleId, int textId) {
        activity.setContentView(R.layout.activity_text_page);
        ((TextView) activity.findViewById(R.id.location_title)).setText(titleId);
        ((TextView) activity.findViewById(R.id.page_text)).setText(textId);
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
