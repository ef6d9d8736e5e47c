/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.meltelio.android.onavoid;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String CONTENT_PROVIDER="com.meltelio.android.common.CONTENT_PROVIDER";
    }
}
