// Stand-in for Forge's deferred register: entries are created and registered, in order, when the
// registration event for its registry reaches the mod bus group it was attached to.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<String, Supplier<? extends T>> suppliers = new LinkedHashMap<>();
    private final Map<String, RegistryObject<? extends T>> holders = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /**
     * Here a repeated name replaces the earlier entry, and calls made after registration are still
     * accepted; Forge throws on a duplicate name and on any registration after its event.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> holder = new RegistryObject<>(Identifier.fromNamespaceAndPath(namespace, name));
        suppliers.put(name, supplier);
        holders.put(name, holder);
        return holder;
    }

    public void register(BusGroup modBus) {
        modBus.bus(RegisterEvent.class).addListener(event -> {
            if (event.getRegistry() == registry) {
                suppliers.forEach(this::registerEntry);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void registerEntry(String name, Supplier<? extends T> supplier) {
        ((RegistryObject<T>) holders.get(name)).bind(
                Registry.register(registry, Identifier.fromNamespaceAndPath(namespace, name), supplier.get()));
    }
}
