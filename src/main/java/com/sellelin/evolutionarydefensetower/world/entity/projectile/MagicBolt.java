/*
 * Bolt variant that keeps all flight, homing and hit behaviour but deals the magic bolt damage
 * type.
 */
package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import com.sellelin.evolutionarydefensetower.register.EDTDamage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagicBolt extends Bolt {
    /**
     * Public constant declared for other code; it is not read in this class.
     */
    public static final int TRAIL_LEN = 10;
    public MagicBolt(EntityType<? extends Bolt> entityType, Level level) {
        super(entityType, level);
    }
    @Override
    protected ResourceKey<DamageType> getDamageTypeKey() { return EDTDamage.MAGIC_BOLT; }
}
