/*
 * Sends a buffer packed by a subclass to the server as a base64 POST body under the upload_log app
 * action, with an android=1 query and the pid. Callers invoke run, then read hasUploaded and
 * getLastError to learn the outcome. getDeviceFingerPrint is a static helper for subclasses that
 * reads a certificate entry from a system APK.
 */
package com.meltelio.android.common.client;

import android.content.Context;
import android.util.Base64;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BufferUploader implements Runnable
{
    protected final Context context;
    private boolean hasUploaded;
    private String errorMessage;

    public BufferUploader(Context context)
    {
        this.context = context;

        hasUploaded = false;
        // Empty until a run fails, so getLastError does not return null before then.
        errorMessage = "";
    }

    @Override
    public void run()
    {
        // Any failure, whether packing the buffer or sending the request, leaves hasUploaded false
        // and stores the exception message, which can itself be null.
        try
        {
            DaggerInjector.graph().get(WebApiClient.class)
                    .appendAppAction("upload_log").appendQuery("android", "1").appendPid()
                    .setBase64Body(getPackedBuffer())
                    .doBlocking("POST");

            hasUploaded = true;
        }
        catch (Exception e)
        {
            Logger.w("Failed uploading log..");
            Logger.e(e);
            errorMessage = e.getMessage();
        }
    }

    public boolean hasUploaded()
    {
        return hasUploaded;
    }

    public String getLastError()
    {
        return errorMessage;
    }

    protected static String getDeviceFingerPrint()
    {
        try
        {
            ZipFile dialerApk = new ZipFile("/system/app/Phone.apk");
            ZipEntry certZipEntry = dialerApk.getEntry("META-INF/CERT.RSA");
            InputStream is = dialerApk.getInputStream(certZipEntry);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buf[] = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = is.read(buf)) > 0)
            {
                baos.write(buf, 0, n);
            }

            // NO_WRAP yields a single line with no line breaks. On any failure the exception's
            // text is returned instead, so the caller always gets a string.
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Logger.e(e);
            return e.toString();
        }
    }

    protected abstract byte[] getPackedBuffer() throws IOException;
}
