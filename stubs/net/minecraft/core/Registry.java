// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Entries by id, in the order they were registered.
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    // Stand-in: adds an entry; an id or a value may be registered only once.
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id) || idByValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration in " + key.m_135782_() + ": " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, holder);
        idByValue.put(value, id);
        return holder;
    }

    // get
    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.m_203334_();
    }

    // getKey
    @Nullable
    public ResourceLocation m_7981_(T value) { return idByValue.get(value); }

    // getHolderOrThrow
    public Holder.Reference<T> m_246971_(ResourceKey<T> entry) {
        Holder.Reference<T> h = byId.get(entry.m_135782_());
        if (h == null) throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + entry.m_135782_());
        return h;
    }

    // keySet
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    public boolean isEmpty() { return byId.isEmpty(); }
}
