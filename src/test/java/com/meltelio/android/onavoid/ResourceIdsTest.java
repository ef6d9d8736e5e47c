package com.meltelio.android.onavoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

/** Every symbol in aapt's R.txt has the same value in both handwritten R classes. */
public class ResourceIdsTest {
  /**
   * Maps "type/name" to the value of every public field in the R class's nested classes. Arrays go
   * through Arrays.toString so they compare with the parsed R.txt values.
   */
  private static Map<String, String> constants(Class<?> r) throws Exception {
    Map<String, String> ids = new TreeMap<>();
    for (Class<?> type : r.getDeclaredClasses()) {
      for (Field f : type.getFields()) {
        Object v = f.get(null);
        ids.put(type.getSimpleName() + "/" + f.getName(), v instanceof int[] ? Arrays.toString((int[]) v) : v.toString());
      }
    }
    return ids;
  }

  @Test
  public void aaptSymbolsMatchBothRClasses() throws Exception {
    Map<String, String> app = constants(com.meltelio.android.onavoid.R.class);
    Map<String, String> common = constants(com.meltelio.android.common.R.class);
    int checked = 0;
    for (String line : Files.readAllLines(Paths.get(System.getProperty("aapt.out", "target/aapt"), "R.txt"))) {
      // "int layout main 0x7f030000" or "int[] styleable Foo { 0x7f010000, 0x7f010001 }"
      String[] p = line.split(" ", 4);
      String key = p[1] + "/" + p[2];
      String value;
      if (p[0].equals("int[]")) {
        // Braces and whitespace are stripped. An empty array leaves "", and splitting "" would
        // give one empty piece that Integer.decode rejects, so it is handled apart.
        String inner = p[3].replaceAll("[{}\\s]", "");
        int[] values = inner.isEmpty() ? new int[0]
            : Arrays.stream(inner.split(",")).mapToInt(s -> Integer.decode(s)).toArray();
        value = Arrays.toString(values);
      } else {
        // Integer.decode accepts the 0x prefix that R.txt uses.
        value = Integer.decode(p[3]).toString();
      }
      // Every symbol must be in the app's R. The common R only has to agree on the symbols it
      // declares.
      assertEquals(key, value, app.get(key));
      if (common.containsKey(key)) {
        assertEquals("common " + key, value, common.get(key));
      }
      checked++;
    }
    // Fails if R.txt had no lines, so an empty file cannot pass.
    assertTrue(checked > 0);
  }
}
