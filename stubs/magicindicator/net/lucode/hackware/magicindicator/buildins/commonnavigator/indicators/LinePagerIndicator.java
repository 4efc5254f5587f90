// Stand-in for MagicIndicator's line indicator: a rounded line centred under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float yOffset, lineWidth, lineHeight, roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private View selected;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float yOffset) { this.yOffset = yOffset; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    public void setColors(Integer... colors) {
        // Only the first colour is used; MagicIndicator blends between the colours as the pages
        // scroll.
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    @Override
    public void onPageSelected(View title) {
        selected = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected == null) return;
        // MODE_WRAP_CONTENT spans the whole title here, like MODE_MATCH_EDGE; MagicIndicator fits
        // it to the title's text.
        float width = mode == MODE_EXACTLY ? lineWidth : selected.getWidth();
        float center = selected.getLeft() + selected.getWidth() / 2f;
        float bottom = getHeight() - yOffset;
        line.set(center - width / 2, bottom - lineHeight, center + width / 2, bottom);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
