package common;

import java.util.Arrays;

public final class Util {
    private Util() {}

    /**
     * Returns the index of the first element greater than value (greater or equal when
     * inclusive), or array.length when there is none. With stayInBounds the result is at most
     * array.length - 1. The array must be sorted.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive,
            boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else if (inclusive) {
            // binarySearch may land on any of several equal elements; go back to the first.
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
        } else {
            // Step past all elements equal to value.
            while (index < array.length && array[index] == value) {
                index++;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
