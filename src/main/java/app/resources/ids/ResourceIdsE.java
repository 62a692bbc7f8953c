/*
 * Exposes one int constant, value, with no other members.
 */
package app.resources.ids;

public abstract class ResourceIdsE {
    public static final int value = 2131165384;
}
