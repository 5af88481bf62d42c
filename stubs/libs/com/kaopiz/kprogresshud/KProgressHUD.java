// Stand-in for the kprogresshud library (com.kaopiz:kprogresshud), which no registry serves.
// Written from this app's calls only: create(Context), setWindowColor, setAnimationSpeed,
// setStyle(Style.SPIN_INDETERMINATE), setDimAmount, show() and dismiss(). A plain Dialog with no
// title holds a rounded box in the window colour with a spinner turning at the given speed.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KProgressHUD {

    /**
     * Only the spin style exists here, unlike the library, which also offers PIE_DETERMINATE,
     * ANNULAR_DETERMINATE and BAR_DETERMINATE.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private int windowColor = Color.argb(0xCC, 0x33, 0x33, 0x33);
    private int animationSpeed = 1;
    private float dimAmount = 0f;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        this.windowColor = color;
        return this;
    }

    /** Spin speed: 1 is one step every 83 ms, 2 twice as fast, and so on. */
    public KProgressHUD setAnimationSpeed(int scale) {
        this.animationSpeed = Math.max(1, scale);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable box = new GradientDrawable();
        box.setColor(windowColor);
        box.setCornerRadius(10 * density);

        FrameLayout container = new FrameLayout(context);
        container.setBackground(box);
        int padding = Math.round(20 * density);
        container.setPadding(padding, padding, padding, padding);

        if (style == Style.SPIN_INDETERMINATE) {
            int size = Math.round(40 * density);
            View indicator = new SpinView(context, animationSpeed);
            container.addView(indicator, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }

        Dialog hudDialog = new Dialog(context);
        hudDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hudDialog.setContentView(container);
        hudDialog.setCancelable(false);
        Window window = hudDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
            window.setGravity(Gravity.CENTER);
        }
        return hudDialog;
    }

    /** Twelve spokes whose brightness steps round the circle, one step per tick. */
    private static class SpinView extends View {
        private static final int SPOKES = 12;
        private static final long BASE_STEP_MS = 83;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final long stepMs;
        private int step;

        SpinView(Context context, int speed) {
            super(context);
            this.stepMs = Math.max(1, BASE_STEP_MS / speed);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                step = (step + 1) % SPOKES;
                invalidate();
                if (isAttachedToWindow()) {
                    postDelayed(this, stepMs);
                }
            }
        };

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(tick, stepMs);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(cx, cy);
            float inner = outer * 0.5f;
            paint.setStrokeWidth(outer * 0.16f);
            for (int i = 0; i < SPOKES; i++) {
                // The spoke at the current step is brightest; the ones behind it fade out.
                int age = (step - i + SPOKES) % SPOKES;
                paint.setAlpha(255 - age * 200 / SPOKES);
                canvas.save();
                canvas.rotate(i * 360f / SPOKES, cx, cy);
                canvas.drawLine(cx, cy - inner, cx, cy - outer + paint.getStrokeWidth() / 2, paint);
                canvas.restore();
            }
        }
    }
}
