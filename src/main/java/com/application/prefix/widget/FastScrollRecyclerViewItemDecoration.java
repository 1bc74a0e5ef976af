/*
 * Paints over the list after its rows are drawn, splitting the list's height evenly among the
 * index letters and drawing each letter centred in its own slot near the right edge. Nothing is
 * drawn unless the adapter implements the interface and returns a non-empty map.
 */
package com.application.prefix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

/**
 * Draws the index letters of a FastScrollRecyclerViewInterface adapter down the list's right edge.
 */
public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FastScrollRecyclerViewItemDecoration(Context context) {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is turned into pixels with scaledDensity, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof FastScrollRecyclerViewInterface)) {
            return;
        }
        HashMap<String, Integer> mapIndex = ((FastScrollRecyclerViewInterface) parent.getAdapter()).getMapIndex();
        if (mapIndex == null || mapIndex.isEmpty()) {
            return;
        }
        // Example: a list 1000 px high with 26 letters gives slots of about 38.46 px each.
        float step = (float) parent.getHeight() / mapIndex.size();
        // With centre alignment x is the middle of each letter, placed one text size in from the
        // right edge.
        float x = parent.getWidth() - paint.getTextSize();
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the middle of the first slot.
        float y = step / 2 - (paint.descent() + paint.ascent()) / 2;
        // Letters are drawn in the HashMap's iteration order, one slot further down each time.
        for (String letter : mapIndex.keySet()) {
            canvas.drawText(letter, x, y, paint);
            y += step;
        }
    }
}
