package com.facebook.common.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's shared Jackson mapper (no registry serves it): one ObjectMapper for the
 * process, and the getJsonFactory() accessor that the Jackson of this build no longer has.
 */
public class FbObjectMapper extends ObjectMapper {

    private static FbObjectMapper sInstance;

    private FbObjectMapper(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    public static synchronized FbObjectMapper getInstance() {
        if (sInstance == null) {
            sInstance = new FbObjectMapper(new JsonFactory());
        }
        return sInstance;
    }

    public JsonFactory getJsonFactory() {
        return getFactory();
    }
}
