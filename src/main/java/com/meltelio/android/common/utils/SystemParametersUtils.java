/*
 * Builds, once per process, a fixed snapshot of device and app facts and derives three views of
 * it. Parameters finds its public non-transient fields by reflection and sorts them by name. In
 * that order it builds a sorted name-to-value map, a single-quoted JSON-like string and a base64
 * SHA-1 of that string, so equal values always give the same digest.
 */
package com.meltelio.android.common.utils;

import android.os.Build;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.meltelio.android.common.VersionInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class SystemParametersUtils {
    /**
     * These two must stay above PARAMETERS: static fields initialize in text order, and PARAMETERS
     * reads them.
     */
    private static final String PROC_VERSION = SystemUtils.getProcVersion();
    private static final String APP_VERSION = VersionInfo.instance().getSimpleVersion();

    public static final Parameters PARAMETERS =
            new Parameters(Build.VERSION.SDK_INT,
                    Build.MODEL,
                    APP_VERSION,
                    PROC_VERSION,
                    SystemUtils.tunDeviceExists()?"yes":"no",
                    SystemUtils.vpnDialogsApkExist()?"yes":"no",
                    new EncodingUtils.AndroidEncodingUtils());

    public static class Parameters {
        public final String apiLevel;
        public final String model;
        public final String appVersion;
        public final String kernelVersion;
        public final String hasDevTun;
        public final String hasVpnDialogsApk;

        /**
         * Marked transient so getFields leaves them out of the map, string and digest they
         * themselves hold.
         */
        public final transient SortedMap<String, String> sortedMap;
        public final transient String json;
        public final transient String sha1;

        /**
         * Resolved once when Parameters is initialized; the sorted order is apiLevel, appVersion,
         * hasDevTun, hasVpnDialogsApk, kernelVersion, model.
         */
        private static final Field[] SORTED_FIELDS = getFields();

        private static Field[] getFields() {
            List<Field> fields = new ArrayList<Field>();
            // getFields returns public fields only, so the private static SORTED_FIELDS is not
            // picked up; a new public field joins the digest unless marked transient.
            for (Field field : Parameters.class.getFields()) {
                if (!Modifier.isTransient(field.getModifiers())) {
                    fields.add(field);
                }
            }
            Field[] result = fields.toArray(new Field[0]);
            Arrays.sort(result, 0, result.length, new Comparator<Field>() {
                @Override
                public int compare(Field lhs, Field rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            return result;
        }

        /**
         * The six values must be assigned before the transient fields are computed, because those
         * read them back through reflection.
         */
        public Parameters(int apiLevel, String model, String appVersion,
                   String kernelVersion, String hasDevTun, String hasVpnDialogsApk,
                   EncodingUtils base64utils) {
            // Each reflected field must be a String, since getFieldValue casts; the int level is
            // stored as its decimal text.
            this.apiLevel = Integer.toString(apiLevel);
            this.model = model;
            this.appVersion = appVersion;
            this.kernelVersion = kernelVersion;
            this.hasDevTun = hasDevTun;
            this.hasVpnDialogsApk = hasVpnDialogsApk;

            // calculate the transient fields
            sortedMap = asSortedMap();
            json = asJson();
            sha1 = calcSha1(base64utils);
        }

        private String getFieldValue(Field f) {
            String value = "";
            try {
                // An IllegalAccessException leaves the value as the empty string.
                value = (String) f.get(this);
            } catch (IllegalAccessException e) {
            }
            return value;
        }

        private SortedMap<String, String> asSortedMap() {
            SortedMap<String, String> result = new TreeMap<String, String>();
            for (Field f : SORTED_FIELDS) {
                result.put(f.getName(), getFieldValue(f));
            }
            return result;
        }

        /**
         * This method doesn't escape any chars, so it may not be proper JSON but enough for
         * calculating the digest.
         */
        private String asJson() {
            StringBuilder result = new StringBuilder("{");
            boolean first = true;
            for (Field f : SORTED_FIELDS) {
                if (first) {
                    first = false;
                } else {
                    result.append(",");
                }
                // Each entry looks like 'model':'value', joined by commas in sorted field order.
                result.append("'").append(f.getName()).append("':'").append(getFieldValue(f)).append("'");
            }
            result.append("}");
            return result.toString();
        }

        private String calcSha1(EncodingUtils base64utils) {
            // Rebuilds the JSON-like string, hashes its UTF-8 bytes with SHA-1 and passes the
            // 20-byte digest to the supplied encoder.
            return base64utils.encodeBase64(Hashing.sha1().newHasher().putString(asJson(), Charsets.UTF_8).hash().asBytes());
        }
    }
}
