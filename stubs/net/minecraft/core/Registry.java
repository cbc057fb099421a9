// Stand-in for the game's registries: entries stored by id, refused once frozen, and a freeze
// that fails while a constructed block or item (an intrusive holder) is still unregistered.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Set<T> intrusive = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean frozen;

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + id + ")");
        }
        if (value == null) {
            throw new NullPointerException("Null value for " + id + " in " + registry.key.location());
        }
        if (registry.byId.containsKey(id) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        registry.intrusive.remove(value);
        return value;
    }

    /** Constructed blocks and items call this, as the game's do, so freeze can find strays. */
    public void createIntrusiveHolder(T value) {
        intrusive.add(value);
    }

    public void freeze() {
        if (!intrusive.isEmpty()) {
            throw new IllegalStateException("Some intrusive holders were not registered in "
                    + key.location() + ": " + intrusive);
        }
        frozen = true;
    }

    /**
     * Unknown ids give null here, even for blocks and items, whose game registries fall back to a
     * default entry.
     */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }
}
