// Stand-in for the game's save output: writes into a compound tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public final class ValueOutput {
    private final CompoundTag tag;

    private ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueOutput of(CompoundTag tag) {
        return new ValueOutput(tag);
    }

    /**
     * The game's tag stores a boolean as a byte; this stub stores a Java Boolean.
     */
    public void putBoolean(String key, boolean value) {
        tag.put(key, value);
    }

    public void putInt(String key, int value) {
        tag.put(key, value);
    }

    public void putLong(String key, long value) {
        tag.put(key, value);
    }

    public void putString(String key, String value) {
        tag.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        tag.put(key, value);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encode(value));
    }
}
