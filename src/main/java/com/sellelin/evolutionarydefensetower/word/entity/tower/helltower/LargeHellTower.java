/*
 * Defines a larger hell tower that reuses all HellTower behavior and attributes and changes only
 * its size and eye height.
 */
package com.sellelin.evolutionarydefensetower.word.entity.tower.helltower;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Large variant of {@link HellTower}: 2x bounding box and 2x eye offset, same attributes as the parent.
 */
public class LargeHellTower extends HellTower {

    public LargeHellTower(EntityType<? extends HellTower> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HellTower.createAttributes();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scales the parent dimensions by 2, doubling width and height for every pose.
        return super.m_6972_(pose).m_20388_(2.0f);
    }

    @Override
    public double getEyeOffsetY() {
        // Doubles the parent offset, giving 0.2 instead of 0.1.
        return super.getEyeOffsetY() * 2.0D;
    }
}
