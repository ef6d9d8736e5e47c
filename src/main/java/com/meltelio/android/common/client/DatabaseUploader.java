/*
 * Packs the app's meltelio database file into a deflate-compressed byte array, which
 * BufferUploader sends. The path is built from the app id: for example, appId com.example.app
 * gives /data/data/com.example.app/databases/meltelio.
 */
package com.meltelio.android.common.client;

import android.content.Context;

import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.meltelio.android.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

public class DatabaseUploader extends BufferUploader
{
    private final String DATABASE_PATH;

    public DatabaseUploader(Context context, String appId)
    {
        super(context);

        DATABASE_PATH = String.format("/data/data/%s/databases/meltelio", appId);
    }

    @Override
    protected byte[] getPackedBuffer() throws IOException
    {
        final ByteArrayOutputStream baos;
        final DeflaterOutputStream zos;

        baos = new ByteArrayOutputStream();
        zos = new DeflaterOutputStream(baos);
        byte[] result;
        boolean completed = false;
        try
        {
            try
            {
                // A failed copy is only logged, so the bytes deflated up to that point are still
                // finished and returned instead of an exception being raised.
                Files.copy(new File(DATABASE_PATH), zos);
            }
            catch (IOException e)
            {
                Logger.e(e);
            }

            try
            {
                // finish completes the deflater, so the bytes taken here hold the
                // complete stream.
                zos.finish();
                result = baos.toByteArray();
            }
            catch (IOException e)
            {
                Logger.e(e);
                // If finishing fails, the upload body falls back to an empty array.
                result = new byte[0];
            }
            completed = true;
        }
        finally
        {
            // Close errors are swallowed only once the buffer was produced.
            Closeables.close(zos, completed);
        }
        return result;
    }
}
