/*
 * Stand-in for DecoView (com.hookedonplay.decoviewlib), an arc chart view that no package
 * registry serves: a plain replacement with only the members the app calls, under the names it
 * calls them by, written from those callers.
 */
package com.hookedonplay.decoviewlib.events;

/** A move of one DecoView series to a new position. */
public class DecoEvent {
    private final float endPosition;
    private final int index;
    private final long duration;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        duration = builder.duration;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final float endPosition;
        private int index;
        private long duration;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
