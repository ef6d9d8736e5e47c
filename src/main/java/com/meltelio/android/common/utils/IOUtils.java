package com.meltelio.android.common.utils;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
  /** The whole stream, read as UTF-8 text. */
  public static String textFromInputSupplier(InputSupplier<? extends InputStream> supplier)
      throws IOException {
    return CharStreams.toString(CharStreams.newReaderSupplier(supplier, Charsets.UTF_8));
  }
}
