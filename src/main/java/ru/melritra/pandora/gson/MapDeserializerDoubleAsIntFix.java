/*
 * Turns a JSON tree into plain Java maps, lists and scalar values for Gson, walking the tree
 * recursively in read. Objects become LinkedTreeMap instances, arrays become ArrayLists, and
 * numbers become Long or Double depending on whether they are whole.
 */
package ru.melritra.pandora.gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Expects an object at the root. For any other root, read returns a List, a scalar or
        // null, and a JSON null root gives null.
        return (Map<String, Object>) read(json);
    }

    public Object read(JsonElement in) {
        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement anArr : in.getAsJsonArray()) {
                list.add(read(anArr));
            }
            return list;
        } else if (in.isJsonObject()) {
            // LinkedTreeMap keeps keys in the order they appear in the JSON object.
            Map<String, Object> map = new LinkedTreeMap<>();
            for (Map.Entry<String, JsonElement> entry : in.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else if (prim.isNumber()) {
                // For example, 3.0 has doubleValue 3.0 equal to longValue 3, so 3L is returned.
                // For 3.5, the comparison 3.5 == 3 fails and 3.5 stays a Double.
                Number num = prim.getAsNumber();
                // whole numbers are returned as Long, the rest as Double
                if (num.doubleValue() == num.longValue()) {
                    return num.longValue();
                } else {
                    return num.doubleValue();
                }
            }
        }
        // Reached for JSON null, so nulls inside objects and arrays are kept as null entries.
        return null;
    }
}
