/*
 * Immutable four-value tuple with value equality over all four fields, a weighted hash, and a "(a,
 * b, c, d)" string form. equals accepts any Quadruple whatever its type arguments, and null fields
 * compare equal only to null.
 */
package store.shootout.shootoutapp.utilities;

import java.util.Objects;

public class Quadruple<T1, T2, T3, T4> {
    public final T1 Item1;
    public final T2 Item2;
    public final T3 Item3;
    public final T4 Item4;

    public Quadruple(final T1 item1, final T2 item2, final T3 item3, final T4 item4) {
        Item1 = item1;
        Item2 = item2;
        Item3 = item3;
        Item4 = item4;
    }

    public static <T1, T2, T3, T4> Quadruple<T1, T2, T3, T4> of(final T1 item1, final T2 item2, final T3 item3, final T4 item4) {
        return new Quadruple<>(item1, item2, item3, item4);
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Quadruple) {
            final Quadruple quadruple = (Quadruple)o;

            if (    Objects.equals(Item1, quadruple.Item1) &&
                    Objects.equals(Item2, quadruple.Item2) &&
                    Objects.equals(Item3, quadruple.Item3) &&
                    Objects.equals(Item4, quadruple.Item4)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field's hash is weighted by 31, 15, 7 or 3, with null counting as 0. For example,
        // Quadruple.of(1, 0, 0, 0) hashes to 31 and Quadruple.of(0, 0, 0, 1) to 3.
        return  Objects.hashCode(Item1) * 31 +
                Objects.hashCode(Item2) * 15 +
                Objects.hashCode(Item3) * 7 +
                Objects.hashCode(Item4) * 3;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "(" + Item1 + ", " + Item2 + ", " + Item3 + ", " + Item4 + ")";
    }
}
