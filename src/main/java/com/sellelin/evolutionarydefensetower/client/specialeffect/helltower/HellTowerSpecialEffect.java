package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.Frustum;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumGroup;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumGroupManager;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumLaser;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.particle.TowerEffectType;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.particle.TowerEffectsScheduler;
import com.sellelin.evolutionarydefensetower.client.specialeffect.xbow.MagicBlotSpecialEffect;
import com.sellelin.evolutionarydefensetower.client.specialeffect.xbow.MagicBoltTrailManager;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side controller for the Hell Tower frustum-beam laser effect.
 *
 * <p>One {@link FrustumGroup} is maintained per active (tower, target) pair.
 * Each group holds 3 nested {@link Frustum}s drawn as concentric lasers.
 */
@Mod.EventBusSubscriber(modid = "evolutionarydefensetower", value = Dist.CLIENT)
public class HellTowerSpecialEffect {

    // -------------------------------------------------------------------------
    // Internal state
    // -------------------------------------------------------------------------

    private static class TowerEffectState {
        /**
         * Starts at 0, so the first processTower call for a tower spawns ambient particles at
         * once.
         */
        int ambientTimer = 0;
    }

    /**
     * Keyed by the tower's integer entity id. LAST_COMBO and the frustum groups are keyed by UUID
     * strings instead.
     */
    private static final Map<Integer, TowerEffectState> STATES = new HashMap<>();

    /** combo attack streak per laser ID, used to scale the removal flash. */
    private static final Map<String, Integer> LAST_COMBO = new HashMap<>();

    private static final int AMBIENT_INTERVAL = 10;

    // =========================================================================
    // Main processing entry point
    // =========================================================================

    /**
     * Updates the beams and ambient particles of one hell tower.
     *
     * <h3>Beam / frustum update</h3>
     * A {@link FrustumGroup} is kept alive for every active combo entry.
     * On the first frame the group is created; on subsequent frames the
     * group's endpoints and scale are updated so the beam tracks moving
     * targets.  Dead targets send their own removal flash.
     *
     * <h3>Ambient particles</h3>
     * Every {@value AMBIENT_INTERVAL} calls ambient particles are spawned around the tower.
     */
    public static void processTower(HellTower tower, ClientLevel level) {
        Map<Integer, Integer> combo = tower.getComboMapData();

        // A state is created the first time a tower is processed. It is dropped by
        // onEntityLeaveLevel or onClientTick.
        TowerEffectState state = STATES.computeIfAbsent(tower.m_19879_(), k -> new TowerEffectState());

        Vec3 eye = tower.getTowerEyePosition();

        // get all active combo entries, create or update frustum group for each.
        Set<String> liveLaserIds = new HashSet<>();
        for (Map.Entry<Integer, Integer> entry : combo.entrySet()) {
            Entity targetEntity = level.m_6815_(entry.getKey());
            // Targets that are missing, not living or not alive get no laser ID here, so the
            // cleanup below removes their beams and plays the flash.
            if (!(targetEntity instanceof LivingEntity le) || !le.m_6084_()) continue;

            Vec3 targetEye = laserTargetPoint(le);
            float scale = getBeamScaleForAttackCount(tower, entry.getValue());
            String laserId = FrustumLaser.laserId(tower, le);
            liveLaserIds.add(laserId);
            // Refreshed every frame, so the removal flash uses the last streak seen while the
            // target was alive.
            LAST_COMBO.put(laserId, entry.getValue());
            FrustumLaser.update(laserId, eye, targetEye, scale);
        }

        // remove frustum groups whose target is no longer active.
        emitAndClearDeadTargets(level, tower, liveLaserIds);

        // periodically spawn the ambient particles around the tower
        if (--state.ambientTimer <= 0) {
            spawnAmbient(tower, level);
            state.ambientTimer = AMBIENT_INTERVAL;
        }
    }

    // =========================================================================
    // ── Beam removal helpers ──────────────────────────────────────────────────
    // =========================================================================

