/*
 * Passes writes to the wrapped stream until a fixed byte limit is reached, then writes what still
 * fits and throws LimitExceededException for the rest. mCount never exceeds mLimit.
 */
package com.meltelio.android.common.bugreporter.http.protocol;

import com.google.common.base.Preconditions;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LimitOutputStream extends FilterOutputStream {

	private final long mLimit;
	private long mCount;
	
	public LimitOutputStream(OutputStream out, long limit) {
		super(out);
		Preconditions.checkArgument(limit >= 0, "Limit must be non-negative");
		mLimit = limit;
	}
	
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
    	// Example: limit 10, count 8 and length 5 give 2, so two bytes are written and an excess
    	// of 3 is reported. The cast is safe because the result is at most length.
    	int adjustedLength = (int)Math.min((long)length, mLimit - mCount);
    	if (adjustedLength > 0) {
    		out.write(buffer, offset, adjustedLength);
    		mCount += adjustedLength;
    	}
    	if (adjustedLength < length) {
    		throw new LimitExceededException(mLimit, length - adjustedLength);
    	}
    }
	
	@Override
	public void write(int oneByte) throws IOException {
		if (mCount >= mLimit) {
			throw new LimitExceededException(mLimit, 1);
		}
		out.write(oneByte);
		mCount++;
	}

}
