/*
 * Shared base for goals that pick targets for a BaseTower subtype. It holds the tower and offers
 * helpers that pass faction checks to FactionIdentifier and line-of-sight checks to RayTracer, so
 * every subclass uses one rule set. The static canAttack and isTargetable overloads accept any
 * attacker and always pass true as the third argument. This lets subclasses apply the same rules
 * to entities other than the tower, such as soldiers.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.RayTracer;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class BaseTowerTargetGoal<T extends BaseTower> extends Goal {

    protected final T tower;


    public BaseTowerTargetGoal(T tower) {
        this.tower = tower;
    }

    @Override
    public boolean m_8036_() {
        // A locked tower never starts this goal or any subclass that keeps this check.
        return !tower.isLocked();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }


    protected double range() {
        return tower.getRange();
    }


    protected AABB scanBox() {
        return tower.m_20191_().m_82400_(range());
    }


    public static boolean canAttack(LivingEntity attacker, LivingEntity target) {
        return FactionIdentifier.canAttack(attacker, target, true);
    }


    public static boolean isTargetable(@Nullable LivingEntity attacker, @Nullable LivingEntity target) {
        return FactionIdentifier.isTargetable(attacker, target, true);
    }


    protected boolean isTargetable(LivingEntity target) {
        return isTargetable(tower, target);
    }


    public boolean canAttack(LivingEntity target) {
        return canAttack(tower, target);
    }


    /**
     * Unlike canAttack, this uses FactionIdentifier's counterattack rule, which takes no extra
     * flag.
     */
    public boolean canCounterattack(LivingEntity target) {
        return FactionIdentifier.canCounterattack(tower, target);
    }


    public RayTracer.SightStatus checkSight(LivingEntity target) {
        return RayTracer.checkSight(target, tower);
    }
}
