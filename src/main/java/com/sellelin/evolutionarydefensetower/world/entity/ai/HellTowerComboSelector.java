package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * 炼狱塔：每 tick 维护 {@code comboMap}(目标 -> combo) 作为真正的攻击对象集合。
 *
 * <ol>
 * <li>移除反伤池与仇恨池中都不存在的目标。</li>
 * <li>反伤池头部 {@link HellTower#getTargetCapacity()} 个目标的优先级最高，直接纳入。</li>
 * <li>剩余空位由仇恨池头部填充。</li>
 * <li>若仍超限，优先驱逐 combo 最小的非反伤池目标；全部为反伤池时驱逐全局 combo 最小者。</li>
 * </ol>
 */
public class HellTowerComboSelector extends BaseTowerTargetGoal<HellTower> {

    public HellTowerComboSelector(HellTower tower) {
        super(tower);
    }

    @Override
    public void tick() {
        if (!this.canUse()) return;

        List<LivingEntity> counter = tower.getCounterPool();
        List<LivingEntity> active = tower.getActivePool();

        Map<LivingEntity, Integer> combo = tower.getComboMap();

        final int cap = tower.getTargetCapacity();

        // Targets still in either pool keep their streak, even if they are no longer near the head
        // of that pool.
        combo.keySet().removeIf(e -> !counter.contains(e) && !active.contains(e));

        // The head of the counter pool (up to cap) always enters, before the active pool fills
        // what is left. putIfAbsent keeps existing streaks.
        for (LivingEntity e : counter.subList(0, Math.min(cap, counter.size()))) {
            combo.putIfAbsent(e, 0);
        }

        for (LivingEntity e : active) {
            if (combo.size() >= cap) break;
            combo.putIfAbsent(e, 0);
        }

        // The counter head can push the map over cap. Example: with cap 2 and 4 kept entries, the
        // 2 lowest streaks are evicted, non-counter targets first.
        while (combo.size() > cap) {
            LivingEntity victim = pickLowestCombo(combo, e -> !counter.contains(e));
            if (victim == null) victim = pickLowestCombo(combo, e -> true);
            // Stops the loop if no entry can be picked.
            if (victim == null) break;
            combo.remove(victim);
        }
    }

    /** 在满足 filter 的目标中选取 combo 最小者；无则返回 null。 */
    private LivingEntity pickLowestCombo(Map<LivingEntity, Integer> combo, Predicate<LivingEntity> filter) {
        LivingEntity best = null;
        int min = Integer.MAX_VALUE;
        for (Map.Entry<LivingEntity, Integer> e : combo.entrySet()) {
            if (!filter.test(e.getKey())) continue;
            // Strict < keeps the first lowest entry in iteration order on ties.
            if (e.getValue() < min) {
                min = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }
}
