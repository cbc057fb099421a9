// Stand-in for the game's save input: reads from a compound tag. A missing key, or a value of
// another kind, gives the fallback or an empty Optional.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
    private final CompoundTag tag;

    private ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueInput of(CompoundTag tag) {
        return new ValueInput(tag);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.get(key) instanceof Boolean value ? value : fallback;
    }

    /**
     * In this stub the fallback comes back unless the stored value has exactly this Java type; the
     * game's numeric reads also accept other numeric tags.
     */
    public int getIntOr(String key, int fallback) {
        return tag.get(key) instanceof Integer value ? value : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return tag.get(key) instanceof Long value ? value : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tag.get(key) instanceof String value ? value : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        return tag.get(key) instanceof int[] value ? Optional.of(value) : Optional.empty();
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object value = tag.get(key);
        if (value == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(codec.decode(value));
        } catch (IllegalArgumentException invalid) {
            return Optional.empty();
        }
    }
}
