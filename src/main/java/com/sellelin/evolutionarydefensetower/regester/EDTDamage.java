/*
 * Names the mod's damage types and turns them into DamageSource objects. key only builds a
 * ResourceKey in the damage-type registry under the mod namespace, and nothing here adds an entry.
 * Each source overload therefore resolves its key through the level's registry access at call
 * time, which depends on that entry existing.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;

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

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation(EvolutionaryDefenseTower.MODID, name));
    }

    /**
     * No-entity form: the source carries only the damage type.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> key) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key));
    }

    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), attacker);
    }

    /**
     * The arguments are reordered for the constructor, which takes the direct entity before the
     * attacker. Passing them in this method's parameter order would swap the two roles.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker, Entity directEntity) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key),
                directEntity, attacker);
    }
}
