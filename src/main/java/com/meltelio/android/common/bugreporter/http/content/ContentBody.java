package com.meltelio.android.common.bugreporter.http.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>The base interface defining a body for an HTTP entity, 
 * usually this body represents the contents of a 
 * file in the HTTP request.</p>
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Writes the data that this body represents to the {@link OutputStream}.
     * 
     * @param out the stream that the body will be written to.
     * @throws IOException Signals an I/O error while writing to the given
     *  stream.
     */
    void writeTo(OutputStream out) throws IOException;
    
    /**
     * Returns the content body's filename. 
     *
     * @return The filename for the content body, or {@code null}
     * is not applicable.
     */
    String getFilename();
    
}
