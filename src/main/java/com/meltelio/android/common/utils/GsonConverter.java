package com.meltelio.android.common.utils;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stores the entries of a Tape queue as UTF-8 JSON.
 */
public class GsonConverter<T> implements FileObjectQueue.Converter<T> {
  private final Gson gson;
  private final Class<T> type;

  public GsonConverter(Gson gson, Class<T> type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T from(byte[] bytes) throws IOException {
    // Decoded as UTF-8, the charset that toStream writes.
    return gson.fromJson(new String(bytes, Charsets.UTF_8), type);
  }

  @Override
  public void toStream(T object, OutputStream bytes) throws IOException {
    Writer writer = new OutputStreamWriter(bytes, Charsets.UTF_8);
    gson.toJson(object, writer);
    // The writer buffers, so only the flush puts the JSON into the stream. The stream is left open
    // because the queue owns it.
    writer.flush();
  }
}
