// Stand-in for Forge's bus group: one bus per event type, and registration of a class's static
// @SubscribeEvent methods on the buses of their event types.
package net.minecraftforge.eventbus.api.bus;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> EventBus<E> bus(Class<E> type) {
        return (EventBus<E>) buses.computeIfAbsent(type, key -> EventBus.create());
    }

    /**
     * This stub ignores the lookup and reaches listener methods through setAccessible, while Forge
     * builds its listeners through the given lookup.
     */
    public void register(MethodHandles.Lookup lookup, Class<?> listeners) {
        for (Method method : listeners.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                throw new IllegalArgumentException("Listener " + method + " must be static and take one event");
            }
            listen(method.getParameterTypes()[0], method);
        }
    }

    private <E> void listen(Class<E> type, Method method) {
        bus(type).addListener(event -> {
            try {
                method.setAccessible(true);
                method.invoke(null, event);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Listener " + method + " failed", exception);
            }
        });
    }
}
