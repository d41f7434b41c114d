// Stand-in for Cobblemon's EventObservable: subscribers hear events in priority order.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventObservable<T> {
    private record Subscriber<T>(Priority priority, Consumer<T> handler) {}

    private final List<Subscriber<T>> subscribers = new ArrayList<>();

    public void subscribe(Priority priority, Consumer<T> handler) {
        subscribers.add(new Subscriber<>(priority, handler));
        subscribers.sort(Comparator.comparing(Subscriber::priority));
    }

    public void subscribe(Consumer<T> handler) { subscribe(Priority.NORMAL, handler); }

    /** Hands the event to every subscriber, highest priority first. */
    public T emit(T event) {
        for (Subscriber<T> subscriber : List.copyOf(subscribers)) subscriber.handler().accept(event);
        return event;
    }
}
