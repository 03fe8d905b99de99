// Stand-in for the outside letter-icon drawable library TextDrawable (not served by any registry):
// a rounded-rectangle drawable of one colour with a letter drawn on it, built through a chained builder.
// Written from its only caller, ImageUtils.createLetterIcon, with only the members that caller uses.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;

    private TextDrawable(Builder builder, String text, int color, float radius) {
        super(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        getPaint().setColor(color);
        this.text = builder.toUpperCase ? text.toUpperCase() : text;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(builder.fontSize);
    }

    /** Starts a builder. */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int count = canvas.save();
        canvas.translate(r.left, r.top);
        float y = r.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.width() / 2f, y, textPaint);
        canvas.restoreToCount(count);
    }

    public static class Builder {
        private int textColor = android.graphics.Color.WHITE;
        /**
         * These defaults differ from the TextDrawable library. There the default font is
         * sans-serif-light, and an unset size of -1 is worked out at draw time as half the smaller
         * side of the bounds. Here the font is Typeface.DEFAULT and the size is a fixed 30 pixels.
         */
        private Typeface font = Typeface.DEFAULT;
        private int fontSize = 30;
        private boolean bold;
        private boolean toUpperCase;

        /** Begins the text settings. */
        public Builder beginConfig() {
            return this;
        }

        /** Text colour. */
        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** Font. */
        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        /** Font size in pixels. */
        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        /** Bold text. */
        public Builder bold() {
            bold = true;
            return this;
        }

        /** Upper-case text. */
        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        /** Ends the text settings. */
        public Builder endConfig() {
            return this;
        }

        /** Builds a rounded rectangle of the given colour and corner radius with the text on it. */
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(this, text, color, radius);
        }
    }
}
