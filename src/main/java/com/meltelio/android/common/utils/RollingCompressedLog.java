package com.meltelio.android.common.utils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.google.common.io.ByteSink;
import com.meltelio.android.common.utils.MeltelioExecutors;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

/**
 * A buffered log that counts the lines written through {@link #newline()}.
 *
 * <p>Once it reaches linesToBuffer lines, it closes the current file, copies it to a GZIP file in
 * the background, and deletes the original.
 */
public class RollingCompressedLog extends BufferedLog {

  private final int maxLinesToBuffer;
  private int numLinesBuffered;

  private final Executor executor;

  public RollingCompressedLog(String filenamePrefix, int linesToBuffer) {
    super(filenamePrefix);
    this.maxLinesToBuffer = linesToBuffer;
    this.executor = MeltelioExecutors.CACHED_EXECUTOR;
    numLinesBuffered = 0;
  }

  /**
   * The roll happens after the newline is written, so each file ends with exactly maxLinesToBuffer
   * lines.
   */
  public void newline() throws IOException {
    writer().write("\n");
    ++numLinesBuffered;
    if (numLinesBuffered >= maxLinesToBuffer) {
      rollAndCompress();
      numLinesBuffered = 0;
    }
  }

  private void rollAndCompress() throws IOException {
    Logger.d("called");
    Preconditions.checkState(file.isPresent());
    Preconditions.checkState(writer.isPresent());

    // We asynchronously do the compression.  "uncompressedFile" is captured before the file
    // field is reset, so that the closure below operates on the right file.

    final File uncompressedFile = file.get();
    // Closing before the copy flushes the buffered data. Clearing writer and file makes the base
    // class open a new file on its next write.
    writer.get().close();
    writer = Optional.absent();
    file = Optional.absent();
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Runs on a shared background executor, so the copy can overlap later writes. A
              // failed copy leaves the uncompressed file in place.
              Files.asByteSource(uncompressedFile).copyTo(
                  new ByteSink() {
                    @Override
                    public OutputStream openStream() throws IOException {
                      File compressedFile = new File(uncompressedFile.getPath() + ".gz");
                      return new GZIPOutputStream(
                          new BufferedOutputStream(new FileOutputStream(compressedFile)));
                    }
                  });
              // Remove the uncompressed file once we've copied it.
              uncompressedFile.delete();
            } catch (IOException e) {
              Logger.e(e);
            }
          }
        });
  }
}
