/*
 * Base for content bodies of a fixed byte size: subclasses supply the bytes through doWriteTo, and
 * writeTo checks the count against size. getContentLength reports that same size, so writeTo
 * either writes exactly that many bytes or throws.
 */
package com.meltelio.android.common.bugreporter.http.protocol;

import com.google.common.io.CountingOutputStream;
import com.meltelio.android.common.bugreporter.http.content.AbstractContentBody;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContentBodyImpl extends AbstractContentBody {
	
	private final long size;
	private final String fileName;
	
	public ContentBodyImpl(String mimeType, long size, String fileName) {
		super(mimeType);
		this.size = size;
		this.fileName = fileName;
	}
	
	@Override
	public final void writeTo(OutputStream out) throws IOException {
		// Writes past size fail inside LimitOutputStream, and the counter sees only bytes that got
		// through. Example: size 100 with an 80-byte source gives a count of 80 and an
		// InsufficientDataException.
		CountingOutputStream wrappedOut = new CountingOutputStream(new LimitOutputStream(out, size));
		doWriteTo(wrappedOut);
		long bytesWritten = wrappedOut.getCount();
		if (bytesWritten < size) {
			throw new InsufficientDataException(bytesWritten, size);
		}
	}
	
	@Override
	public String getTransferEncoding() {
		return "binary";
	}

	@Override
	public String getCharset() {
		return null;
	}
	
	@Override
	public long getContentLength() {
		return size;
	}
	
	@Override
	public String getFilename() {
		return fileName;
	}
	
	protected abstract void doWriteTo(OutputStream out) throws IOException;

}
