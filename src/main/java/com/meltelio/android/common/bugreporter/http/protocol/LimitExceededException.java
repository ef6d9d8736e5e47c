/*
 * IOException raised when a write would pass a byte limit; the message gives the limit and the
 * excess.
 */
package com.meltelio.android.common.bugreporter.http.protocol;

import java.io.IOException;

public class LimitExceededException extends IOException {
	
	@SuppressWarnings("unused")
	public LimitExceededException(long limitBytes, int excessBytes) {
		super("Exceeded limit of " + limitBytes + " bytes by " + excessBytes + " bytes");
	}

}