    /**
     * Remove frustum groups for the given tower whose target is no longer active, emitting a removal flash for each.
     * @param level       the client level
     * @param tower       the hell tower being processed
     * @param liveLaserIds the set of currently active laser IDs for the tower
     */
    private static void emitAndClearDeadTargets(ClientLevel level, HellTower tower, Set<String> liveLaserIds) {
        // A laser ID is the tower UUID string followed by the target UUID string, so a prefix
        // match finds every group owned by this tower.
        String prefix = tower.m_20148_().toString();
        for (FrustumGroup g : FrustumGroupManager.get().getAllGroups()) {
            if (!g.getId().startsWith(prefix)) continue;
            if (liveLaserIds.contains(g.getId())) continue;
            // The flash must run before the group is removed, because it reads the group's
            // endpoints and the LAST_COMBO entry.
            emitRemovalEffect(level, g);
            LAST_COMBO.remove(g.getId());
        }
        // Groups are only removed here, after the loop, so getAllGroups is not changed while it is
        // being iterated.
        FrustumLaser.removeDeadTargets(tower.m_20148_(), liveLaserIds);
    }

    /**
     * Remove all frustum groups for the given tower, emitting a removal flash for each.
     * @param level the client level
     * @param tower the hell tower being removed
     */
    private static void emitAndClearTower(ClientLevel level, HellTower tower) {
        String prefix = tower.m_20148_().toString();
        for (FrustumGroup g : FrustumGroupManager.get().getAllGroups()) {
            if (!g.getId().startsWith(prefix)) continue;
            // The flashes are emitted before removeTower deletes the groups they read from.
            emitRemovalEffect(level, g);
        }
        FrustumLaser.removeTower(tower.m_20148_());
        // Uses the same prefix rule as the groups, so every target entry of this tower is cleared
        // in one pass.
        LAST_COMBO.entrySet().removeIf(e -> e.getKey().startsWith(prefix));
    }

    /**
     * Spawn the HELL_TARGET_CHANGE effect for one frustum group.
     */
    private static void emitRemovalEffect(ClientLevel level, FrustumGroup group) {
        // FrustumLaser.update adds the outermost frustum first. All frustums in a group share the
        // same start and end.
        Frustum first = group.getFrustums().get(0);
        Vec3 start = first.getStart();
        Vec3 end   = first.getEnd();
        if (start == null || end == null) return;
        // 0 when no streak was recorded for this laser.
        int combo = LAST_COMBO.getOrDefault(group.getId(), 0);
        TowerEffectsScheduler.spawnEffect(level, start, end, TowerEffectType.HELL_TARGET_CHANGE, combo);
    }

    // =========================================================================
    // ── Event handlers ────────────────────────────────────────────────────────
    // =========================================================================

    /**
     * Fires when the tower lands a hit on any entity.
     * Spawns the impact effect.
     */
    @SubscribeEvent
    public static void onTargetAttacked(LivingDamageEvent event) {
        // Only damage whose source entity is a HellTower is handled.
        if (!(event.getSource().m_7639_() instanceof HellTower tower)) return;

        LivingEntity target = event.getEntity();
        if (!target.m_9236_().m_5776_()) {
            Vec3     eye       = tower.getTowerEyePosition();
            Vec3     targetEye   = laserTargetPoint(target);
            int      combo      = tower.getComboMapData().getOrDefault(target.m_19879_(), 0);
            // The streak is raised to at least 1. For example, streak 0 gives 1 and streak 4 stays
            // 4.
            int      scale      = Math.max(1, combo);
            Minecraft mc = Minecraft.m_91087_();
            mc.m_6937_(() -> TowerEffectsScheduler.spawnEffect(mc.f_91073_, eye, targetEye, TowerEffectType.HELL_HIT_EFFECT, scale));
        }
    }

