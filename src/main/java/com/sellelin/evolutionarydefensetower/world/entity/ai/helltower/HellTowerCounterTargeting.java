/*
 * Maintains the tower's counter pool, which HellTowerComboSelector reads to choose attack targets.
 * Each tick, members that fail isTargetable are dropped. If the pool is still below POOL_CAPACITY,
 * entities from the scan box that pass canCounterattack are appended. The pool is then sorted by
 * tower.m_20280_ and cut back to capacity.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.helltower;

import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/** Fills the counter pool with counterattack-eligible entities, capped at 10, nearest-tower first. */
public class HellTowerCounterTargeting extends BaseTowerTargetGoal<HellTower> {
    private final Comparator<LivingEntity> nearest;

    public HellTowerCounterTargeting(HellTower tower) {
        super(tower);
        this.nearest = Comparator.comparingDouble(tower::m_20280_);
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) return;
        List<LivingEntity> counter = tower.getCounterPool();
        // Existing members are kept while isTargetable holds, even if canCounterattack would now
        // reject them.
        counter.removeIf(e -> !isTargetable(e));
        // A full pool skips the scan, so a nearer newcomer cannot displace a member until one
        // drops out.
        if (counter.size() >= HellTower.POOL_CAPACITY) return;

        List<LivingEntity> candidate = new ArrayList<>();
        for (LivingEntity e : tower.m_9236_().m_6443_(LivingEntity.class, scanBox(),
                entity -> entity != tower)) {
            if (counter.contains(e)) continue;
            if (canCounterattack(e)) candidate.add(e);
        }
        counter.addAll(candidate);
        // Sorting before trimming makes the cut remove the entries with the largest m_20280_
        // value.
        counter.sort(nearest);
        while (counter.size() > HellTower.POOL_CAPACITY) counter.remove(counter.size() - 1);
    }
}
