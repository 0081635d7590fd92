package com.sellelin.evolutionarydefensetower.world.entity.ai.helltower;

import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps HellTower's attack combo map (which targets it's currently burning
 * and at what combo level) sized to {@link HellTower#getTargetCapacity()}.
 *
 * <p>Entries that are in neither the counter pool nor the active pool are
 * dropped. Priority:</p>
 * <ol>
 *   <li>counter-pool entries take precedence over range-pool entries,</li>
 *   <li>lower combo loses out before higher.</li>
 * </ol>
 */
public class HellTowerComboSelector extends BaseTowerTargetGoal<HellTower> {

    public HellTowerComboSelector(HellTower tower) {
        super(tower);
    }

    @Override
    public void m_8037_() {
        if (!m_8036_()) return;
        List<LivingEntity> counter = tower.getCounterPool();
        List<LivingEntity> active = tower.getActivePool();
        Map<LivingEntity, Integer> combo = tower.getComboMap();
        int cap = tower.getTargetCapacity();

        // Entries still in either pool keep their combo level; only those in neither pool are
        // dropped.
        combo.keySet().removeIf(e -> !counter.contains(e) && !active.contains(e));

        // The head of the counter pool (up to cap) always enters, then top up from active.
        for (LivingEntity e : counter.subList(0, Math.min(cap, counter.size()))) {
            // putIfAbsent keeps an existing entry's combo; only new entries start at 0.
            combo.putIfAbsent(e, 0);
        }
        for (LivingEntity e : active) {
            if (combo.size() >= cap) break;
            combo.putIfAbsent(e, 0);
        }

        // Trim — prefer to evict range-only entries before counter ones.
        while (combo.size() > cap) {
            // This trim runs when the counter head pushed the map over cap or the capacity shrank.
            // Ties evict the first entry in iteration order.
            LivingEntity victim = pickLowestCombo(combo, e -> !counter.contains(e));
            if (victim == null) victim = pickLowestCombo(combo, e -> true);
            // Ends the loop if cap is negative and the map is already empty.
            if (victim == null) break;
            combo.remove(victim);
        }
    }

    private LivingEntity pickLowestCombo(Map<LivingEntity, Integer> combo,
                                         Predicate<LivingEntity> filter) {
        LivingEntity best = null;
        int min = Integer.MAX_VALUE;
        for (Map.Entry<LivingEntity, Integer> e : combo.entrySet()) {
            if (!filter.test(e.getKey())) continue;
            if (e.getValue() < min) {
                min = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }
}
