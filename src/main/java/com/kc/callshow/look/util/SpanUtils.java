/*
 * Each with call starts a fresh builder for one TextView, and append calls chain, keeping any
 * spans the pieces carry. Nothing reaches the view until create, which sets the text and returns
 * the same builder.
 */
package com.kc.callshow.look.util;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Joins text pieces and sets them on a TextView.
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(builder);
        return builder;
    }
}
