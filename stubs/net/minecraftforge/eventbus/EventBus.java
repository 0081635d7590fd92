// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;

// Forge's bus API on the real engine: each @SubscribeEvent method becomes a listener of its parameter's event type.
public class EventBus implements IEventBus {
    static {
        // The engine logs through log4j-api; without log4j-core, pick its simple logger rather than warn on start.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    // A listener's exception goes on to the poster unchanged (no log line of its own).
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().setExceptionHandler((b, e, l, i, t) -> {}).build();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        bus.addListener(net.neoforged.bus.api.EventPriority.valueOf(priority.name()), receiveCanceled, type, listener);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            }
            m.setAccessible(true);
            addListener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0].asSubclass(Event.class),
                    event -> invoke(m, statics ? null : target, event));
        }
    }

    private static void invoke(Method m, Object target, Event event) {
        try {
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean post(Event event) {
        bus.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }
}
