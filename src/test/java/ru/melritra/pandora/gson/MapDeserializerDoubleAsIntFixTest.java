package ru.melritra.pandora.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MapDeserializerDoubleAsIntFixTest {

    @Test
    public void wholeNumbersBecomeLongsInNestedMapsAndLists() {
        Map<String, Object> map = new MapDeserializerDoubleAsIntFix().deserialize(
                JsonParser.parseString("{\"a\":3,\"b\":2.5,\"c\":[1,\"s\",true],\"d\":{\"e\":7.0},\"f\":null}"), null, null);

        assertEquals(3L, map.get("a"));
        assertEquals(2.5, map.get("b"));
        assertEquals(List.of(1L, "s", true), map.get("c"));
        assertEquals(7L, ((Map<?, ?>) map.get("d")).get("e"));
        assertNull(map.get("f"));
    }
}
