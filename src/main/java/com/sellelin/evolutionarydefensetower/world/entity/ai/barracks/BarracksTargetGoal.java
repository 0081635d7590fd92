/*
 * Chooses the barracks tower's m_5448_ target from a nearest-first cache stored on the tower.
 * Every SCAN_INTERVAL ticks, and again whenever the cache yields nothing valid, refreshScanCache
 * collects the living entities in a wide search box that pass isValidTarget. A target is valid if
 * it is within the tower's range and the tower may engage it. It is also valid if a garrison
 * soldier, meaning one spawned by this tower and standing inside the tower's range circle, has it
 * within its own f_22277_ radius and may engage it.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.barracks;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class BarracksTargetGoal extends BaseTowerTargetGoal<BarracksTower> {
    private int scanCooldown;

    private static final int SCAN_INTERVAL = 10;

    public BarracksTargetGoal(BarracksTower tower) {
        super(tower);
        // Declaring the TARGET flag keeps this goal from running alongside other goals that hold
        // the same flag.
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public void m_8056_() {
        this.scanCooldown = 0;
    }

    @Override
    public void m_8037_() {
        // With the cooldown at 0 after start, the first tick scans at once. Later scans run every
        // 10 ticks.
        if (--scanCooldown <= 0) {
            scanCooldown = SCAN_INTERVAL;
            refreshScanCache();
        }
        LivingEntity target = tower.m_5448_();
        // A current target that is still valid is kept even if a nearer one appears, so the tower
        // switches only when its target fails the check.
        if (target != null && isValidTarget(target, garrisonSoldiersInTowerCircle())) return;
        target = firstValidFromCache();
        if (target == null) {
            // If the cache has no valid entry, one immediate rescan runs. If that also finds
            // nothing, null is passed to m_6710_.
            refreshScanCache();
            target = firstValidFromCache();
        }
        tower.m_6710_(target);
    }


    private void refreshScanCache() {
        List<LivingEntity> candidates = new ArrayList<>();
        List<AbstractSoldier> garrison = garrisonSoldiersInTowerCircle();
        for (LivingEntity entity : tower.m_9236_().m_6443_(LivingEntity.class, searchArea(), LivingEntity::m_6084_)) {
            if (isValidTarget(entity, garrison)) candidates.add(entity);
        }
        candidates.sort(Comparator.comparingDouble(tower::m_20280_));
        tower.updateScanCache(candidates);
    }


    @Nullable
    private LivingEntity firstValidFromCache() {
        List<LivingEntity> cache = tower.getScanCache();
        if (cache == null || cache.isEmpty()) return null;
        List<AbstractSoldier> garrison = garrisonSoldiersInTowerCircle();
        for (LivingEntity entity : cache) {
            if (isValidTarget(entity, garrison)) return entity;
        }
        return null;
    }


    private AABB searchArea() {
        // The extra 24 beyond range leaves room for targets that garrison soldiers near the edge
        // of the circle can reach. isValidTarget filters out everything else.
        double range = tower.getRange() + 24.0;
        return tower.m_20191_().m_82377_(range, 4, range);
    }


    private List<AbstractSoldier> garrisonSoldiersInTowerCircle() {
        List<AbstractSoldier> inBox = tower.m_9236_()
                .m_6443_(AbstractSoldier.class, tower.m_20191_().m_82400_(tower.getRange()),
                        s -> s.m_6084_() && tower.m_20148_().equals(s.getSpawnTowerUUID()));
        double towerR2 = tower.getRange() * tower.getRange();
        List<AbstractSoldier> inside = new ArrayList<>(inBox.size());
        for (AbstractSoldier soldier : inBox) {
            // Comparing m_20280_ with range squared trims the box query down to a circle.
            if (tower.m_20280_(soldier) <= towerR2) inside.add(soldier);
        }
        return inside;
    }


    private boolean isValidTarget(LivingEntity target, List<AbstractSoldier> garrison) {
        if (target == null || !target.m_6084_() || target == this.tower) return false;
        double towerR = this.tower.getRange();
        // Inside the tower's own range, only the tower's rule decides, and garrison soldiers are
        // not consulted.
        if (this.tower.m_20280_(target) <= towerR * towerR) {
            return canEngageBy(this.tower, target);
        }
        for (AbstractSoldier soldier : garrison) {
            double soldierR = soldier.m_21133_(Attributes.f_22277_);
            if (soldier.m_20280_(target) <= soldierR * soldierR && canEngageBy(soldier, target)) return true;
        }
        return false;
    }


    private boolean canEngageBy(LivingEntity attacker, LivingEntity target) {
        // Either an attack permission or a counterattack right is enough. Retaliation targets are
        // therefore taken even when canAttack is false.
        return BaseTowerTargetGoal.canAttack(attacker, target)
                || FactionIdentifier.canCounterattack(attacker, target);
    }
}
