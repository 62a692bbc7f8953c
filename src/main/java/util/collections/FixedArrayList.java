/*
 * An ArrayList that can be created only through of, which sizes it to the given elements and adds
 * them in order. The list can still be modified.
 */
package util.collections;

import java.util.ArrayList;
import java.util.Collections;

public class FixedArrayList<E> extends ArrayList<E> {
    private FixedArrayList(int capacity) {
        super(capacity);
    }

    public static <E> FixedArrayList<E> of(E... elements) {
        FixedArrayList<E> list = new FixedArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
