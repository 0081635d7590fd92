/*
 * Maintains the hell tower's counter pool. Each tick it drops members that fail isTargetable and
 * adds unlisted entities in scanBox, other than the tower, that pass canCounterattack. It then
 * sorts the pool by the tower's m_20280_ value and trims the far end down to
 * HellTower.POOL_CAPACITY.
 */
package com.sellelin.evolutionarydefensetower.word.entity.ai;

import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;

public class HellTowerCounterTargeting extends BaseTowerTargetGoal<HellTower> {

    private final Comparator<LivingEntity> nearest;

    public HellTowerCounterTargeting(HellTower tower) {
        super(tower);
        this.nearest = Comparator.comparingDouble(tower::m_20280_);
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) {
            return;
        }

        var counter = tower.getCounterPool();
        // Members are pruned with isTargetable but added with canCounterattack, so a member stays
        // while it is targetable even after it would no longer be added.
        counter.removeIf(entity -> !isTargetable(entity));

        var entities = tower.m_9236_().m_6443_(LivingEntity.class, scanBox(), entity -> entity != tower);
        for (var entity : entities) {
            if (!counter.contains(entity) && canCounterattack(entity)) {
                counter.add(entity);
            }
        }

        counter.sort(nearest);

        // 只保留最近的十名，从末尾移除时跳过仍在 combo 中的成员
        while (counter.size() > HellTower.POOL_CAPACITY) {
            int removeIdx = counter.size() - 1;
            // Combo members are skipped. With capacity 10, twelve entries and the last two in the
            // combo map, the entries at index 9 and then index 8 are removed. If every candidate
            // is in the combo map, the loop breaks and the pool stays over capacity.
            while (removeIdx >= 0 && tower.getComboMap().containsKey(counter.get(removeIdx))) {
                removeIdx--;
            }
            if (removeIdx < 0) {
                break;
            }
            counter.remove(removeIdx);
        }
    }
}
