/*
 * Serializes any rows to CSV bytes in memory, optionally gzipped. A caller-supplied
 * CsvRowSerializer writes each item into one shared CSVWriter, and a thread-local formatter gives
 * HH:mm:ss times per thread.
 */
package com.meltelio.android.common.utils;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Charsets;
import com.google.common.io.Closer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPOutputStream;

public class CsvUtils {

  public interface CsvRowSerializer<T> {
    public void writeInto(T item, CSVWriter writer);
  }

  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance on its first get().
   */
  public static final ThreadLocal<SimpleDateFormat> csvTimeFormatter = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected SimpleDateFormat initialValue() {
      return new SimpleDateFormat("HH:mm:ss");
    }
  };

  public static <T> byte[] serializeRowsToCsv(Iterable<T> rows,
                                              CsvRowSerializer<T> serializer,
                                              boolean useGzip) throws IOException {
    Closer closer = Closer.create();
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      closer.register(baos);
      OutputStream out = useGzip
          ? closer.register(new GZIPOutputStream(baos))
          : baos;
      // Fields are comma-separated and encoded as UTF-8, and '\0' is opencsv's no-quote setting,
      // so fields are written without quotes.
      CSVWriter writer = closer.register(new CSVWriter(
          closer.register(new OutputStreamWriter(out, Charsets.UTF_8)),
          ',',
          '\0'));

      for (T row : rows) {
        serializer.writeInto(row, writer);
      }

      // Close before reading the bytes so that gzip output is complete.
      closer.close();
      return baos.toByteArray();
    } catch (Throwable t) {
      throw closer.rethrow(t);
    } finally {
      // Closer closes in reverse registration order, from the CSV writer down to the byte stream;
      // this second close finds nothing left to close.
      closer.close();
    }
  }

}
