/*
 * Keeps a share of a barracks tower's soldiers dispatched onto the tower's focus target. The goal
 * runs while the tower is unlocked, has a focus task and m_213877_ is false. m_8056_ calls
 * maintain at once, and tick repeats it every MAINTAIN_INTERVAL ticks. maintain validates the
 * target and clears the task if the target fails; it recomputes the quota only when the target id
 * changes, then lets recruitIfShort assign the focus to the best idle soldiers until the
 * dispatched count reaches the quota.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.barracks;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class BarracksFocusGoal extends Goal {

    private final BarracksTower tower;

    /**
     * The number of soldiers to keep on the focus target. It is cached for the id held in
     * quotaTarget and recomputed when the id changes.
     */
    private int focusQuota;

    private UUID quotaTarget;

    private int maintainCooldown;

    // ---- 共享常量 ----
    public static final double FOCUS_RATIO_BASE = 0.25;
    public static final double FOCUS_RATIO_HIGH_HP_BONUS = 0.15;
    public static final double FOCUS_RATIO_TOWER_BONUS = 0.15;
    public static final int FOCUS_MAX_TOWER_BONUS = 3;
    public static final double FOCUS_RATIO_CAP = 0.9;


    private static final int MAINTAIN_INTERVAL = 20;

    public BarracksFocusGoal(BarracksTower tower) {
        this.tower = tower;
    }

    @Override
    public boolean m_8036_() {
        return !tower.m_213877_() && !tower.isLocked() && tower.hasFocusTask();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        this.maintainCooldown = 0;
        maintain();
    }

    @Override
    public void m_8041_() {
        // Forgetting quotaTarget makes maintain recompute the quota the next time the goal starts,
        // even if the target is the same.
        this.quotaTarget = null;
    }

    @Override
    public void m_8037_() {
        // Start leaves the cooldown at 0, so the first tick decrements it to -1 and runs maintain
        // again. After that, maintain runs on every 20th tick.
        if (--maintainCooldown > 0) return;
        maintainCooldown = MAINTAIN_INTERVAL;
        maintain();
    }


    private void maintain() {
        UUID targetId = tower.getFocusTargetId();
        if (targetId == null) return;
        if (!(tower.m_9236_() instanceof ServerLevel server)) return;
        Entity entity = server.m_8791_(targetId);
        // Clears the task when the id resolves to nothing, to a non-living or dead entity, or to
        // an entity FactionIdentifier rejects with the flag false. It also clears the task when
        // m_20280_ to the tower exceeds FOCUS_MAX_DISTANCE_SQR.
        if (!(entity instanceof LivingEntity target) || !target.m_6084_() || !FactionIdentifier.isTargetable(tower, target, false) || tower.m_20280_(target) > BarracksTower.FOCUS_MAX_DISTANCE_SQR) {
            tower.clearFocusTask();
            return;
        }
        if (!targetId.equals(quotaTarget)) {
            focusQuota = computeFocusQuota(server);
            quotaTarget = targetId;
        }
        recruitIfShort(server);
    }

    private void recruitIfShort(ServerLevel server) {
        List<AbstractSoldier> soldiers = listAliveSoldiers(server);
        int dispatched = countDispatched(soldiers);
        if (dispatched >= focusQuota) return;
        // Keeps at least one living soldier off focus duty. With a quota of 3 and 3 alive
        // soldiers, cap = min(3, 2) = 2; with a single soldier, cap is 0.
        int cap = Math.min(focusQuota, Math.max(0, soldiers.size() - 1));
        if (dispatched >= cap) return;

        List<AbstractSoldier> candidates = new ArrayList<>();
        for (AbstractSoldier s : soldiers) {
            // Skips soldiers already on this focus, soldiers whose m_5448_ is set while the
            // tower's is also set, and soldiers beyond focus distance from the tower.
            if (s.isFocusing() && tower.isFocusTarget(s.getFocusTargetId())) continue;
            if (s.m_5448_() != null && tower.m_5448_() != null) continue;
            if (s.m_20280_(tower) > BarracksTower.FOCUS_MAX_DISTANCE_SQR) continue;
            candidates.add(s);
        }
        // Soldiers with a null m_5448_ sort first, and within each group nearer ones sort first.
        // Idle nearby soldiers are therefore pulled before engaged ones.
        candidates.sort(Comparator
                .comparingInt((AbstractSoldier s) -> s.m_5448_() == null ? 0 : 1)
                .thenComparingDouble(s -> s.m_20280_(tower)));
        for (AbstractSoldier s : candidates) {
            if (dispatched >= cap) break;
            s.assignFocus(tower.getFocusTargetId());
            dispatched++;
        }
    }

    private int computeFocusQuota(ServerLevel server) {
        double ratio = FOCUS_RATIO_BASE;
        // Example: m_21223_ above half of m_21233_, two allied towers in range and a limit of 8
        // soldiers. The ratio is 0.25 + 0.15 + 0.30 = 0.70, round(5.6) = 6, which is clamped to
        // the range 1 to 7, giving a quota of 6.
        if (tower.m_21223_() > tower.m_21233_() * 0.5) ratio += FOCUS_RATIO_HIGH_HP_BONUS;
        // Allied towers beyond FOCUS_MAX_TOWER_BONUS add nothing. The ratio is then capped at 0.9.
        ratio += FOCUS_RATIO_TOWER_BONUS * Math.min(countTowerAlliesInRange(server), FOCUS_MAX_TOWER_BONUS);
        ratio = Math.min(ratio, FOCUS_RATIO_CAP);
        int max = tower.getMaxSoldiersPerTower(server);
        // A tower limited to one soldier or fewer gets a quota of 0 and never dispatches.
        // Otherwise the quota lies between 1 and max - 1.
        if (max <= 1) return 0;
        int quota = (int) Math.round(ratio * max);
        return Math.max(1, Math.min(quota, max - 1));
    }

    private int countTowerAlliesInRange(ServerLevel server) {
        double range = tower.getRange();
        if (range <= 0) return 0;
        // Counts only other BaseTowers that are alive, have m_213877_ false and that
        // FactionIdentifier treats as a teammate or owner of this tower.
        return server.m_6443_(BaseTower.class, tower.m_20191_().m_82400_(range),
                t -> t != tower && t.m_6084_() && !t.m_213877_() && FactionIdentifier.isTeammateOrOwner(tower, t)).size();
    }

    private List<AbstractSoldier> listAliveSoldiers(ServerLevel server) {
        List<AbstractSoldier> list = new ArrayList<>();
        // Ids that no longer resolve, or that resolve to dead or m_213877_ soldiers, are only
        // skipped here; they stay in the tower's list.
        for (UUID uuid : tower.getSpawnedSoldierIds()) {
            Entity e = server.m_8791_(uuid);
            if (e instanceof AbstractSoldier s && s.m_6084_() && !s.m_213877_()) list.add(s);
        }
        return list;
    }

    private int countDispatched(List<AbstractSoldier> soldiers) {
        int n = 0;
        for (AbstractSoldier s : soldiers) if (s.isFocusing() && tower.isFocusTarget(s.getFocusTargetId())) n++;
        return n;
    }
}
