/*
 * A Bolt variant that changes only the damage type key used when its hit damage source is built.
 */
package com.sellelin.evolutionarydefensetower.word.entity.projectile;

import com.sellelin.evolutionarydefensetower.regester.EDTDamage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A bolt that deals magic-bolt damage instead of the normal bolt damage.
 */
public class MagicBolt extends Bolt {

    public static final int TRAIL_LEN = 20;

    public MagicBolt(EntityType<? extends Bolt> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected ResourceKey<DamageType> getDamageTypeKey() {
        // Bolt's entity-hit handler calls this override, so a magic bolt deals the same base
        // damage under a different type.
        return EDTDamage.MAGIC_BOLT;
    }
}
