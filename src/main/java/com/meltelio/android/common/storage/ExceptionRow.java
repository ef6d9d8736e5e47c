/*
 * One stored exception record, read from a cursor and written in the legacy binary form.
 */
package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.io.DataOutputStream;
import java.io.IOException;

public class ExceptionRow extends SyncableRow {
    private String message;
    private String name;
    private long time;

    public ExceptionRow(Cursor c) {
        super(c);
        this.time = c.getLong(c.getColumnIndexOrThrow("time"));
        this.name = c.getString(c.getColumnIndexOrThrow("name"));
        this.message = c.getString(c.getColumnIndexOrThrow("message"));
        // A null message becomes "", so serialize writes a length of 0 for it.
        if (this.message == null) {
            this.message = "";
        }
    }

    /**
     * Layout: the time in whole seconds as a 4-byte int, then the name and the message, each as a
     * 4-byte length followed by one byte per char. For example, a time of 5500 ms is written as 5.
     */
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt((int) (this.time / 1000));
        dos.writeInt(this.name.length());
        dos.writeBytes(this.name);
        dos.writeInt(this.message.length());
        dos.writeBytes(this.message);
    }
}
