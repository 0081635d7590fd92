/*
 * Shared base for the hell tower's targeting goals. It holds the tower, lets a goal run only while
 * the tower is not locked, and routes faction checks to FactionIdentifier and sight checks to
 * RayTracer, passing the tower. Subclasses use range and scanBox to query nearby entities, then
 * pick one of isTargetable, canAttack or canCounterattack to build their pools.
 */
package com.sellelin.evolutionarydefensetower.word.entity.ai;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.RayTracer;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public abstract class BaseTowerTargetGoal<T extends BaseTower> extends Goal {
    protected final T tower;

    public BaseTowerTargetGoal(T tower) {
        this.tower = tower;
    }

    /**
     * 默认情况下，只要炮台未被锁定，就运行选择器。
     */
    @Override
    public boolean m_8036_() {
        return !tower.isLocked();
    }

    /**
     * 默认每 tick 都执行更新。
     */
    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * 此炮台的有效侦测与攻击范围。
     */
    protected double range() {
        // Read from the tower on every call, so a change in the tower's range applies from the
        // next scan.
        return tower.getRange();
    }

    /**
     * 围绕炮台构建的查询盒子。
     */
    protected AABB scanBox() {
        return tower.m_20191_().m_82400_(range());
    }

    protected boolean isTargetable(LivingEntity entity) {
        return FactionIdentifier.isTargetable(tower, entity);
    }

    public boolean canAttack(LivingEntity entity) {
        return FactionIdentifier.canAttack(tower, entity);
    }

    public boolean canCounterattack(LivingEntity entity) {
        return FactionIdentifier.canCounterattack(tower, entity);
    }

    /**
     * Static and takes any two entities, neither of which has to be the tower.
     */
    public static boolean inSameTeam(LivingEntity left, LivingEntity right) {
        return FactionIdentifier.isTeammate(left, right);
    }


    /**
     * 判定炮台与目标之间的视线状态。
     */
    public RayTracer.SightStatus checkSight(LivingEntity target) {
        return RayTracer.checkSight(target, tower);
    }
}
