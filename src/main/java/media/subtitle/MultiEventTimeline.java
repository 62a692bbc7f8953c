/*
 * Gives a subtitle built from timed cues that may overlap. The constructor stores cue i's start
 * and end at positions 2i and 2i+1 of eventBounds, and a sorted copy of those times serves the
 * event queries. getCues keeps each cue active at the given time, start inclusive and end
 * exclusive. Cues with a set line are kept as they are, and the rest get stacked lines ordered by
 * start time.
 */
package media.subtitle;

import common.Assertions;
import common.Util;
import text.Cue;
import text.Subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class MultiEventTimeline implements Subtitle {
    private final List<TimedCue> cueHolders;
    private final long[] eventBounds;
    private final long[] sortedEventTimes;

    public MultiEventTimeline(List<TimedCue> cues) {
        this.cueHolders = Collections.unmodifiableList(new ArrayList<>(cues));
        // Entries follow cueHolders by index, so getCues can check cue i at [2i] and [2i+1].
        this.eventBounds = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); ++i) {
            TimedCue cue = cues.get(i);
            int index = i * 2;
            this.eventBounds[index] = cue.startTimeUs;
            this.eventBounds[index + 1] = cue.endTimeUs;
        }
        this.sortedEventTimes = Arrays.copyOf(eventBounds, eventBounds.length);
        // Duplicates are kept, so there are always twice as many events as cues. For example, cues
        // [0,1000) and [500,2000) give sorted times 0, 500, 1000, 2000.
        Arrays.sort(sortedEventTimes);
    }

    @Override
    public int getNextEventIndex(long timeUs) {
        int index = Util.binarySearchCeil(sortedEventTimes, timeUs, false,false);
        // An index past the end means no event comes at or after timeUs, reported as -1.
        return index >= sortedEventTimes.length ? -1 : index;
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedEventTimes.length);
        return sortedEventTimes[index];
    }

    @Override
    public List getCues(long timeUs) {
        List<Cue> cuesWithLine = new ArrayList<>();
        List<TimedCue> cuesWithoutLine = new ArrayList<>();
        for (int i = 0; i < cueHolders.size(); ++i) {
            // A cue ending at 1000 is not shown at 1000, while one starting at 1000 is.
            if (eventBounds[i * 2] > timeUs || timeUs >= eventBounds[i * 2 + 1]) {
                continue;
            }
            TimedCue cue = cueHolders.get(i);
            // Only cues whose line is unset get a line assigned below.
            if (cue.cue.line == Cue.DIMEN_UNSET) {
                cuesWithoutLine.add(cue);
            } else {
                cuesWithLine.add(cue.cue);
            }
        }
        // Collections.sort is stable, so cues with equal start times keep their list order.
        Collections.sort(cuesWithoutLine, (lhs, rhs) -> compareByStart(lhs, rhs));
        for (int i = 0; i < cuesWithoutLine.size(); ++i) {
            // The earliest-starting cue gets line -1, the next -2, and so on. These cues come
            // after the cues that already had a line.
            cuesWithLine.add(cuesWithoutLine.get(i).cue.buildUpon().setLine(-1 - i, 1).build());
        }
        return cuesWithLine;
    }

    @Override
    public int getEventCount() {
        return sortedEventTimes.length;
    }

    private static int compareByStart(TimedCue lhs, TimedCue rhs) {
        return Long.compare(lhs.startTimeUs, rhs.startTimeUs);
    }
}
