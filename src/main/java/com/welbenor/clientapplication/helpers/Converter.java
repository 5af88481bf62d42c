package com.welbenor.clientapplication.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Builds the toolbar cart icon: the given drawable with the item count drawn as a red badge in its
 * top corner (no badge for 0), as one Drawable for MenuItem.setIcon.
 */
public class Converter {

    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(32 * density);
        float radius = 8 * density;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The icon takes the lower-left part, leaving the top-right corner for the badge.
        Drawable icon = ContextCompat.getDrawable(context, drawableId);
        icon.setBounds(0, Math.round(radius), size - Math.round(radius), size);
        icon.draw(canvas);

        if (count > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(size - radius, radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(10 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(count), size - radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
