/*
 * An immutable subtitle cue of text plus a line position and that position's type, made only
 * through Builder. buildUpon copies a cue into a builder, so one field can change while the others
 * carry over.
 */
package text;

public final class Cue {
    /**
     * Marks a dimension, such as line, that is not set.
     */
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    public final CharSequence text;
    public final float line;
    public final int lineType;

    private Cue(CharSequence text, float line, int lineType) {
        this.text = text;
        this.line = line;
        this.lineType = lineType;
    }

    /**
     * Returns a builder that starts from this cue's values.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    public static final class Builder {
        private CharSequence text;
        private float line;
        private int lineType;

        /**
         * A builder that never calls setLine yields a cue carrying both unset markers; text stays
         * null unless set.
         */
        public Builder() {
            line = DIMEN_UNSET;
            lineType = Integer.MIN_VALUE;
        }

        private Builder(Cue cue) {
            text = cue.text;
            line = cue.line;
            lineType = cue.lineType;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * line and lineType can only be set together, so the type always comes with the value it
         * describes.
         */
        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Cue build() {
            return new Cue(text, line, lineType);
        }
    }
}
