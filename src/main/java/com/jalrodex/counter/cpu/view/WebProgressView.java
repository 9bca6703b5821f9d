package com.jalrodex.counter.cpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin bar showing a page's load progress, 0 to 100, through setProgress(int).
 */
public class WebProgressView extends ProgressBar {

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
