/*
 * Names five mod damage types as registry keys and turns a key into a DamageSource by looking up
 * its holder in the level's registry access at call time. The keys are only identifiers; the
 * matching DamageType entries come from that registry, not from this class.
 */
package com.sellelin.evolutionarydefensetower.register;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EDTDamage {
    public static final ResourceKey<DamageType> HELLFIRE = key("hellfire");
    public static final ResourceKey<DamageType> ELECTROMAGNETIC_PROJECTILE = key("electromagnetic_projectile");
    public static final ResourceKey<DamageType> FLYING_DRAGON_EXHALES_BREATH = key("flying_dragon_exhales_breath");
    public static final ResourceKey<DamageType> MAGIC_BOLT = key("magic_bolt");
    public static final ResourceKey<DamageType> BOLT = key("bolt");

    /**
     * Keys carry the evolutionarydefensetower namespace, so key("bolt") refers to
     * evolutionarydefensetower:bolt in the damage type registry.
     */
    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_,
                ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", id));
    }

    public static DamageSource source(Level level, ResourceKey<DamageType> key) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key));
    }

    /**
     * With a single entity, the DamageSource constructor uses the attacker as both the direct and
     * the causing entity.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), attacker);
    }

    /**
     * The constructor takes the direct entity first, so the projectile goes in first and the
     * attacker second as the causing entity, the reverse of this method's parameter order.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker, Entity projectile) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), projectile, attacker);
    }
}
