/*
 * Stand-in for DecoView (com.hookedonplay.decoviewlib), an arc chart view that no package
 * registry serves: a plain replacement with only the members the app calls, under the names it
 * calls them by, written from those callers.
 */
package com.hookedonplay.decoviewlib.charts;

/** One arc of a DecoView: colour, line width, range and current position. */
public class SeriesItem {
    private final int color;
    private final float lineWidth;
    private final float min;
    private final float max;
    private final float initialPosition;
    private float position;

    private SeriesItem(Builder builder) {
        color = builder.color;
        lineWidth = builder.lineWidth;
        min = builder.min;
        max = builder.max;
        initialPosition = builder.initial;
        position = builder.initial;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getInitialPosition() {
        return initialPosition;
    }

    public void setPosition(float position) {
        this.position = Math.max(min, Math.min(max, position));
    }

    /** How much of the range is filled, 0 to 1. */
    public float getFraction() {
        return max > min ? (position - min) / (max - min) : 0f;
    }

    public static class Builder {
        private final int color;
        private float lineWidth = 30f;
        private float min = 0f;
        private float max = 100f;
        private float initial = 0f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
