// Stand-in for the game's compound tag: named values of the kinds saving uses (booleans, ints,
// longs, strings, int arrays and lists).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, copyOf(value));
    }

    public Object get(String key) {
        return copyOf(values.get(key));
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach(copy::put);
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof int[] array) {
            return array.clone();
        }
        return value instanceof List<?> list ? List.copyOf(list) : value;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
