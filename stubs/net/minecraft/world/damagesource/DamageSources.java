// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

// The level's damage sources, built from its damage type registry.
public class DamageSources {
    private final RegistryAccess access;

    public DamageSources(RegistryAccess access) {
        this.access = access;
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(access.m_175515_(Registries.f_268580_).m_246971_(key), direct, causing);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return source(key, entity, entity); }

    public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }

    public DamageSource m_269341_() { return source(DamageTypes.GENERIC); }
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269548_() { return source(DamageTypes.f_268450_); }
    public DamageSource m_269387_() { return source(DamageTypes.ON_FIRE); }

    // explosion
    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return source(DamageTypes.EXPLOSION, direct, causing);
    }
}
