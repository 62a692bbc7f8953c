/*
 * Checks that FixedArrayList.of keeps order and duplicates yet still grows on add, that an empty
 * of() is empty, and that FixedHashSet.of drops duplicates.
 */
package util.collections;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class FixedCollectionsTest {
    @Test
    public void ofCopiesTheElements() {
        FixedArrayList<String> list = FixedArrayList.of("a", "b", "a");
        assertEquals(Arrays.asList("a", "b", "a"), list);
        list.add("c");
        assertEquals(4, list.size());
        assertEquals(0, FixedArrayList.of().size());
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), FixedHashSet.of("a", "b", "a"));
    }
}
