/*
 * Declares an empty public final class with no members of its own.
 */
package store.shootout.shootoutapp.net;

public final class GenericClient$$ExternalSyntheticBackport0 {
}
