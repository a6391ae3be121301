package ru.melritra.pandora.gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.agw;
import unnamed.agx;
import unnamed.agy;
import unnamed.ahc;
import unnamed.ahe;
import unnamed.ahx;

/**
 * Numeric values come back as Long when they are whole, instead of always Double.
 */
public class MapDeserializerDoubleAsIntFix implements agx<Map<String, Object>> {
    @Override
    public Map<String, Object> deserialize(agy json, Type typeOfT, agw context) throws ahc {
        return (Map<String, Object>) read(json);
    }

    /**
     * Walks the tree recursively: arrays become lists, objects become maps, and JSON null or
     * unmatched values become null.
     */
    public Object read(agy in) {
        if (in.h()) {
            List<Object> list = new ArrayList<>();
            for (agy anArr : in.m()) {
                list.add(read(anArr));
            }
            return list;
        } else if (in.i()) {
            // Map entries are put in the order the object yields them.
            Map<String, Object> map = new ahx<>();
            for (Map.Entry<String, agy> entry : in.l().a()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (in.j()) {
            ahe prim = in.n();
            if (prim.a()) {
                return prim.g();
            } else if (prim.q()) {
                return prim.c();
            } else if (prim.p()) {
                Number num = prim.b();
                // whole numbers are returned as Long, the rest as Double
                if (Math.ceil(num.doubleValue()) == num.longValue()) {
                    return num.longValue();
                } else {
                    return num.doubleValue();
                }
            }
        }
        return null;
    }
}
