package com.meltelio.android.common.utils;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A log written through a buffered writer into a file named from the prefix and the time the file
 * is opened. When file and writer are cleared, the next writer() opens a new file.
 */
public class BufferedLog {
  private final String filenamePrefix;
  protected Optional<File> file = Optional.absent();
  protected Optional<Writer> writer = Optional.absent();

  public BufferedLog(String filenamePrefix) {
    this.filenamePrefix = filenamePrefix;
  }

  protected Writer writer() throws IOException {
    if (!writer.isPresent()) {
      // The millisecond time keeps each opened file distinct, e.g. "log_Main-1234.log".
      File newFile = new File(filenamePrefix + "-" + System.currentTimeMillis() + ".log");
      // If opening the stream throws, file and writer stay absent and the next call tries again.
      writer = Optional.<Writer>of(new BufferedWriter(
          new OutputStreamWriter(new FileOutputStream(newFile), Charsets.UTF_8)));
      file = Optional.of(newFile);
    }
    return writer.get();
  }
}
