/*
 * Keeps a single line of text scrolling without end.
 */
package com.zalrivex.app.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：单行显示，文本过长时一直滚动（不需要获得焦点）
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Reporting focus at all times lets the marquee run, because TextView scrolls a marquee
        // only for a focused or selected view.
        return true;
    }
}
