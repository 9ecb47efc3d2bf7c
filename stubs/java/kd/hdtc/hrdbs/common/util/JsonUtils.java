// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.JsonUtils: JSON text of maps, lists and beans, and
// back to a class or to a generic collection.
package kd.hdtc.hrdbs.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

public class JsonUtils {
    private static final SerializerFeature[] WRITE = {SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue};

    public static String toStr(Object value) {
        return JSON.toJSONString(value, WRITE);
    }

    public static String toString(Object value) throws IOException {
        try {
            return JSON.toJSONString(value, WRITE);
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static <T> T castType(String json, Class<T> type) {
        return JSON.parseObject(json, type, Feature.SupportNonPublicField);
    }

    /** Parses json as type with the given type arguments, e.g. (json, List.class, Map.class) gives a List of Maps. */
    public static <T> T cast(String json, Class<?> type, Class<?>... typeArguments) throws IOException {
        try {
            return JSON.parseObject(json, new ParameterizedTypeImpl(typeArguments, null, type), Feature.SupportNonPublicField);
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
