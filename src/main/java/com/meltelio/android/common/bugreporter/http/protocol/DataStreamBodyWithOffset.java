package com.meltelio.android.common.bugreporter.http.protocol;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends dataLength bytes of the file starting at offset, e.g. offset 100 and dataLength 50 sends
 * bytes 100 to 149.
 */
public class DataStreamBodyWithOffset extends ContentBodyImpl {
    
    private final File file;
	private final long offset;
	private final long dataLength;


    /**
     * @param file The File from which the binary data will be obtained.
     * @param mimeType The MIME type of this entity.
     */
    public DataStreamBodyWithOffset(
            final File file,
            final String mimeType,
            final String fileName,
            long offset,
            long dataLength) {
        super(mimeType, dataLength, fileName);
        this.file = file;
        this.offset = offset;
        this.dataLength = dataLength;
    }

    @Override
	public void doWriteTo(final OutputStream out) throws IOException {
    	Files.asByteSource(file).slice(offset, dataLength).copyTo(out);
    }
    
   
}
