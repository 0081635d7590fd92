// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // The event type is read from the listener's parameter.
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    // A Class registers its static @SubscribeEvent methods, an object its instance ones.
    void register(Object target);

    // Returns true when the event was cancelled.
    boolean post(Event event);
}
