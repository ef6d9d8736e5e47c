package com.meltelio.android.common.bugreporter.http.protocol;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a whole file; its length is read once at construction.
 */
public class DataStreamBody extends ContentBodyImpl {
    
    private final File file;


    /**
     * @param file The File from which the binary data will be obtained.
     * @param mimeType The MIME type of this entity.
     */
    public DataStreamBody(
            final File file,
            final String mimeType,
            final String fileName) {
        // If the file grows later, the extra bytes trip the limit; if it shrinks, the write fails
        // as insufficient data.
        super(mimeType, file.length(), fileName);
        this.file = file;
    }

    @Override
	public void doWriteTo(final OutputStream out) throws IOException {
        Files.asByteSource(file).copyTo(out);
    }
    
   
}
