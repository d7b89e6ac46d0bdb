/*
 * Immutable pair with public final fields and value equality. equals accepts any Pair whatever its
 * type arguments. The hash is 31 * hash(Item1) + hash(Item2) with null counting as 0, so
 * Pair.of(null, null) hashes to 0, and toString prints "(a, b)".
 */
package store.shootout.shootoutapp.utilities;

import java.util.Objects;

public class Pair<K, V> {
    public final K Item1;
    public final V Item2;

    public Pair(final K item1, final V item2) {
        Item1 = item1;
        Item2 = item2;
    }

    public static <K, V> Pair<K, V> of(final K item1, final V item2) {
        return new Pair<>(item1, item2);
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Pair) {
            final Pair pair = (Pair)o;

            if (Objects.equals(Item1, pair.Item1) && Objects.equals(Item2, pair.Item2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Item1) * 31 + Objects.hashCode(Item2);
    }

    @Override
    public String toString() {
        return "(" + Item1 + ", " + Item2 + ")";
    }
}
