/*
 * Updates the list from getCounterPool in place each tick. Entries that fail isTargetable are
 * dropped, entities in the scan box other than the tower are added once if they pass
 * canCounterattack, and the list is sorted nearest first and cut to HellTower.POOL_CAPACITY by
 * dropping the farthest.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * 炼狱反伤仇恨池维护：只收集 {@code canCounterattack} 通过的目标，
 * 移除不可攻击目标，限制 10 个并按与塔的距离升序排序。
 *
 * <p>距离升序：近处威胁始终占据仇恨池的最前排。
 */
public class HellTowerCounterTargeting extends BaseTowerTargetGoal<HellTower> {

    private final Comparator<LivingEntity> nearest;

    public HellTowerCounterTargeting(HellTower tower) {
        super(tower);
        this.nearest = Comparator.comparingDouble(tower::distanceToSqr);
    }

    @Override
    public void tick() {
        if (!this.canUse()) return;

        List<LivingEntity> counter = tower.getCounterPool();

        // 1) 剔除已不可攻击的
        counter.removeIf(e -> !this.isTargetable(e));
        // 2) 收集范围内可攻击的新目标
        for (LivingEntity e : tower.level().getEntitiesOfClass(LivingEntity.class,
                this.scanBox(), e -> e != this.tower)) {
            // Adding needs canCounterattack, but removal checks only isTargetable, so a kept entry
            // stays while it remains targetable.
            if (!counter.contains(e) && this.canCounterattack(e)) counter.add(e);
        }
        // 3) 距离升序，头部 10 个为最近
        counter.sort(nearest);
        // 4) 净化仇恨池
        while (counter.size() > HellTower.POOL_CAPACITY) counter.removeLast();
    }
}
