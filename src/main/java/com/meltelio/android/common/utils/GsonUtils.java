/*
 * Gson helpers that parse a JSON object string into a map, and that save or load one object as
 * gzipped JSON in a private file. Save and load must use the same file name, since load looks for
 * it under getFilesDir(), where openFileOutput writes.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.io.Closer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GsonUtils {
  public static Map<String, ?> jsonObjectStringToMap(Gson gson, String jsonObjectString) {
    // The anonymous TypeToken subclass keeps the generic Map type at runtime, which a plain
    // Map.class could not.
    Type type = new TypeToken<Map<String, ?>>(){}.getType();
    return gson.fromJson(jsonObjectString, type);
  }

  /**
   * Writes the object as gzipped JSON to a private file of the app. A write error is logged.
   */
  public static <T> void saveJsonToFile(Gson gson, String filePath, Context context, T object)
      throws IOException {
    final Closer closer = Closer.create();
    try {
      // MODE_PRIVATE replaces any existing file, and the name must be a plain file name with no
      // path separators.
      final OutputStream outputStream = closer.register(context.openFileOutput(filePath,
          Context.MODE_PRIVATE));
      final OutputStream zipOutputStream = closer.register(new GZIPOutputStream(outputStream));
      final Writer writer = closer.register(new OutputStreamWriter(zipOutputStream));
      gson.toJson(object, writer);
    } catch (IOException e) {
      // IOExceptions while writing are logged, not thrown; an error raised by the close in finally
      // can still propagate.
      Logger.e(e);
    } catch (Throwable t) {
      throw closer.rethrow(t);
    } finally {
      // Closing runs from the writer to the gzip stream to the file, which flushes the text and
      // writes the gzip trailer.
      closer.close();
    }
  }

  /**
   * Reads what saveJsonToFile wrote; a missing, unreadable or unparsable file gives absent.
   */
  public static <T> Optional<T> loadJsonFromFile(Gson gson, String filePath, Context context,
                                                 Class<T> type) throws IOException {
    File file = new File(context.getFilesDir(), filePath);
    if (!file.exists() || !file.canRead()) {
      return Optional.absent();
    }
    final Closer closer = Closer.create();
    try {
      // Only runtime errors, such as a Gson parse failure, become absent; an IOException from
      // opening the file or reading the gzip header propagates.
      final InputStream inputStream = closer.register(context.openFileInput(filePath));
      final InputStream zipInputStream = closer.register(new GZIPInputStream(inputStream));
      final Reader reader = closer.register(new InputStreamReader(zipInputStream));
      return Optional.fromNullable(gson.fromJson(reader, type));
    } catch (RuntimeException e) {
      // Likely a json parsing issue
      return Optional.absent();
    } finally {
      closer.close();
    }
  }
}
