/*
 * Exposes one int constant, value, with no other members.
 */
package app.resources.ids;

public abstract class ResourceIdsG {
    public static final int value = 2131427478;
}
