/*
 * Maintains the tower's active pool, which HellTowerComboSelector uses to top up the combo map
 * after the counter pool. Each tick it drops members that fail canAttack. If room remains below
 * POOL_CAPACITY, it appends newly scanned entities that pass canAttack. It then sorts by
 * tower.m_20280_ and trims the tail.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.helltower;

import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/** Scans for attackable entities in range, capped at 10, nearest-tower first. */
public class HellTowerTargetGoal extends BaseTowerTargetGoal<HellTower> {
    private final Comparator<LivingEntity> nearest;

    public HellTowerTargetGoal(HellTower tower) {
        super(tower);
        this.nearest = Comparator.comparingDouble(tower::m_20280_);
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) return;
        List<LivingEntity> active = tower.getActivePool();
        active.removeIf(e -> !canAttack(e));
        // When the pool is full no scan runs, so farther members stay until they fail canAttack.
        if (active.size() >= HellTower.POOL_CAPACITY) return;

        List<LivingEntity> candidate = new ArrayList<>();
        for (LivingEntity e : tower.m_9236_().m_6443_(LivingEntity.class, scanBox(),
                entity -> entity != tower)) {
            if (active.contains(e)) continue;
            if (canAttack(e)) candidate.add(e);
        }
        active.addAll(candidate);
        // Ascending sort followed by the tail trim keeps the entries with the smallest m_20280_
        // value.
        active.sort(nearest);
        while (active.size() > HellTower.POOL_CAPACITY) active.remove(active.size() - 1);
    }
}
