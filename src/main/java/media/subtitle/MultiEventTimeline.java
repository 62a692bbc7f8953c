package media.subtitle;

import common.Assertions;
import common.Util;
import text.Subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class MultiEventTimeline implements Subtitle {
    private final List cueHolders;
    /**
     * Interleaved as start0, end0, start1, end1 and so on.
     */
    private final long[] eventBounds;
    /**
     * Holds every start and end time sorted. For cues (0, 2) and (1, 3) it is [0, 1, 2, 3], and
     * the event count is 4.
     */
    private final long[] sortedStarts;

    public MultiEventTimeline(List cues) {
        // Copied first, so later changes to the argument do not alter the held cues.
        this.cueHolders = (List)Collections.unmodifiableList(new ArrayList(cues));
        this.eventBounds = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); ++i) {
            TimedCue cue = (TimedCue)cues.get(i);
            int index = i * 2;
            this.eventBounds[index] = cue.startTimeUs;
            this.eventBounds[index + 1] = cue.endTimeUs;
        }
        this.sortedStarts = Arrays.copyOf(eventBounds, eventBounds.length);
        Arrays.sort(sortedStarts);
    }

    @Override
    public int getNextEventIndex(long timeUs) {
        int index = Util.binarySearchCeil(sortedStarts, timeUs, false,false);
        // -1 means no event at or after timeUs.
        return index >= sortedStarts.length ? -1 : index;
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedStarts.length);
        return sortedStarts[index];
    }

    @Override
    public List getCues(long timeUs) {
        List cuesWithFractionalPosition = new ArrayList();
        List<TimedCue> cuesWithPixelPosition = new ArrayList<>();
        for (int i = 0; i < cueHolders.size(); ++i) {
            // A cue is active when start <= timeUs < end, so it drops out exactly at its end time.
            if (eventBounds[i * 2] > timeUs || timeUs >= eventBounds[i * 2 + 1]) {
                continue;
            }
            TimedCue cue = (TimedCue)cueHolders.get(i);
            // Only cues whose line is exactly -3.4028235E38f get a line assigned below.
            if (cue.cue.line == -3.4028235E38f) {
                cuesWithPixelPosition.add(cue);
            } else {
                cuesWithFractionalPosition.add(cue.cue);
            }
        }
        // The sort is stable, so cues with equal starts keep their input order.
        Collections.sort(cuesWithPixelPosition, (lhs, rhs) -> compareByStart(lhs, rhs));
        for (int i = 0; i < cuesWithPixelPosition.size(); ++i) {
            // Assigned lines run -1, -2, ... in start order. They are appended after all cues that
            // already had a line.
            cuesWithFractionalPosition.add(((TimedCue)cuesWithPixelPosition.get(i)).cue.buildUpon().setLine(-1 - i, 1).build());
        }
        return cuesWithFractionalPosition;
    }

    @Override
    public int getEventCount() {
        return sortedStarts.length;
    }

    private static int compareByStart(TimedCue lhs, TimedCue rhs) {
        return Long.compare(lhs.startTimeUs, rhs.startTimeUs);
    }
}
