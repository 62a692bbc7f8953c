package text;

import java.util.List;

/**
 * Cues that change at a sorted list of event times.
 */
public interface Subtitle {
    /**
     * Returns the index of the first event after timeUs, or -1 when there is none.
     */
    int getNextEventIndex(long timeUs);

    long getEventTimeUs(int index);

    /**
     * Returns the cues shown at timeUs.
     */
    List getCues(long timeUs);

    int getEventCount();
}
