package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapUtils {
    /** A map in the pairs' order; a later pair with the same key replaces the earlier value. */
    public static Map fromPairs(List pairs) {
        LinkedHashMap map = new LinkedHashMap(Math.max(16, pairs.size() * 2));
        for (Object item : pairs) {
            ValuePair pair = (ValuePair) item;
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
