/*
 * Helper for damage that should not displace the target. The velocity is read before m_6469_, so
 * the saved value predates any knockback that call applies.
 */
package com.sellelin.evolutionarydefensetower.core.util;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class NoKnockBackDamage {
    /** 造成伤害但不产生击退：仅在伤害生效时恢复目标原有速度。 */
    public static boolean hurt(Entity target, DamageSource source, double damage) {
        Vec3 originalMotion = target.m_20184_();
        boolean hurt = target.m_6469_(source, (float) damage);
        if (hurt) {
            target.m_20256_(originalMotion);
        }
        return hurt;
    }
}
