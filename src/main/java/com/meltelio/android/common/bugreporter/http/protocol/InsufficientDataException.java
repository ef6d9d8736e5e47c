/*
 * IOException raised when a body writes fewer bytes than it declared; the message gives both the
 * expected and the actual count.
 */
package com.meltelio.android.common.bugreporter.http.protocol;

import java.io.IOException;

public class InsufficientDataException extends IOException {
	
	@SuppressWarnings("unused")
	public InsufficientDataException(long bytesWritten, long totalBytes) {
		super("Expected " + totalBytes + " bytes but got " + bytesWritten + " bytes");
	}

}
