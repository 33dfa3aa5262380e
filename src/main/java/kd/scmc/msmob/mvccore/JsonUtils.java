/*
 * Uses one shared Jackson mapper to turn objects into JSON and back, including typed lists.
 * Unknown properties are ignored on read, and Jackson's checked errors are rethrown as
 * RuntimeException.
 */
package kd.scmc.msmob.mvccore;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JsonUtils {

    private static final JsonMapper jsonMapper = new JsonMapper();

    static {
        // Without this setting, JSON carrying a property that the target class lacks would fail to
        // read instead of that property being skipped.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static String serialize(Object vo) {
        try {
            return jsonMapper.writeValueAsString(vo);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T deserialize(String jsonString, Class<T> resultClass) {
        // Null or empty input yields null rather than a parse error.
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return jsonMapper.readValue(jsonString, resultClass);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> deserializeList(String jsonString, Class<T> resultClass) {
        if (StringUtils.isEmpty(jsonString)) {
            // Empty input gives a new empty list, not null.
            return new ArrayList<>();
        }
        try {
            // The element type is built explicitly; reading into plain List.class would turn
            // object elements into maps instead of T.
            JavaType javaType = jsonMapper.getTypeFactory().constructCollectionType(List.class, resultClass);
            return jsonMapper.readValue(jsonString, javaType);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
