/*
 * Variant of XBow that keeps the parent constructor and only changes what m_20236_ returns.
 */
package com.sellelin.evolutionarydefensetower.word.entity.tower.xbow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/**
 * 大型十字弩塔。
 */
public class LargeXBow extends XBow {

    public LargeXBow(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public float m_20236_(Pose pPose) {
        // The pose argument is ignored, so every pose yields 2.8.
        return  2.8F;
    }
}
