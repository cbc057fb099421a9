// Stand-in for Forge's event bus of one event type: listeners called in order on post.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<E> {
    private final List<Consumer<E>> listeners = new CopyOnWriteArrayList<>();

    public static <E> EventBus<E> create() {
        return new EventBus<>();
    }

    public Consumer<E> addListener(Consumer<E> listener) {
        listeners.add(listener);
        return listener;
    }

    public void post(E event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
