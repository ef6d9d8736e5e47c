package com.facebook.common.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;

/** Test utility for creating Jackson Parser that reads in a local resource file */
public class JsonFileParserUtil {
  public static JsonParser createJsonParser(Class<?> packageClass, String fileName)
      throws Exception {
    String json = loadFile(packageClass, fileName);
    // Parses with the shared mapper's factory so tests read JSON the way production code does.
    JsonFactory jsonFactory = FbObjectMapper.getInstance().getJsonFactory();
    return jsonFactory.createParser(json);
  }

  private static String loadFile(Class packageClass, String filename) {
    // Resolved relative to the package of packageClass unless the name starts with a slash; a
    // missing file gives null.
    final URL url = packageClass.getResource(filename);
    try {
      return Resources.toString(url, Charsets.UTF_8);
    } catch (IOException e) {
      // Read failures and missing files both end in the same RuntimeException, so callers see one
      // failure type.
      throw throwLoadFailure(filename, e);
    } catch (NullPointerException e) {
      // a missing resource yields a null URL, e.g. when intellij does not copy it
      // because it does not match compiler.xml <wildcardResourcePatterns>
      throw throwLoadFailure(filename, e);
    }
  }

  private static RuntimeException throwLoadFailure(String filename, Exception e) {
    // Throws instead of returning, so the throw at each call site never runs; it only lets the
    // compiler see that loadFile ends.
    throw new RuntimeException("Failed to find test file " + filename + ". If you're running in " +
        "intellij, you may need to modify compiler.xml <wildcardResourcePatterns> element to " +
        "include your test files as resources.", e);
  }
}
