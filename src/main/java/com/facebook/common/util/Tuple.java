/*
 * Holds a fixed pair of references with null-tolerant value equality, a hash built from both
 * elements and a bracketed text form, so that equal pairs behave alike in hash-based collections.
 */
package com.facebook.common.util;

/**
 * <pre>
 * Tuple<T0, T1> t2 = new Tuple<T0, T1>(x, y);
 *  - or -
 * Tuple<T0, T1> t2 = Tuple.create(x, y);
 * </pre>
 */
public class Tuple<T0, T1>
{
    public final T0 d0;
    public final T1 d1;

    public static <T0, T1> Tuple<T0, T1> create(
        T0 _d0, T1 _d1)
    {
        return new Tuple<T0, T1>(_d0, _d1);
    }

    public Tuple(T0 _d0, T1 _d1)
    {
        d0 = _d0;
        d1 = _d1;
    }

    @Override public int hashCode()
    {
        // XOR of both element hashes, where a null element adds nothing; (a, b) and (b, a)
        // therefore hash alike, and (x, x) hashes to 0.
        int hashcode = 0;

        if (d0 != null)
        {
            hashcode ^= d0.hashCode();
        }

        if (d1 != null)
        {
            hashcode ^= d1.hashCode();
        }

        return hashcode;
    }

    @Override public boolean equals(Object other)
    {
        boolean retval = false;

        if (other != null && other instanceof Tuple<?, ?>)
        {
            Tuple<?, ?> other_casted = (Tuple<?, ?>)other;

            // Same reference, which covers both null, or left-side equals makes an element match;
            // generic types are not compared.
            if ((d0 == other_casted.d0 || (d0 != null &&
                    d0.equals(other_casted.d0))) &&
                (d1 == other_casted.d1 || (d1 != null &&
                    d1.equals(other_casted.d1))))
            { retval = true; }
        }

        return retval;
    }

    @Override public String toString()
    {
        String retString = "<";

        // A null element prints as nothing, so (null, 5) gives "<:5>".
        if (d0 != null) { retString += d0; }
        retString += ':';
        if (d1 != null) { retString += d1; }

        return retString + '>';
    }
}
