/*
 * Gives a subtitle with a single event at time 0: the given cues are shown for every time at or
 * after 0, and none are shown before it.
 */
package media.subtitle;

import common.Assertions;
import text.Subtitle;

import java.util.Collections;
import java.util.List;

final class SingleEventTimeline implements Subtitle {
    private final List cues;

    public SingleEventTimeline(List cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public int getNextEventIndex(long timeUs) {
        // Any negative time has event 0 still ahead, but from 0 onward no event remains, reported
        // as -1.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public List getCues(long timeUs) {
        return timeUs >= 0L ? cues : Collections.emptyList();
    }

    @Override
    public int getEventCount() {
        return 1;
    }
}
