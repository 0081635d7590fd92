// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

// One registry per key, created on first use.
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    public static final Registry<Item> f_257033_ = get(Registries.f_256913_);

    private BuiltInRegistries() {}

    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> get(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<T>>) key));
    }
}
