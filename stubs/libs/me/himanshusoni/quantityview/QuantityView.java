// Stand-in for himanshusoni's QuantityView (me.himanshusoni.quantityview.QuantityView), which no
// registry serves. Written from this app's calls only: setQuantity, getQuantity and
// setOnQuantityChangeListener with OnQuantityChangeListener.
//
// A horizontal row: "−", the quantity, "+". The quantity starts at 1 and stays at 1 or more.
// Tapping − or + (children 0 and 2) steps it by one and tells the listener with
// programmatically = false; setQuantity tells it with programmatically = true. The listener
// hears only real changes, after getQuantity() already gives the new value. A step or
// setQuantity below 1 leaves the quantity alone and calls onLimitReached instead.
package me.himanshusoni.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuantityView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private static final int MIN_QUANTITY = 1;

    private final TextView quantityTextView;
    private int quantity = MIN_QUANTITY;
    private OnQuantityChangeListener onQuantityChangeListener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);

        TextView removeButton = newText(context, "\u2212", padding);
        quantityTextView = newText(context, String.valueOf(quantity), padding);
        TextView addButton = newText(context, "+", padding);

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(quantity - 1, false);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(quantity + 1, false);
            }
        });

        addView(removeButton);
        addView(quantityTextView);
        addView(addButton);
    }

    private static TextView newText(Context context, String text, int padding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        this.onQuantityChangeListener = onQuantityChangeListener;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int newQuantity) {
        changeQuantity(newQuantity, true);
    }

    private void changeQuantity(int newQuantity, boolean programmatically) {
        if (newQuantity < MIN_QUANTITY) {
            if (onQuantityChangeListener != null) {
                onQuantityChangeListener.onLimitReached();
            }
            return;
        }
        int oldQuantity = quantity;
        quantity = newQuantity;
        quantityTextView.setText(String.valueOf(newQuantity));
        if (newQuantity != oldQuantity && onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(oldQuantity, newQuantity, programmatically);
        }
    }
}
