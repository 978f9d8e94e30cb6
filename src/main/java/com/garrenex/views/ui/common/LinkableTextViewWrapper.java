/*
 * Makes every occurrence of each added keyword in a TextView clickable. Each match is drawn in
 * mColor with mStyle and no underline. A tap on a match calls onLinkClicked with that keyword.
 * Keywords collect through addKeywordsToMatch, and wrap applies them to the view's text as it is
 * then.
 */
package com.garrenex.views.ui.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the keywords in a TextView's text into links drawn in one colour and typeface style
 * (android.graphics.Typeface: 0 normal, 1 bold...); a tap on one reaches onLinkClicked with the keyword.
 */
public abstract class LinkableTextViewWrapper {

    private final int mStyle;
    /**
     * The colour is read at draw time, so setColor after wrap shows on the next redraw.
     */
    private int mColor = Color.BLUE;
    private final List<String> mKeywords = new ArrayList<>();

    public LinkableTextViewWrapper() {
        this(Typeface.NORMAL);
    }

    public LinkableTextViewWrapper(int style) {
        mStyle = style;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Keywords are appended, so duplicates and earlier keywords remain.
     */
    public void addKeywordsToMatch(String... keywords) {
        Collections.addAll(mKeywords, keywords);
    }

    public void wrap(TextView textView) {
        // The text is taken as a plain string, so any earlier spans are dropped.
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        for (final String keyword : mKeywords) {
            // The search resumes after the end of each match, so matches of one keyword never
            // overlap. For example, "aa" in "aaa" links only offsets 0 to 2. An empty keyword is
            // skipped, because indexOf("") would keep returning the same index and the loop would
            // never end. Matching is case sensitive.
            for (int at = text.indexOf(keyword); at >= 0 && !keyword.isEmpty(); at = text.indexOf(keyword, at + keyword.length())) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onLinkClicked(keyword);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(mColor);
                        paint.setTypeface(Typeface.defaultFromStyle(mStyle));
                        paint.setUnderlineText(false);
                    }
                }, at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // Without LinkMovementMethod, the spans would be drawn but taps would not reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public abstract void onLinkClicked(String matchedString);
}
