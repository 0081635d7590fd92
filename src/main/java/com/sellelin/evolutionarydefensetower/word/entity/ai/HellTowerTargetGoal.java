/*
 * Maintains the hell tower's active pool: entities in scanBox that pass canAttack, ordered by the
 * tower's m_20280_ value. It works like HellTowerCounterTargeting but uses one check for both
 * pruning and adding. Its trim also spares combo members, so the combo selector never loses a
 * current target through this cap.
 */
package com.sellelin.evolutionarydefensetower.word.entity.ai;

import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;

public class HellTowerTargetGoal extends BaseTowerTargetGoal<HellTower> {

    private final Comparator<LivingEntity> nearest;

    public HellTowerTargetGoal(HellTower tower) {
        super(tower);
        this.nearest = Comparator.comparingDouble(tower::m_20280_);
    }

    /**
     * 每 tick 整理主动目标池：
     *  - 移除被 {@link #canAttack(LivingEntity)} 判定不可攻击的目标；
     *  - 在 {@link #scanBox()} 范围内扫描新增可攻击实体并补充；
     *  - 按距离排序，只保留最近的十名，从末尾移除时跳过仍在 combo 中的成员。
     */
    @Override
    public void m_8037_() {
        if (!m_8036_()) {
            return;
        }

        var active = tower.getActivePool();
        // Members failing canAttack are dropped even if they are in the combo map; the combo
        // selector then removes them unless the counter pool still holds them.
        active.removeIf(entity -> !canAttack(entity));

        var entities = tower.m_9236_().m_6443_(LivingEntity.class, scanBox(), entity -> entity != tower);
        for (var entity : entities) {
            if (!active.contains(entity) && canAttack(entity)) {
                active.add(entity);
            }
        }

        active.sort(nearest);

        while (active.size() > HellTower.POOL_CAPACITY) {
            int removeIdx = active.size() - 1;
            while (removeIdx >= 0 && tower.getComboMap().containsKey(active.get(removeIdx))) {
                removeIdx--;
            }
            // When every entry from the end to the front is a combo member, the loop stops and the
            // pool stays above POOL_CAPACITY.
            if (removeIdx < 0) {
                break;
            }
            active.remove(removeIdx);
        }
    }
}
