// Stand-in for the cn.nekocode badge library: a red rounded badge with a white number on it.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Badge colour, text size and padding are fixed in this stub, whereas the nekocode library's
 * builder lets the app set them, for example with badgeColor and textSize.
 */
public class BadgeDrawable extends Drawable {
    public static final int TYPE_NUMBER = 1;

    private final int number;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int width;

    private BadgeDrawable(int number) {
        this.number = number;
        float density = Resources.getSystem().getDisplayMetrics().density;
        background.setColor(0xffcc3333);
        text.setColor(Color.WHITE);
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
        height = Math.round(18 * density);
        width = Math.max(height, Math.round(text.measureText(getText()) + 10 * density));
    }

    public String getText() {
        return String.valueOf(number);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        canvas.drawText(getText(), rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, text);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int number;

        /** Only TYPE_NUMBER is drawn. */
        public Builder type(int type) {
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(number);
        }
    }
}
