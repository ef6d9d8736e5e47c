package com.meltelio.android.common.utils;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtils {
  /** The whole stream, read as UTF-8 text; a read failure is thrown unchecked. */
  public static String textFromInputSupplier(InputSupplier<? extends InputStream> supplier) {
    try {
      InputStream in = supplier.getInput();
      try {
        return CharStreams.toString(new InputStreamReader(in, Charsets.UTF_8));
      } finally {
        // Closed even when the read fails.
        in.close();
      }
    } catch (IOException e) {
      // A failure of getInput, of the read or of close ends up here.
      throw new RuntimeException(e);
    }
  }
}
