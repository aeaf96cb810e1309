/*
 * Builds a LinkedHashMap from pairs. A repeated first key keeps its original position but takes
 * the later second value.
 */
package collections;

import java.util.LinkedHashMap;

import tuples.IndexedResult;

public final class Maps {
    // Keeps the pairs' order.
    public static LinkedHashMap<Object, Object> mapOf(IndexedResult<?, ?>... pairs) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (IndexedResult<?, ?> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
