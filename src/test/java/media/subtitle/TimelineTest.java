/*
 * Checks the two subtitle timelines. MultiEventTimeline turns timed cues into sorted event times
 * and, for a given time, the active cues, placing cues with an unset line itself.
 * SingleEventTimeline shows one list of cues from time 0 on.
 */
package media.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimelineTest {
    /**
     * Cue.DIMEN_UNSET leaves the line for the timeline to fill in.
     */
    private static Cue cue(String text, float line) {
        return new Cue.Builder().setText(text).setLine(line, 0).build();
    }

    @Test
    public void multiEventTimelineListsEventsAndActiveCues() {
        Cue placed = cue("placed", 5);
        // The cues are given out of order; the events come out sorted as 0, 10, 20, 30, 40, 60,
        // one for each distinct start or end time.
        MultiEventTimeline timeline = new MultiEventTimeline(Arrays.asList(
                new TimedCue(cue("late", Cue.DIMEN_UNSET), 30, 60),
                new TimedCue(placed, 0, 20),
                new TimedCue(cue("early", Cue.DIMEN_UNSET), 10, 40)));
        assertEquals(6, timeline.getEventCount());
        assertEquals(10, timeline.getEventTimeUs(1));
        // The next event is the first one strictly after the given time: index 1 (10) after 0,
        // index 2 (20) after 15, and none (-1) after 60, the last.
        assertEquals(1, timeline.getNextEventIndex(0));
        assertEquals(2, timeline.getNextEventIndex(15));
        assertEquals(-1, timeline.getNextEventIndex(60));
        assertThrows(IllegalArgumentException.class, () -> timeline.getEventTimeUs(6));

        // At 10, "placed" (0–20) and "early" (10–40) are active; "placed" comes back as the same
        // object, while "early", whose line was unset, gets line -1.
        List<?> cues = timeline.getCues(10);
        assertEquals(Arrays.asList(placed), cues.subList(0, 1));
        assertEquals("early", ((Cue) cues.get(1)).text);
        assertEquals(-1f, ((Cue) cues.get(1)).line, 0f);
        // At 30, "placed" has ended; the unset cues follow their start order, and "late" goes on
        // line -2 with lineType 1.
        List<?> later = timeline.getCues(30);
        assertEquals(Arrays.asList("early", "late"), Arrays.asList(((Cue) later.get(0)).text, ((Cue) later.get(1)).text));
        assertEquals(-2f, ((Cue) later.get(1)).line, 0f);
        assertEquals(1, ((Cue) later.get(1)).lineType);
        // "late" ends at 60 and shows nothing there, so an end time is exclusive.
        assertEquals(Collections.emptyList(), timeline.getCues(60));
    }

    @Test
    public void singleEventTimelineShowsItsCuesFromTimeZero() {
        List<Cue> cues = new ArrayList<>(Arrays.asList(cue("a", 1)));
        SingleEventTimeline timeline = new SingleEventTimeline(cues);
        assertEquals(1, timeline.getEventCount());
        // The only event is at 0: it is next for any earlier time, and nothing follows it.
        assertEquals(0, timeline.getNextEventIndex(-1));
        assertEquals(-1, timeline.getNextEventIndex(0));
        assertEquals(0, timeline.getEventTimeUs(0));
        assertThrows(IllegalArgumentException.class, () -> timeline.getEventTimeUs(1));
        assertEquals(Collections.emptyList(), timeline.getCues(-1));
        // The cue added after construction is expected in the result, so the timeline holds the
        // caller's list, not a copy.
        cues.add(cue("b", 2));
        assertEquals(cues, timeline.getCues(0));
    }
}
