/*
 * Updates the list from getActivePool in place each tick, with canAttack deciding both removal and
 * addition. It drops failing entries, adds new ones from the scan box (never the tower itself),
 * sorts by squared distance to the tower and keeps the nearest HellTower.POOL_CAPACITY.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class HellTowerTargetGoal extends BaseTowerTargetGoal<HellTower> {

    /** 距离升序比较器 —— 距离越近排名越靠前。 */
    private final Comparator<LivingEntity> nearest;

    public HellTowerTargetGoal(HellTower tower) {
        super(tower);
        // Squared distance orders entities the same as true distance without a square root.
        this.nearest = Comparator.comparingDouble(tower::distanceToSqr);
    }

    @Override
    public void tick() {
        if (!this.canUse()) return;

        List<LivingEntity> active = tower.getActivePool();

        // 1) 剔除已不可攻击的
        active.removeIf(e -> !this.canAttack(e));
        // 2) 收集范围内可攻击的新目标
        for (LivingEntity e : tower.level().getEntitiesOfClass(LivingEntity.class,
                this.scanBox(), e -> e != this.tower)) {
            if (!active.contains(e) && this.canAttack(e)) active.add(e);
        }
        // 3) 距离升序，头部 10 个为最近
        active.sort(nearest);
        // 4) 净化仇恨池
        while (active.size() > HellTower.POOL_CAPACITY) active.removeLast();
    }
}
