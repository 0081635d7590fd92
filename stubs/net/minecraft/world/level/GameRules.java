// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

// Named rules with typed values. Keys are registered once per JVM; each level holds its own values.
public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46127_ = m_46189_("forgiveDeadPlayers", Category.MOBS, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    public enum Category { MOBS, MISC }

    public static <T extends Value<T>> Key<T> m_46189_(String id, Category category, Type<T> type) {
        Key<T> key = new Key<>(id);
        if (TYPES.putIfAbsent(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + id);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        // Values are made on first request per key, and an unknown key throws
        // IllegalArgumentException in this stub; the real GameRules fills every value when built
        // and returns null for an unknown key.
        Type<?> type = TYPES.get(key);
        if (type == null) throw new IllegalArgumentException("Unknown game rule " + key);
        return (T) values.computeIfAbsent(key, k -> type.create.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) { this.id = id; }

        public String m_46328_() { return id; }
        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public static class Type<T extends Value<T>> {
        final Supplier<T> create;

        Type(Supplier<T> create) { this.create = create; }
    }

    public abstract static class Value<T extends Value<T>> {}

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        public static Type<IntegerValue> m_46312_(int def) { return new Type<>(() -> new IntegerValue(def)); }

        public int m_46288_() { return value; }
        /**
         * Unlike the real set, this takes no server and fires no change callback.
         */
        public void set(int value) { this.value = value; }
        @Override public String toString() { return Integer.toString(value); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean def) { return new Type<>(() -> new BooleanValue(def)); }

        public boolean m_46223_() { return value; }
        public void set(boolean value) { this.value = value; }
        @Override public String toString() { return Boolean.toString(value); }
    }
}
