/*
 * Strikes every target in the tower's combo map on its own cooldown, with damage that doubles per
 * combo streak. attackTimers counts ticks since each target was last hit. A target missing from it
 * counts as ready, so a newly added target is struck at once. Each hit raises that target's streak
 * in the tower's shared combo map. The map's membership is decided elsewhere, and this goal only
 * changes the values. The target with the highest streak is passed to m_6710_ and picks the attack
 * animation.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.helltower;

import com.sellelin.evolutionarydefensetower.core.util.NoKnockBackDamage;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * HellTower attack goal. Each follower's combo escalates as long as
 * {@link HellTower#getComboMap()} keeps it in the map; it is removed from
 * the map by the selector / dead-check and the combo restarts from 0 next
 * time it is re-added.
 *
 * <p>Damage uses {@link EDTDamage#HELLFIRE}.</p>
 */
public class HellTowerAttackGoal extends Goal {
    private final HellTower tower;
    private final Map<LivingEntity, Integer> attackTimers = new HashMap<>();

    public HellTowerAttackGoal(HellTower tower) {
        this.tower = tower;
    }

    @Override
    public boolean m_8036_() {
        return !tower.isLocked();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // A locked tower returns here before the timers advance, so cooldowns freeze while locked.
        if (!m_8036_()) return;

        boolean attacked = false;
        for (Map.Entry<LivingEntity, Integer> entry : attackTimers.entrySet()) {
            // Timers advance before the cooldown check, so a target hit on one tick is ready again
            // exactly cooldown ticks later.
            entry.setValue(entry.getValue() + 1);
        }

        Map<LivingEntity, Integer> combo = tower.getComboMap();
        if (combo.isEmpty()) {
            tower.m_6710_(null);
            // Clearing the timers means any target added later starts ready, not part-way through
            // an old cooldown.
            attackTimers.clear();
            return;
        }

        int cooldown = EDTAttributes.getAttackCooldownTicks(tower);
        LivingEntity primary = null;
        int primaryCombo = -1;
        for (Map.Entry<LivingEntity, Integer> entry : combo.entrySet()) {
            LivingEntity target = entry.getKey();
            int streak = entry.getValue();
            int timer = attackTimers.getOrDefault(target, cooldown);
            if (timer >= cooldown) {
                performAttack(target, streak);
                attackTimers.put(target, 0);
                // This writes through to the tower's map. The damage above uses the streak from
                // before the increment, so the first hit deals base damage.
                entry.setValue(streak + 1);
                attacked = true;
            }
            // The strict comparison keeps the first target in iteration order when streaks tie.
            if (streak > primaryCombo) {
                primaryCombo = streak;
                primary = target;
            }
        }

        if (attacked && primary != null) {
            tower.triggerAttackAnimation(primaryCombo);
        }
        tower.m_6710_(primary);

        // Timers of targets dropped from the combo map are discarded, so a re-added target is hit
        // immediately.
        attackTimers.keySet().removeIf(key -> !combo.containsKey(key));
    }

    private void performAttack(LivingEntity target, int streak) {
        // Damage = base * 2^combo, capped at 1000×. Combo 0 = base damage,
        // combo 1 = 2×, 2 = 4×, 3 = 8×, 4 = 16×, 5 = 32×, 6 = 64×, 7 = 128×,
        // 8 = 256×, 9 = 512×, 10+ = 1000×.
        double base = tower.getAttackDamage();
        // For example, base 4 and streak 10 give 2^10 = 1024, capped to 1000, so the hit deals
        // 4000.
        double multiplier = Math.min(Math.pow(2.0, streak), 1000.0);
        float damage = (float) (base * multiplier);
        DamageSource damageSource = EDTDamage.source(tower.m_9236_(), EDTDamage.HELLFIRE, tower);
        NoKnockBackDamage.hurt(target, damageSource, damage);
        target.m_20254_(streak + 1);
        tower.m_5496_(EDTSounds.HELL_TOWER_ATTACK.get(), 1.0F, 1.0F);
        if (!target.m_6084_()) {
            tower.m_5496_(EDTSounds.HELL_TOWER_KILL.get(), 1.0F, 1.0F);
        }
    }
}
