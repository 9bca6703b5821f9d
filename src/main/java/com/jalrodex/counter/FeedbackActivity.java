/*
 * Shows a feedback form with a back icon and a send button. Send trims the typed text and, if
 * anything is left, hands it as plain text to the system share chooser, so the app the user picks
 * does the delivery.
 */
package com.jalrodex.counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Feedback screen: the text goes out through an ACTION_SEND chooser, as the export does.
 */
public class FeedbackActivity extends Activity {

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.location_title)).setText(R.string.feedback_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackText = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    /**
     * Empty text is refused with a toast and the screen stays as it is.
     */
    private void sendFeedback() {
        // Trimming first means text made only of spaces counts as empty.
        String text = feedbackText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getResources().getText(R.string.toast_feedback_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // The chooser reuses the screen's title string, and the activity stays open after the
        // chooser is shown.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.feedback_title)));
    }
}
