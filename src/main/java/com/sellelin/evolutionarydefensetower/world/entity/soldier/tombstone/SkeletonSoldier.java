/*
 * Base skeleton soldier with two melee animations chosen by variant index, one shared hurt
 * animation and an attack cooldown of 22.
 */
package com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class SkeletonSoldier extends AbstractSoldier {

    public SkeletonSoldier(EntityType<? extends SkeletonSoldier> entityType, Level level) {
        super(entityType, level);
    }

    /** Two melee swing variants. */
    @Override
    protected int getAttackVariantCount() {
        return 2;
    }

    @Override
    protected String getAttackAnimationName(int variant) {
        // Index 0 maps to attack_1. Any other index, including one out of range, maps to attack_2.
        return variant == 0 ? "attack_1" : "attack_2";
    }

    /** A single hurt animation, not one per variant. */
    @Override
    protected String getHurtAnimationName() {
        return "hurt";
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Only the attack cooldown is set here. Every other attribute keeps the shared soldier
        // defaults.
        return createSoldierAttributes()
                .m_22268_(EDTAttributes.ATTACK_COOLDOWN.get(), 22.0);
    }
}
