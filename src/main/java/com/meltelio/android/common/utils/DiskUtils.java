package com.meltelio.android.common.utils;

import android.os.StatFs;

import java.io.File;

public class DiskUtils {
  /** The bytes of the files under directory, counted recursively. */
  public static long getDirectorySize(File directory) {
    long size = 0;
    // listFiles gives null for a plain file or an I/O error; those count as 0.
    File[] files = directory.listFiles();
    if (files != null) {
      for (File file : files) {
        size += file.isDirectory() ? getDirectorySize(file) : file.length();
      }
    }
    return size;
  }

  public static long getAvailableBytesOnDisk(File path) {
    return new StatFs(path.getPath()).getAvailableBytes();
  }

  public static long getTotalBytesOnDisk(File path) {
    return new StatFs(path.getPath()).getTotalBytes();
  }
}
