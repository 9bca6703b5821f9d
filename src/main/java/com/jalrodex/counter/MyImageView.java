/*
 * Image view that swaps its picture while touched: the constructor reads a pressed and a normal
 * drawable id from XML attributes, and onTouchEvent shows the pressed one on down and restores the
 * normal one when the touch ends, before the base class handles the event.
 */
package com.jalrodex.counter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyImageView extends AppCompatImageView {
    private static String TAG = "MyImageView";

    /**
     * Drawable shown while a finger is down; 0 leaves the picture unchanged on press.
     */
    private int pressResId;
    private int srcResId;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are matched by local name only, so "src" and "press" match in any namespace;
        // a value that is not a resource reference reads as 0, and so does a view built in code.
        int count = attrs == null ? 0 : attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attribute = attrs.getAttributeName(i);
            switch (attribute) {
                case "src":
                    srcResId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "press":
                    pressResId = attrs.getAttributeResourceValue(i, 0);
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only clickable views swap, so an unclickable one keeps its image while touched.
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pressResId != 0) {
                        setImageResource(pressResId);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (srcResId != 0) {
                        setImageResource(srcResId);
                    }
                    break;
                // Moves keep the pressed image, even after the finger leaves the view.
                case MotionEvent.ACTION_MOVE:
                    break;
                // Any other action, such as a cancel, restores the normal image so the pressed one
                // is not left on screen.
                default:
                    if (srcResId != 0) {
                        setImageResource(srcResId);
                    }
                    break;
            }
        }
        // The base class still handles every event, so clicks and press state work as usual.
        return super.onTouchEvent(event);
    }
}