    /**
     * Fires when the tower kills any entity.
     * Spawns the kill effect.
     */
    @SubscribeEvent
    public static void onTargetKilled(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof HellTower tower)) return;
        if (!tower.m_9236_().m_5776_()) {
            Vec3      pos  = laserTargetPoint(event.getEntity());
            Minecraft mc  = Minecraft.m_91087_();
            mc.m_6937_(() -> TowerEffectsScheduler.spawnEffect(mc.f_91073_, null, pos,TowerEffectType.HELL_KILL_EFFECT, 0));
        }
    }

    /**
     * Fires when the hell tower leaves the level — plays the removal effect for all of its beams.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof HellTower tower)) return;
        // Beam groups exist only on the client, so leave events from other level types are
        // ignored.
        if (!(event.getLevel() instanceof ClientLevel cl)) return;
        emitAndClearTower(cl, tower);
        STATES.remove(tower.m_19879_());
    }

    /**
     * Client-tick housekeeping: prune entries for dead or removed towers.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // With no client level loaded there are no towers to check.
        if (level == null) return;

        // Remove states for towers that have died/despawned.
        STATES.keySet().removeIf(id -> {
            Entity e = level.m_6815_(id);
            // Only entries whose entity is still found as a dead or removed HellTower are dropped.
            // The tower's beam groups are removed along with them.
            if (e instanceof HellTower t && (!t.m_6084_() || t.m_213877_())) {
                FrustumLaser.removeTower(t.m_20148_());
                return true;
            }
            return false;
        });

        // Records every magic bolt's position this tick, then starts the fade of trails whose bolt
        // is gone.
        long time = level.m_46467_();
        for (Entity e : level.m_104735_()) {
            if (e instanceof MagicBolt bolt) MagicBoltTrailManager.get().record(bolt.m_20148_(), bolt.m_20182_(), time);
        }
        MagicBoltTrailManager.get().update(time);
    }

    /**
     * Draws the beams and the magic-bolt trails each frame. Both are built in world coordinates, so
     * the pose is first moved by the camera position.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || mc.f_91073_ == null) return;
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        FrustumGroupManager.get().renderAll(poseStack, mc.m_91269_().m_110104_());
        for (MagicBoltTrailManager.TrailView trail : MagicBoltTrailManager.get().collect(mc.f_91073_.m_46467_())) {
            MagicBlotSpecialEffect.renderTrail(trail.points, trail.alpha, poseStack);
        }
        poseStack.m_85849_();
    }

    // =========================================================================
    // ── Shared helpers ────────────────────────────────────────────────────────
    // =========================================================================

    /**
     * Maps a raw combo attack streak to a Frustum beam scale factor.
     *
     * <pre>
     *   scale = min(0.5 + attackCount × 0.1, 2.0) × tower scale attribute
     * </pre>
     *
     * @param hellTower   Tower whose scale attribute is applied.
     * @param attackCount Raw combo attack streak count for the target entity.
     * @return Beam scale factor.
     */
    private static float getBeamScaleForAttackCount(HellTower hellTower, int attackCount) {
        // Examples: streak 0 gives 0.5, streak 5 gives 1.0, and streak 15 or more is capped at
        // 2.0. The result is then multiplied by TOWER_SCALE, so it can go above 2.0.
        return Math.min(2.0f, 0.5f + attackCount * 0.1f) * (float) hellTower.m_21133_(EDTAttributes.TOWER_SCALE.get());
    }

    /** Laser end-point: a quarter of the body height above a player's feet, or the eye position of other entities. */
    private static Vec3 laserTargetPoint(LivingEntity le) {
        return (le instanceof Player) ? le.m_20182_().m_82520_(0.0, le.m_20206_() * 0.25, 0.0) : le.m_146892_();
    }

    // =========================================================================
    // ── Ambient: particles around the tower ──────────────────────────────────
    // =========================================================================

    private static void spawnAmbient(HellTower tower, ClientLevel level) {
        Map<String, Integer> loaded = tower.getLoadedModules();
        Integer splitLevel = loaded.get(EDTItem.HELL_SPLIT_LINE.getId().toString());
        // Ambient particles only appear when the split-line module is loaded at level 1 or higher.
        if (splitLevel == null || splitLevel < 1) return;
        // For example, module levels 2, 3 and 2 sum to 7, and ceil(7 / 3) gives 3 lines.
        // lineLength is the number of loaded modules.
        int lineCount = (int) Math.ceil(loaded.values().stream().mapToInt(Integer::intValue).sum() / 3.0);
        int lineLength = loaded.size();
        Vec3 base = tower.m_20182_();
        double range = tower.getRange();
        double high = tower.m_20206_();
        TowerEffectsScheduler.spawnAmbientParticle(level, base, range, high, lineCount, lineLength, splitLevel);
    }
}
