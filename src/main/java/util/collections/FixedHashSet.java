/*
 * A HashSet that can be created only through of, which gathers the elements into a temporary set,
 * dropping duplicates, and then copies it. The set can still be modified.
 */
package util.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FixedHashSet<E> extends HashSet<E> {
    private FixedHashSet(Set<E> source) {
        super(source);
    }

    public static <E> FixedHashSet<E> of(E... elements) {
        HashSet<E> set = new HashSet<>(elements.length);
        Collections.addAll(set, elements);
        return new FixedHashSet<>(set);
    }
}
