package com.sellelin.evolutionarydefensetower.world.entity.tower;

import com.sellelin.evolutionarydefensetower.core.EDTGameRule;
import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.ai.barracks.BarracksFocusGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.barracks.BarracksTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Barracks defense tower that spawns soldiers.
 *
 * <ul>
 *   <li>Fixed-facing: does NOT rotate to face targets (uses {@link #updateTargetAngles()} override)</li>
 *   <li>Tracks spawned soldiers; default cap is {@value #DEFAULT_MAX_SOLDIERS_PER_TOWER}</li>
 *   <li>Has a focus target and a scan cache</li>
 *   <li>The release animation window ({@link #isInReleaseWindow}) is derived from a
 *       server-synced start tick in {@link SynchedEntityData}</li>
 * </ul>
 */
@MethodsReturnNonnullByDefault
public abstract class BarracksTower extends BaseTower {

    public static final int MAX_BARRACKS_LEVEL = 3;

    public BarracksTower(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
    }

    // ── Fixed-facing override ────────────────────────────────────────────────────

    @Override
    protected void updateTargetAngles() {
        // Barracks stay oriented per their serialized yaw and never face attackers.
    }

    // ── Goals ────────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21346_.m_25352_(0, new BarracksTargetGoal(this));

        this.f_21345_.m_25352_(1, new BarracksFocusGoal(this));
    }

    // ── Synced data + per-tower state ────────────────────────────────────────────

    private static final EntityDataAccessor<Integer> BARRACKS_LEVEL =
            SynchedEntityData.m_135353_(BarracksTower.class, EntityDataSerializers.f_135028_);
    /**
     * A set, so registering the same UUID twice is counted once.
     */
    private final Set<UUID> spawnedSoldiers = new HashSet<>();

    /** Default soft cap on spawned soldiers per tower. */
    public static final int DEFAULT_MAX_SOLDIERS_PER_TOWER = 30;

    /** Squared block distance limit for focus target selection. */
    public static final double FOCUS_MAX_DISTANCE_SQR = Math.pow(128.0D, 2.0D);

    /** UUID of the current focus target, or null. */
    @Nullable
    private transient UUID focusTargetId;

    @Nullable
    private transient List<LivingEntity> scanCache;

    /** Game tick at which the release animation was last started; zero when never started. */
    protected static final EntityDataAccessor<Long> RELEASE_ANIM_START =
            SynchedEntityData.m_135353_(BarracksTower.class, EntityDataSerializers.f_244073_);

    /** Playback speed multiplier of the most recent release animation. */
    protected static final EntityDataAccessor<Float> RELEASE_ANIM_SPEED =
            SynchedEntityData.m_135353_(BarracksTower.class, EntityDataSerializers.f_135029_);

    private static final String NBT_FACING = "BarracksFacing";

    /** Length of the release animation in ticks at natural speed. */
    public static final int RELEASE_ANIM_TICKS = 30;

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults are level 0, a start of 0 meaning never released, and natural speed 1.0.
        this.f_19804_.m_135372_(BARRACKS_LEVEL, 0);
        this.f_19804_.m_135372_(RELEASE_ANIM_START, 0L);
        this.f_19804_.m_135372_(RELEASE_ANIM_SPEED, 1.0F);
    }

    public int getBarracksLevel() {
        return this.f_19804_.m_135370_(BARRACKS_LEVEL);
    }

    public void setBarracksLevel(int level) {
        // For example, 5 becomes 3 and -1 becomes 0.
        int clamped = Math.max(0, Math.min(MAX_BARRACKS_LEVEL, level));
        this.f_19804_.m_135381_(BARRACKS_LEVEL, clamped);
    }

    /** @return Number of soldiers spawned per wave (from the wave-size attribute). */
    public int getWaveSize() {
        return (int) this.m_21133_(EDTAttributes.BARRACKS_WAVE_SIZE.get());
    }

    /**
     * Returns the barracks' facing direction as yaw in radians.
     */
    public float getFacing() {
        return this.getTargetYaw();
    }

    public void setFacing(float facing) {
        this.setTargetYaw(facing);
    }

    public float getFacingDegrees() {
        // This reverses directionToFacing, so a facing of about -1.5708 returns 90°.
        return -getFacing() * 57.295776F;
    }

    // ── Direction helpers ─────────────────────────────────────────────────────────

    /**
     * Returns the horizontal {@link Direction} (NORTH, SOUTH, EAST, WEST) for the given XZ direction vector.
     *
     * @return Dominant cardinal direction, or {@code null} if the vector is (nearly) zero.
     */
    @Nullable
    public static Direction toAxialDirection(double dx, double dz) {
        // A vector shorter than 1e-4 on both axes has no meaningful direction.
        if (Math.abs(dx) < 1.0E-4D && Math.abs(dz) < 1.0E-4D) {
            return null;
        } else if (Math.abs(dz) > Math.abs(dx)) {
            return dz > 0.0D ? Direction.SOUTH : Direction.NORTH;
        } else {
            return dx > 0.0D ? Direction.EAST : Direction.WEST;
        }
    }

    /**
     * Converts a cardinal {@link Direction} to a Minecraft yaw angle (degrees).
     * South = 0°, West = 90°, North = 180°, East = 270°.
     */
    public static float directionToDegrees(Direction dir) {
        return switch (dir) {
            case SOUTH -> 0f;
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> 270f;
            // UP and DOWN fall through to 0°, the same as SOUTH.
            default -> 0f;
        };
    }

    /**
     * Converts a cardinal {@link Direction} to the internal facing-yaw in radians.
     */
    public static float directionToFacing(Direction dir) {
        // Facing is negated radians. For example, WEST gives 90° and a facing of about -1.5708.
        return -directionToDegrees(dir) * 0.017453292F;
    }

    // ── Gamerule helpers ──────────────────────────────────────────────────────────

    /**
     * Returns the configured max soldiers per barracks tower.
     */
    public int getMaxSoldiersPerTower(ServerLevel server) {
        GameRules.Key<GameRules.IntegerValue> key = EDTGameRule.MAX_SOLDIERS_PER_TOWER;
        if (key == null) return DEFAULT_MAX_SOLDIERS_PER_TOWER;
        int v = server.m_46469_().m_46170_(key).m_46288_();
        // Zero or negative rule values fall back to the default of 30, so the cap is always at
        // least 1.
        return v > 0 ? v : DEFAULT_MAX_SOLDIERS_PER_TOWER;
    }

    // ── Spawn helpers ─────────────────────────────────────────────────────────────

    /** Registers a newly spawned soldier UUID for cap accounting. */
    public void addSpawnedSoldier(UUID uuid) {
        this.spawnedSoldiers.add(uuid);
    }

    /** Removes a dead/despawned soldier UUID. */
    public void removeSpawnedSoldier(UUID uuid) {
        this.spawnedSoldiers.remove(uuid);
    }

    /** @return Number of spawned soldiers tracked for this tower. */
    public int getSpawnedSoldierCount() {
        return spawnedSoldiers.size();
    }

    /** @return Copy of the spawned soldier UUIDs. */
    public Set<UUID> getSpawnedSoldierIds() {
        // A copy, so callers cannot change the cap accounting through the returned set.
        return new HashSet<>(spawnedSoldiers);
    }

    public void pruneDeadSoldiers(ServerLevel server) {
        spawnedSoldiers.removeIf(uuid -> {
            Entity e = server.m_8791_(uuid);
            // Any UUID that the level cannot resolve, that resolves to something other than an
            // AbstractSoldier, or whose soldier is no longer alive is removed from the count.
            return !(e instanceof AbstractSoldier s && s.m_6084_());
        });
    }

    // ── Focus task ────────────────────────────────────────────────────────────────

    /** @return Whether a focus task has been dispatched to this barracks. */
    public boolean hasFocusTask() {
        return focusTargetId != null;
    }

    /** @return UUID of the current focus target, or null. */
    @Nullable
    public UUID getFocusTargetId() {
        return focusTargetId;
    }

    /** @return true when the barracks has an active focus dispatch for {@code targetId}. */
    public boolean isFocusTarget(@Nullable UUID targetId) {
        return focusTargetId != null && focusTargetId.equals(targetId);
    }

    public void clearFocusTask() {
        focusTargetId = null;
    }

    /**
     * Sets {@code attacker} as the focus target when this tower is alive and unlocked,
     * the attacker is targetable and it lies within {@link #FOCUS_MAX_DISTANCE_SQR}.
     * Server side only.
     */
    public void dispatchFocus(LivingEntity attacker) {
        // Focus is tracked only on the server, and client calls do nothing.
        if (this.m_9236_().m_5776_()) return;
        if (!this.m_6084_() || this.m_213877_() || this.isLocked()) return;
        if (!FactionIdentifier.isTargetable(this, attacker, false)) return;
        // Re-dispatching the target that is already focused changes nothing.
        if (isFocusTarget(attacker.m_20148_())) return;
        // Compared as squared distances, with a limit of 128² = 16384.
        if (this.m_20280_(attacker) > FOCUS_MAX_DISTANCE_SQR) return;
        focusTargetId = attacker.m_20148_();
    }

    @Override
    public void joinLinkedDefense(LivingEntity attacker) {
        super.joinLinkedDefense(attacker);
        // Runs after the base linked-defense handling. dispatchFocus applies its own checks, so
        // joining does not always set a focus.
        dispatchFocus(attacker);
    }

    // ── Serialization ──────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BarracksLevel", getBarracksLevel());
        // Stored in radians as returned by getFacing, and read back through setFacing in the same
        // unit.
        tag.m_128350_(NBT_FACING, this.getFacing());
        ListTag list = new ListTag();
        for (UUID uuid : spawnedSoldiers) {
            list.add(NbtUtils.m_129226_(uuid));
        }
        tag.m_128365_("SpawnedSoldiers", list);
    }

    @Override
    public void m_7378_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7378_(tag);
        // Tag type ids: 3 = int, 5 = float, 9 = list, 11 = int array
        if (tag.m_128425_("BarracksLevel", 3)) {
            // Goes through the clamping setter, so a saved level outside 0..MAX_BARRACKS_LEVEL is
            // pulled back into range.
            setBarracksLevel(tag.m_128451_("BarracksLevel"));
        }
        if (tag.m_128425_(NBT_FACING, 5)) {
            setFacing(tag.m_128457_(NBT_FACING));
        }
        // Cleared before reading, so a reload replaces the tracked set rather than merging into
        // it. A tag without the list leaves the set empty.
        spawnedSoldiers.clear();
        if (tag.m_128425_("SpawnedSoldiers", 9)) {
            // Elements are read as int arrays, the form written by NbtUtils for UUIDs in the save
            // method.
            ListTag list = tag.m_128437_("SpawnedSoldiers", 11);
            for (int i = 0; i < list.size(); i++) {
                spawnedSoldiers.add(NbtUtils.m_129233_(list.get(i)));
            }
        }
    }

    // ── Scan cache ─────────────────────────────────────────────────────────────────

    public void updateScanCache(List<LivingEntity> candidates) {
        // The list is kept as given, not copied, so later changes by the caller show through
        // getScanCache.
        scanCache = candidates;
    }

    @Nullable
    public List<LivingEntity> getScanCache() {
        return scanCache;
    }

    // ── Abstract methods ───────────────────────────────────────────────────────────

    /**
     * Spawns a single soldier of the appropriate type.
     *
     * @param server The server level to spawn the soldier in
     * @return The spawned soldier entity
     */
    public abstract LivingEntity spawnSoldier(ServerLevel server);

    /**
     * @return The entity type of the soldiers this barracks spawns.
     */
    public abstract EntityType<? extends LivingEntity> getSoldierType();

    // ── Animation helpers ──────────────────────────────────────────────────────────

    /**
     * Name of the release animation. Subclasses that want a different animation
     * name can override this; the "release" controller plays whatever name it returns.
     */
    protected String getReleaseSoldiersAnimationName() {
        return "release_soldiers";
    }

    /**
     * Trigger the release animation for a wave being spawned. Stores the current game tick
     * in the synced RELEASE_ANIM_START datum so both sides of the network can derive
     * {@link #isInReleaseWindow()} from their own tick counter.
     *
     * @param intervalTicks The time until the next release. The animation is
     *                      {@value #RELEASE_ANIM_TICKS} ticks long; when the interval is shorter
     *                      it is sped up to {@code RELEASE_ANIM_TICKS / intervalTicks} so it fits,
     *                      otherwise it plays at natural speed.
     */
    public void startReleaseAnimation(int intervalTicks) {
        // The interval is floored at 1 so zero or negative input cannot divide by zero. For
        // example, an interval of 10 gives a speed of 30 / 10 = 3.0, and 0 or -5 is treated as 1,
        // giving 30.0. Intervals of 30 or more keep natural speed 1.0, so the speed is never below
        // 1.
        int interval = Math.max(1, intervalTicks);
        float speed = interval < RELEASE_ANIM_TICKS
                ? (float) RELEASE_ANIM_TICKS / interval
                : 1.0F;
        this.f_19804_.m_135381_(RELEASE_ANIM_SPEED, speed);
        this.f_19804_.m_135381_(RELEASE_ANIM_START, this.m_9236_().m_46467_());
    }

    /** @return The speed multiplier the most recent release animation plays at. */
    public float getReleaseAnimSpeed() {
        return this.f_19804_.m_135370_(RELEASE_ANIM_SPEED);
    }

    /** @return The animation's playback span in ticks at the current release speed. */
    public int getReleaseAnimSpan() {
        // This is the inverse of the speed set in startReleaseAnimation. For example, speed 3.0
        // gives round(30 / 3.0) = 10 ticks, which matches the interval. The floor of 1 keeps a
        // very high speed from producing an empty window.
        return Math.max(1, Math.round(RELEASE_ANIM_TICKS / this.getReleaseAnimSpeed()));
    }

    /** @return Whether the release animation window is currently active. */
    public boolean isInReleaseWindow() {
        long start = this.f_19804_.m_135370_(RELEASE_ANIM_START);
        // Zero in RELEASE_ANIM_START means no release has started yet, so the window stays closed.
        // Otherwise it is open for getReleaseAnimSpan() ticks from the recorded game time, on
        // whichever side evaluates it.
        return start > 0 && this.m_9236_().m_46467_() - start < getReleaseAnimSpan();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);
        controllers.add(
                new AnimationController<>(this, "release", 0, state -> {
                    // While dead, spawning or outside the release window, the controller resets
                    // its speed to 1 and rewinds the animation. The next release then starts from
                    // its first frame instead of resuming partway.
                    if (this.m_21224_() || this.isInSpawnWindow() || !this.isInReleaseWindow()) {
                        state.getController().setAnimationSpeed(1.0);
                        state.resetCurrentAnimation();
                        return PlayState.STOP;
                    }
                    // Playback uses the synced speed, so clients shorten the animation the same
                    // way the server did.
                    state.getController().setAnimationSpeed(getReleaseAnimSpeed());
                    return state.setAndContinue(
                            RawAnimation.begin().thenPlay(getReleaseSoldiersAnimationName()));
                })
        );
    }
}
