// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

// The registries a level sees. The data-driven damage types are read in on first use, as a server does at start.
public class RegistryAccess {
    public static final RegistryAccess STANDIN = new RegistryAccess();

    // registryOrThrow
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> registry = BuiltInRegistries.get(key);
        if (key.equals(Registries.f_268580_)) {
            synchronized (this) {
                if (registry.isEmpty()) {
                    Registry<DamageType> types = (Registry<DamageType>) registry;
                    DamageTypes.loadAll().forEach((k, v) -> types.register(k.m_135782_(), v));
                }
            }
        }
        return registry;
    }
}
