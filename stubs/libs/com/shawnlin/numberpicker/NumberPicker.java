// Stand-in for the shawnlin NumberPicker (com.shawnlin.numberpicker.NumberPicker), which no
// registry serves. Written from this app's calls only (ChooseLanguage, ChangeLanguage,
// ChooseArea2/3, ChooseAreaFromSettings). No np_* XML attributes exist here.
//
// A vertical strip of three rows: the value before, the selected value (between two dividers)
// and the value after. Tapping the row above or below, or dragging up or down (one step per row
// height), changes the value; the listener hears every change made that way, not setValue.
// Values run from min to max; setDisplayedValues gives the text of each (index value - min).
// With wrapping on and at least three values, stepping past either end comes round to the other.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private static final float FADED_ALPHA = 0.4f;

    private final TextView[] rows = new TextView[3];
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private boolean wrapSelectorWheel;
    private boolean scrollerEnabled = true;
    private boolean fadingEdgeEnabled;
    private int textColor;
    private int selectedTextColor;
    private OnValueChangeListener onValueChangeListener;

    private float lastY;
    private float downY;
    private boolean dragging;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        int rowPadding = Math.round(10 * density);
        for (int i = 0; i < rows.length; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setPadding(0, rowPadding, 0, rowPadding);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows[i] = row;
        }
        rows[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(-1);
            }
        });
        rows[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(1);
            }
        });
        textColor = rows[1].getCurrentTextColor();
        selectedTextColor = textColor;
        dividerPaint.setColor(textColor);
        dividerPaint.setStrokeWidth(Math.max(1, 2 * density));
        updateRows();
    }

    // ----- values -----

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        updateRows();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        updateRows();
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateRows();
    }

    /** Selects a value, kept within min..max. The listener is not told. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateRows();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        updateRows();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangeListener = onValueChangedListener;
    }

    private boolean wraps() {
        return wrapSelectorWheel && maxValue - minValue + 1 >= rows.length;
    }

    private void changeValueBy(int delta) {
        int count = maxValue - minValue + 1;
        int newValue = value + delta;
        if (wraps()) {
            newValue = minValue + Math.floorMod(newValue - minValue, count);
        } else {
            newValue = Math.max(minValue, Math.min(maxValue, newValue));
        }
        if (newValue != value) {
            int oldValue = value;
            value = newValue;
            updateRows();
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, oldValue, newValue);
            }
        }
    }

    private void updateRows() {
        int count = maxValue - minValue + 1;
        for (int i = 0; i < rows.length; i++) {
            int shown = value + i - 1;
            if (wraps()) {
                shown = minValue + Math.floorMod(shown - minValue, count);
            }
            String text = "";
            if (shown >= minValue && shown <= maxValue) {
                int index = shown - minValue;
                if (displayedValues == null) {
                    text = String.valueOf(shown);
                } else if (index < displayedValues.length) {
                    text = displayedValues[index];
                }
            }
            rows[i].setText(text);
            rows[i].setTextColor(i == 1 ? selectedTextColor : textColor);
            // Fading here drops the outer rows as a whole to 40% opacity, while the library's
            // picker fades the wheel's top and bottom edges with a gradient.
            rows[i].setAlpha(i != 1 && fadingEdgeEnabled ? FADED_ALPHA : 1f);
        }
    }

    // ----- look -----

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColorResource(int colorId) {
        setDividerColor(getContext().getColor(colorId));
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateRows();
    }

    public void setSelectedTextColorResource(int colorId) {
        setSelectedTextColor(getContext().getColor(colorId));
    }

    public void setTextColor(int color) {
        textColor = color;
        updateRows();
    }

    public void setTextColorResource(int colorId) {
        setTextColor(getContext().getColor(colorId));
    }

    /** Fades the rows above and below the selected one. */
    public void setFadingEdgeEnabled(boolean fadingEdgeEnabled) {
        this.fadingEdgeEnabled = fadingEdgeEnabled;
        updateRows();
    }

    /** Lets a drag up or down change the value (taps on the outer rows always do). */
    public void setScrollerEnabled(boolean scrollerEnabled) {
        this.scrollerEnabled = scrollerEnabled;
    }

    public void setTypeface(Typeface typeface) {
        for (TextView row : rows) {
            row.setTypeface(typeface);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float half = dividerPaint.getStrokeWidth() / 2;
        float top = rows[1].getTop() + half;
        float bottom = rows[1].getBottom() - half;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
    }

    // ----- dragging -----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && scrollerEnabled && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!dragging && scrollerEnabled && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up brings the next value into the middle.
                    int rowHeight = Math.max(1, rows[1].getHeight());
                    // Dragging moves in whole row-height steps and stops when the finger does,
                    // unlike the library's picker, whose wheel scrolls smoothly and keeps turning
                    // after a fling.
                    int steps = (int) ((lastY - ev.getY()) / rowHeight);
                    if (steps != 0) {
                        lastY -= steps * rowHeight;
                        changeValueBy(steps);
                    }
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragging = false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
