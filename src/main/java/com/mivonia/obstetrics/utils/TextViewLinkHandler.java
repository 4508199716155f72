package com.mivonia.obstetrics.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Sends taps on URLSpan links to onLinkClick instead of the default link handling.
 */
public abstract class TextViewLinkHandler extends LinkMovementMethod {

    // Override handler for clicked "links"
    @Override
    public boolean onTouchEvent(TextView textView, Spannable text, MotionEvent event) {
        // Only the finger lift is handled here; other actions keep the default behaviour.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(textView, text, event);

        int x = (int) event.getX();
        int y = (int) event.getY();

        // translate touch coordinates into the text layout's coordinate space
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        // Example: a touch at x=50 with left padding 10 and scrollX 20 gives 60 in layout space.
        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        // Finds spans at the exact character offset; if several overlap, only the first is used.
        URLSpan[] urlspan = text.getSpans(offset, offset, URLSpan.class);

        if (urlspan.length != 0) {
            this.onLinkClick(urlspan[0].getURL());
        }

        return true; // the touch-up is always consumed here
    }

    // Implement this in anonymous inner class to handle clicks
    public abstract void onLinkClick(String url);
}
