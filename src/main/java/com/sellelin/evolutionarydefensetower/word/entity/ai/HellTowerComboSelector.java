/*
 * Keeps the tower's combo map in step with its counter and active pools, within the tower's target
 * capacity. Entries that have left both pools are dropped. New entries start at streak 0, counter
 * members first, and existing streaks are kept, so HellTowerAttackGoal's damage growth survives
 * reselection.
 */
package com.sellelin.evolutionarydefensetower.word.entity.ai;

import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class HellTowerComboSelector extends BaseTowerTargetGoal<HellTower> {

    public HellTowerComboSelector(HellTower tower) {
        super(tower);
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) {
            return;
        }

        var counter = tower.getCounterPool();
        var active = tower.getActivePool();
        var combo = tower.getComboMap();
        int cap = tower.getTargetCapacity();

        combo.keySet().removeIf(entity -> !counter.contains(entity) && !active.contains(entity));

        for (var entity : counter) {
            // The fill stops at cap, so the trim below only runs when the map was already larger,
            // for example after the capacity dropped.
            if (combo.size() >= cap) break;
            combo.putIfAbsent(entity, 0);
        }
        for (var entity : active) {
            if (combo.size() >= cap) break;
            combo.putIfAbsent(entity, 0);
        }

        // 超出容量时优先移除非反击目标中连击数最低者
        while (combo.size() > cap) {
            // With cap 2 and {A counter 3, B active 1, C active 5}, B is removed; the lowest entry
            // overall goes only when every entry is a counter member.
            var victim = pickLowestCombo(combo, entity -> !counter.contains(entity));
            if (victim == null) {
                victim = pickLowestCombo(combo, entity -> true);
            }
            // pickLowestCombo returns null only when no entry passes the filter, such as an empty
            // map with a negative cap; breaking here prevents an endless loop.
            if (victim == null) {
                break;
            }
            combo.remove(victim);
        }
    }

    private LivingEntity pickLowestCombo(Map<LivingEntity, Integer> combo, Predicate<LivingEntity> filter) {
        LivingEntity result = null;
        int min = Integer.MAX_VALUE;
        for (var en : combo.entrySet()) {
            if (!filter.test(en.getKey())) continue;
            // The strict comparison means that among equal streaks, the first entry in iteration
            // order is chosen.
            if (en.getValue() < min) {
                min = en.getValue();
                result = en.getKey();
            }
        }
        return result;
    }
}
