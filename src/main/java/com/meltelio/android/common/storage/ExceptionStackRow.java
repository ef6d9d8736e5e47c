/*
 * One stack frame of a stored exception, with its depth in the trace, read from a cursor and
 * written in the legacy binary form.
 */
package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.io.DataOutputStream;
import java.io.IOException;

public class ExceptionStackRow extends SyncableRow {
    private String className;
    private int depth;
    private String fileName;
    private int line;
    private String methodName;
    private long time;

    public ExceptionStackRow(Cursor c) {
        super(c);
        this.time = c.getLong(c.getColumnIndexOrThrow("time"));
        this.depth = c.getInt(c.getColumnIndexOrThrow("depth"));
        this.className = c.getString(c.getColumnIndexOrThrow("class_name"));
        this.methodName = c.getString(c.getColumnIndexOrThrow("method_name"));
        this.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
        this.line = c.getInt(c.getColumnIndexOrThrow("line"));
    }

    /**
     * Fields go in this exact order: seconds as an int (2999 ms gives 2), depth, then class,
     * method and file name, each as a 4-byte length plus one byte per char, then the line number.
     */
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt((int) (this.time / 1000));
        dos.writeInt(this.depth);
        dos.writeInt(this.className.length());
        dos.writeBytes(this.className);
        dos.writeInt(this.methodName.length());
        dos.writeBytes(this.methodName);
        dos.writeInt(this.fileName.length());
        dos.writeBytes(this.fileName);
        dos.writeInt(this.line);
    }
}
