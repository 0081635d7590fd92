// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Forge's view of a registry: here the same entries as the vanilla registry of that key.
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    @Nullable
    default ResourceLocation getKey(V value) { return BuiltInRegistries.get(getRegistryKey()).m_7981_(value); }

    @Nullable
    default V getValue(ResourceLocation id) { return BuiltInRegistries.get(getRegistryKey()).m_7745_(id); }
}
