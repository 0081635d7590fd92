/*
 * Damages each entity in the tower's combo map on its own cooldown, doubling the damage with each
 * consecutive hit up to a cap. A private map counts ticks since each target's last hit. The combo
 * map is filled by the combo selector and holds streak counts, which this goal raises after each
 * hit. The highest-streak target is passed to m_6710_ and sets the attack animation.
 */
package com.sellelin.evolutionarydefensetower.word.entity.ai;

import com.sellelin.evolutionarydefensetower.regester.EDTDamage;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class HellTowerAttackGoal extends Goal {
    private final HellTower tower;

    /**
     * Entries for targets that left the combo map are dropped at the end of each tick, so a
     * returning target starts fresh.
     */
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

    /**
     * 每 tick 检查各 combo 目标的攻击进度：
     *  - 攻击间隔：根据 {@link HellTower#getAttackCooldownTicks()} 控制；
     *  - 每次命中后该目标的连击数加一，伤害随连击数翻倍；
     *  - 连击数最高的目标作为主目标并用于播放攻击动画。
     */
    @Override
    public void m_8037_() {
        if (!m_8036_()) {
            return;
        }

        boolean attacked = false;

        for (var en : attackTimers.entrySet()) {
            // Counting up before the check means that with cd = 20, a target hit on tick 1 reaches
            // 20 on tick 21 and is hit again, exactly cd ticks later.
            en.setValue(en.getValue() + 1);
        }

        var combo = tower.getComboMap();
        if (combo.isEmpty()) {
            tower.m_6710_(null);
            attackTimers.clear();
            return;
        }

        int cd = tower.getAttackCooldownTicks();
        LivingEntity primary = null;
        int primaryCombo = -1;

        for (var en : combo.entrySet()) {
            LivingEntity target = en.getKey();
            int streak = en.getValue();

            // A target without a timer defaults to cd, so it is hit on its first tick in the combo
            // map.
            int timer = attackTimers.getOrDefault(target, cd);
            if (timer >= cd) {
                performAttack(target, streak);
                attackTimers.put(target, 0);
                en.setValue(streak + 1);
                attacked = true;
            }

            // Uses the streak read before this tick's increment; on a tie, the entry met first in
            // iteration keeps the role.
            if (streak > primaryCombo) {
                primaryCombo = streak;
                primary = target;
            }
        }

        if (attacked && primary != null) {
            tower.triggerAttackAnimation(primaryCombo);
        }

        tower.m_6710_(primary);
        attackTimers.keySet().removeIf(t -> !combo.containsKey(t));
    }

    private void performAttack(LivingEntity target, int streak) {
        double base = tower.getAttackDamage();
        // The streak counts earlier hits: 0 gives ×1, 1 gives ×2 and 3 gives ×8. From streak 10
        // (2^10 = 1024) the cap of 1000 applies, so a base of 4 tops out at 4000.
        double multiplier = Math.min(Math.pow(2.0, streak), 1000.0);
        float damage = (float) (base * multiplier);

        var damageSource = new DamageSource(tower.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(EDTDamage.HELLFIRE), tower);
        target.m_6469_(damageSource, damage);
        target.m_20254_(streak + 1);
        tower.m_5496_(EDTSounds.HELL_TOWER_ATTACK.get(), 1.0f, 1.0f);

        if (!target.m_6084_()) {
            tower.m_5496_(EDTSounds.HELL_TOWER_KILL.get(), 1.0f, 1.0f);
        }
    }
}
