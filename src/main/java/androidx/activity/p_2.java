/*
 * Declares two int constants, a and b, and nothing else.
 */
package androidx.activity;

public abstract class p_2 {
    public static final int a = 2131231142;
    public static final int b = 2131235065;
}
