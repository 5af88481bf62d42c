package com.welbenor.clientapplication.helpers;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

/**
 * Draws its text in the given typeface at the given size in sp (drawer item titles in Roboto or
 * Cairo).
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int size;

    public CustomTypefaceSpan(String family, Typeface type, int size) {
        super(family);
        newType = type;
        this.size = size;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint);
    }

    private void applyCustomTypeFace(Paint paint) {
        paint.setTypeface(newType);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics()));
    }
}
