/*
 * Abstract goal that releases waves of soldiers from a barracks tower on a cooldown. It runs while
 * the tower is unlocked and either the KEEP_SPAWNING rule is on or the tower has an m_5448_ target
 * or a focus task. When the cooldown reaches zero, tick asks the subclass's spawnWave for up to
 * getWaveSize soldiers and then resets the cooldown. Subclasses build each wave from the final
 * helpers: atSoldierCap, newSoldier, isBlocked and commitSoldier.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.barracks;

import com.sellelin.evolutionarydefensetower.core.EDTGameRule;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public abstract class BarracksSpawnGoal extends Goal {

    protected final BarracksTower tower;

    private int cooldown;

    protected BarracksSpawnGoal(BarracksTower tower) {
        this.tower = tower;
        this.cooldown = 0;
    }

    @Override
    public boolean m_8036_() {
        if (tower.isLocked()) return false;
        // 持续出兵开启时总是运行;
        // 否则只在有目标或被派单时运行
        if (continuousSpawningEnabled()) return true;
        return tower.m_5448_() != null || tower.hasFocusTask();
    }


    private boolean continuousSpawningEnabled() {
        GameRules.Key<GameRules.BooleanValue> key = EDTGameRule.KEEP_SPAWNING;
        // A null rule key counts as the rule being off, and so does a level that is not a
        // ServerLevel.
        if (key == null) return false;
        if (!(tower.m_9236_() instanceof ServerLevel server)) return false;
        return server.m_46469_().m_46170_(key).m_46223_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // The tick that resets the cooldown does not count it down. With an interval of 20, a wave
        // is therefore tried every 21 ticks. The constructor starts the cooldown at 0, and nothing
        // resets it when the goal restarts.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        int emitted = 0;
        if (tower.m_9236_() instanceof ServerLevel server) {
            emitted = spawnWave(server, tower.getWaveSize());
        }
        // The cooldown resets even when no soldier was emitted, so a capped or blocked tower
        // retries only after a full interval. The animation length equals that interval.
        int interval = EDTAttributes.getAttackCooldownTicks(tower);
        cooldown = interval;
        // 本波实际出兵才播动画
        if (emitted > 0) {
            tower.startReleaseAnimation(interval);
        }
    }


    protected abstract int spawnWave(ServerLevel server, int waveSize);


    protected final boolean atSoldierCap(ServerLevel server) {
        // Pruning first keeps dead soldiers from counting against getMaxSoldiersPerTower.
        tower.pruneDeadSoldiers(server);
        return tower.getSpawnedSoldierCount() >= tower.getMaxSoldiersPerTower(server);
    }


    @Nullable
    protected final LivingEntity newSoldier(ServerLevel server) {
        return tower.spawnSoldier(server);
    }


    protected final void commitSoldier(ServerLevel server, LivingEntity soldier) {
        // Team, owner, spawn tower and the animation request are all set before m_7967_ receives
        // the soldier. The UUID is recorded on the tower only after afterSpawn.
        beforeSpawn(soldier);
        // 加入世界时即播放释放动画
        if (soldier instanceof AbstractSoldier s) {
            s.requestReleaseAnimationOnJoin();
        }
        server.m_7967_(soldier);
        afterSpawn(soldier);
        tower.addSpawnedSoldier(soldier.m_20148_());
    }


    protected final boolean isBlocked(ServerLevel server, double angle) {
        // The direction is (-sin, cos) of the scaled angle, which is a horizontal unit vector.
        double dirX = -Math.sin(angle * 0.01745329238474369);
        double dirZ = Math.cos(angle * 0.01745329238474369);
        Vec3 towerPos = tower.m_20182_();
        // Casts one ray at height 0 and one at height 1 above the tower position, each
        // BLOCK_CHECK_DISTANCE long. A collider hit on either ray means blocked, and fluids are
        // ignored.
        for (double i = 0; i < BLOCK_CHECK_HEIGHT; i++) {
            Vec3 start = towerPos.m_82520_(0, i, 0);
            Vec3 end = start.m_82520_(dirX * BLOCK_CHECK_DISTANCE, 0, dirZ * BLOCK_CHECK_DISTANCE);
            BlockHitResult hit = server.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, tower));
            if (hit.m_6662_() != HitResult.Type.MISS) return true;
        }
        return false;
    }

    protected void beforeSpawn(LivingEntity soldier) {
        Scoreboard scoreboard = tower.m_9236_().m_6188_();
        // The cast assumes that any team the tower has is a PlayerTeam. With no team, a team named
        // by the tower's m_20149_ string is looked up or created, so all soldiers of one tower
        // share a team.
        PlayerTeam towerTeam = (PlayerTeam) tower.m_5647_();
        if (towerTeam == null) {
            String teamName = tower.m_20149_();
            towerTeam = scoreboard.m_83489_(teamName);
            if (towerTeam == null) {
                towerTeam = scoreboard.m_83492_(teamName);
            }
        }
        scoreboard.m_6546_(soldier.m_6302_(), towerTeam);
        if (soldier instanceof AbstractSoldier s) {
            s.setOwnerUUID(tower.m_21805_());
            s.setSpawnTower(tower);
        }
    }

    /**
     * Hook for subclasses. It runs after m_7967_ and before the soldier's id is recorded on the
     * tower.
     */
    protected void afterSpawn(LivingEntity soldier) {
    }


    protected static final double BLOCK_CHECK_DISTANCE = 3.0;
    protected static final double BLOCK_CHECK_HEIGHT = 2.0;
}
