/*
 * Runs the hell tower's attacks every tick while the tower is not locked. It hits every target in
 * the tower's combo map whose cooldown timer has run out, then raises that target's streak in the
 * same map, so repeated hits on a kept target grow stronger. The target with the highest streak
 * becomes the tower's target and sets the animation level.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class HellTowerAttackGoal extends Goal {

    private final HellTower tower;
    /**
     * Ticks since this goal last hit each target; pruned to the combo map's keys at the end of
     * every tick.
     */
    private final Map<LivingEntity, Integer> attackTimers = new HashMap<>();

    public HellTowerAttackGoal(HellTower tower) {
        this.tower = tower;
    }

    @Override
    public boolean canUse() {
        return !tower.isLocked();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (!this.canUse()) return;

        boolean attacked = false;
        // Timers advance before any attack, so a target reset to 0 is hit again exactly cd ticks
        // later.
        for (Map.Entry<LivingEntity, Integer> entry : attackTimers.entrySet())
            entry.setValue(entry.getValue() + 1);

        Map<LivingEntity, Integer> combo = tower.getComboMap();
        if (combo.isEmpty()) {
            tower.setTarget(null);
            attackTimers.clear();
            return;
        }

        int cd = tower.getAttackCooldownTicks();
        LivingEntity primary = null;
        int primaryCombo = -1;

        for (Map.Entry<LivingEntity, Integer> en : combo.entrySet()) {
            LivingEntity target = en.getKey();
            int streak = en.getValue();

            // A target with no timer yet defaults to cd, so it is hit on the first tick it
            // appears.
            int timer = attackTimers.getOrDefault(target, cd);
            if (timer >= cd) {
                performAttack(target, streak);
                attackTimers.put(target, 0);
                en.setValue(streak + 1);
                attacked = true;
            }

            // streak is the value read before this tick's increment; on a tie the entry met first
            // stays primary.
            if (streak > primaryCombo) {
                primaryCombo = streak;
                primary = target;
            }
        }

        if (attacked && primary != null) tower.triggerAttackAnimation(primaryCombo);

        tower.setTarget(primary);

        // A target that leaves and later returns has no timer, so it is hit at once again.
        attackTimers.keySet().removeIf(t -> !combo.containsKey(t));
    }

    /** 攻击一次：target.hurt(hellfire)，同 tick 起火 combo+1 秒，音效。单次伤害对 combo 取指数最高 1000 倍。 */
    private void performAttack(LivingEntity target, int combo) {
        double base = tower.getAttackDamage();
        // Example: combo 3 gives 2^3 = 8 times base damage; combo 10 gives 1024, capped to 1000.
        double multiplier = Math.min(Math.pow(2.0, combo), 1000.0);
        float damage = (float) (base * multiplier);

        DamageSource damageSource = EDTDamage.source(
                tower.level(),
                EDTDamage.HELLFIRE,
                tower
        );
        target.hurt(damageSource, damage);
        // A first hit (combo 0) burns for 1 second; each later hit burns one second longer.
        target.igniteForSeconds(combo + 1);
        tower.playSound(EDTSounds.HELL_TOWER_ATTACK.get(),1.0f,1.0f);
        if (!target.isAlive()) {
            tower.playSound(EDTSounds.HELL_TOWER_KILL.get(),1.0f,1.0f);
        }
    }
}
