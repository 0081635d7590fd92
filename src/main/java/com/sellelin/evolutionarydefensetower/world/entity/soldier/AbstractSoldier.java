/*
 * Defines the shared behaviour of soldier mobs: a timed melee attack, hurt and release reactions,
 * delayed removal after death, owner and spawn-tower ids, a focus target, and GeckoLib animation
 * controllers. Server-side ticking counts down ATTACK_TICKS, HURT_TICKS and the release timer, and
 * strikes at the midpoint of each attack. ATTACK_TICKS, ATTACK_VARIANT and HURT_TICKS live in
 * synched entity data, so the controllers in registerControllers pick animations from the server's
 * values. Owner and tower ids are synched, saved and reloaded; the tower reference, focus id and
 * release state are transient. requestReleaseAnimationOnJoin must be called before onAddedToWorld,
 * or the release timer is never armed.
 */
package com.sellelin.evolutionarydefensetower.world.entity.soldier;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.ai.soldier.SoldierAttackGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.soldier.SoldierFocusGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.soldier.SoldierGarrisonGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.soldier.SoldierTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base class for all soldier mobs. Handles ownership, the link to the spawning tower, faction-aware
 * targeting, focus targeting, and GeckoLib animation state management.
 */
public abstract class AbstractSoldier extends PathfinderMob implements OwnableEntity, GeoEntity {
    // Default attack cycle length in ticks.
    public static final int ATTACK_TOTAL_TICKS = 20;
    /**
     * Length of the attack cycle currently running; tryStartAttack sets it, and m_8119_ halves it
     * with integer division to find the strike tick, so a 15-tick cycle strikes when the counter
     * reads 7.
     */
    private transient int attackCycleTicks = ATTACK_TOTAL_TICKS;
    /**
     * Value HURT_TICKS is reset to on each hit that lowers health.
     */
    private static final int HURT_ANIM_TOTAL_TICKS = 20;

    /**
     * Stored as an Optional because synched data has no null; the getters map an empty Optional
     * back to null.
     */
    protected static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(AbstractSoldier.class, EntityDataSerializers.f_135041_);
    protected static final EntityDataAccessor<Optional<UUID>> SPAWN_TOWER_UUID =
            SynchedEntityData.m_135353_(AbstractSoldier.class, EntityDataSerializers.f_135041_);
    /**
     * Cache for getSpawnTower; the UUID in SPAWN_TOWER_UUID is the source of truth, and this field
     * is rebuilt from it on demand.
     */
    private transient BaseTower spawnTower;

    /**
     * Counts down from attackCycleTicks to 0; a value above 0 means an attack is in progress and
     * blocks tryStartAttack.
     */
    protected static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(AbstractSoldier.class, EntityDataSerializers.f_135028_);
    /**
     * Index passed to getAttackAnimationName; always 0 unless getAttackVariantCount is above 1.
     */
    protected static final EntityDataAccessor<Integer> ATTACK_VARIANT =
            SynchedEntityData.m_135353_(AbstractSoldier.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> HURT_TICKS =
            SynchedEntityData.m_135353_(AbstractSoldier.class, EntityDataSerializers.f_135028_);


    /**
     * While true, m_6469_ rejects all damage; it is cleared only by the countdown in m_8119_.
     */
    private transient boolean releasePending = false;
    /**
     * Armed in onAddedToWorld and counted down in m_8119_; with the default of 15 the pending flag
     * clears on the 15th server tick.
     */
    private transient int releaseAnimTicks = 0;

    /**
     * Not written by m_7380_, so a focus does not survive a save and reload.
     */
    private transient UUID focusTargetId;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    protected AbstractSoldier(EntityType<? extends AbstractSoldier> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every key starts empty or zero, so a new soldier has no owner, no tower and no running
        // attack, hurt or release animation.
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(SPAWN_TOWER_UUID, Optional.empty());
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(ATTACK_VARIANT, 0);
        this.f_19804_.m_135372_(HURT_TICKS, 0);
    }

    // ---------- Animations ----------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Order decides precedence: while m_6084_ is false the death animation is played and held;
        // otherwise a hurt reaction beats walk and idle.
        controllers.add(new AnimationController<>(this, "Body", 0, state -> {
            if (!this.m_6084_()) {
                return state.setAndContinue(RawAnimation.begin().thenPlayAndHold(getDeathAnimationName()));
            }
            String hurtAnim = getHurtAnimationName();
            // A subclass that returns null from getHurtAnimationName never plays a hurt animation,
            // even when HURT_TICKS is above 0.
            if (hurtAnim != null && this.f_19804_.m_135370_(HURT_TICKS) > 0) {
                return state.setAndContinue(RawAnimation.begin().thenPlay(hurtAnim));
            }
            return state.isMoving()
                    ? state.setAndContinue(RawAnimation.begin().thenLoop("walk"))
                    : state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        // Runs alongside the Body controller, so an attack layers over walk or idle instead of
        // replacing them.
        controllers.add(new AnimationController<>(this, "Attack", 0, state -> {
            if (this.m_6084_() && this.f_19804_.m_135370_(ATTACK_TICKS) > 0) {
                return state.setAndContinue(RawAnimation.begin()
                        .thenPlay(getAttackAnimationName(this.f_19804_.m_135370_(ATTACK_VARIANT))));
            }
            // Resetting here makes the next attack play from its first frame instead of resuming
            // where the last one stopped.
            state.resetCurrentAnimation();
            return PlayState.STOP;
        }));
        controllers.add(new AnimationController<>(this, "Release", 0, state -> {
            if (this.m_6084_() && isInReleaseWindow()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay(getReleaseAnimationName()));
            }
            state.resetCurrentAnimation();
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }


    public void requestReleaseAnimationOnJoin() {
        this.releasePending = true;
    }

    public boolean isInReleaseWindow() {
        // Uses the entity's age in f_19797_ rather than releasePending, so the window also covers
        // the client, where the pending flag is never set; a soldier with no tower id never plays
        // the release.
        return getSpawnTowerUUID() != null && this.f_19797_ < getReleaseAnimationTicks();
    }

    protected String getReleaseAnimationName() {
        return "release";
    }

    /** Length of the release animation in ticks; a pending release keeps the soldier invulnerable this long. */
    protected int getReleaseAnimationTicks() {
        return 15;
    }

    /** Soldiers cannot be hurt while a release is pending. */
    @Override
    public boolean m_6469_(@ParametersAreNonnullByDefault DamageSource source, float amount) {
        // Returning false rejects the damage before super runs, so neither health nor the hurt
        // reaction in m_6475_ is touched.
        if (this.releasePending) return false;
        return super.m_6469_(source, amount);
    }

    /** Hurt animation name, or null to disable the hurt reaction. */
    protected String getHurtAnimationName() {
        return null;
    }

    protected String getDeathAnimationName() {
        return "dead";
    }

    // ---------- Attacking ----------

    /** Melee reach, scaled with the soldier's width. */
    public double getAttackRange() {
        // A width of 0.6 gives 1.6 + 0.42 = 2.02 blocks.
        return 1.6 + this.m_20205_() * 0.7;
    }

    protected int getAttackVariantCount() {
        return 1;
    }

    protected String getAttackAnimationName(int variant) {
        return "attack";
    }

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    public boolean tryStartAttack() {
        // Only one attack runs at a time; a caller gets false and must retry once the counter
        // reaches 0.
        if (this.f_19804_.m_135370_(ATTACK_TICKS) > 0) return false;
        int variants = getAttackVariantCount();
        // Draws a variant in [0, variants) only when there is a choice, so single-variant soldiers
        // do not use the random source.
        int variant = variants > 1 ? this.f_19796_.m_188503_(variants) : 0;
        this.f_19804_.m_135381_(ATTACK_VARIANT, variant);
        // Read from the attribute at the start of each attack, so a cooldown change takes effect
        // on the next attack, not the running one.
        this.attackCycleTicks = EDTAttributes.getAttackCooldownTicks(this);
        this.f_19804_.m_135381_(ATTACK_TICKS, this.attackCycleTicks);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counters change only when m_5776_ is false; the synched values then carry the result to
        // clients.
        if (!this.m_9236_().m_5776_()) {
            int ticks = getAttackTicks();
            if (ticks > 0) {
                // With a 20-tick cycle the counter reads 20, 19, ... and the strike fires when it
                // reads 10, the 11th tick of the attack, before the decrement.
                if (ticks == this.attackCycleTicks / 2) {
                    performStrike();
                }
                this.f_19804_.m_135381_(ATTACK_TICKS, ticks - 1);
            }
            int hurtTicks = this.f_19804_.m_135370_(HURT_TICKS);
            if (hurtTicks > 0) {
                this.f_19804_.m_135381_(HURT_TICKS, hurtTicks - 1);
            }
            if (this.releasePending) {
                // The pre-decrement also clears a pending flag at once if releaseAnimTicks was
                // never armed, since 0 drops to -1.
                if (--this.releaseAnimTicks <= 0) {
                    this.releaseAnimTicks = 0;
                    this.releasePending = false;
                }
            }
        }
    }

    @Override
    protected void m_6475_(@ParametersAreNonnullByDefault DamageSource source, float amount) {
        // Health is compared before and after super, so a hit that lowers no health starts no hurt
        // animation.
        float healthBefore = this.m_21223_();
        super.m_6475_(source, amount);
        if (!this.m_9236_().m_5776_() && this.m_21223_() < healthBefore
                && this.m_6084_() && getHurtAnimationName() != null) {
            this.f_19804_.m_135381_(HURT_TICKS, HURT_ANIM_TOTAL_TICKS);
        }
    }

    /** Strike fires at the midpoint of the attack animation if the target is still in reach. */
    private void performStrike() {
        LivingEntity target = this.m_5448_();
        // The target may have died or been cleared since tryStartAttack; the strike is then
        // dropped, but the attack animation keeps running.
        if (!this.m_6084_() || target == null || !target.m_6084_()) {
            return;
        }
        // Half the target's width is added so wide targets can be hit at their edge; a 2.02 range
        // against a 0.6-wide target gives a reach of 2.32.
        double reach = getAttackRange() + target.m_20205_() * 0.5;
        // Compares squared distances, so no square root is needed; 2.32 squared is 5.3824.
        if (this.m_20280_(target) <= reach * reach) {
            this.m_7327_(target);
        }
    }

    // ---------- AI ----------

    @Override
    protected void m_8099_() {
        // Each goal is added with a fixed priority number, from 0 for FloatGoal to 5 for the
        // random stroll.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SoldierAttackGoal(this));
        this.f_21345_.m_25352_(2, new SoldierGarrisonGoal(this));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));

        // Focus target takes priority over regular targeting.
        this.f_21346_.m_25352_(-1, new SoldierFocusGoal(this));
        // Two SoldierTargetGoal instances differ in their predicate and boolean flag; the one
        // built on canCounterattack is given the smaller priority number.
        this.f_21346_.m_25352_(0, new SoldierTargetGoal(this, FactionIdentifier::canCounterattack, true));
        this.f_21346_.m_25352_(1, new SoldierTargetGoal(
                this, (soldier, target) -> FactionIdentifier.canAttack(soldier, target, true), false));
    }

    protected static AttributeSupplier.Builder createSoldierAttributes() {
        // Starts from Mob's base builder and overrides five attribute defaults; subclasses can
        // chain further values onto the returned builder.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 3.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22283_, 1.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    // ---------- Ownership / spawn tower ----------

    @Nullable
    @Override
    public UUID m_21805_() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(uuid));
    }

    @Nullable
    public UUID getSpawnTowerUUID() {
        return this.f_19804_.m_135370_(SPAWN_TOWER_UUID).orElse(null);
    }

    public void setSpawnTowerUUID(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(SPAWN_TOWER_UUID, Optional.ofNullable(uuid));
        // Dropping the cache means a reference to the old tower is never returned under a new id.
        this.spawnTower = null;
    }

    public void setSpawnTower(@Nullable BaseTower tower) {
        this.spawnTower = tower;
        this.setSpawnTowerUUID(tower == null ? null : tower.m_20148_());
    }

    @Nullable
    public BaseTower getSpawnTower() {
        // Without a tower id there is no tower, whatever the cache holds.
        UUID id = getSpawnTowerUUID();
        if (id == null) return null;
        if (this.spawnTower != null && this.spawnTower.m_6084_()) return this.spawnTower;
        // The id is looked up only on a ServerLevel; elsewhere a dead or missing cache yields
        // null.
        Entity e = this.m_9236_() instanceof ServerLevel server ? server.m_8791_(id) : null;
        // An entity under that id that is not a live BaseTower also yields null, and the cache is
        // left unchanged.
        if (e instanceof BaseTower t && t.m_6084_()) {
            this.spawnTower = t;
            return t;
        }
        return null;
    }

    // ---------- Focus targeting ----------

    public boolean isFocusing() {
        return this.focusTargetId != null;
    }

    @Nullable
    public UUID getFocusTargetId() {
        return this.focusTargetId;
    }

    public void assignFocus(UUID targetId) {
        // A null id is ignored, and so is any soldier without a spawn-tower id.
        if (targetId == null || getSpawnTowerUUID() == null) return;
        this.focusTargetId = targetId;
        // Drops the target held in m_5448_ so the old target is not kept once the focus is set.
        if (this.m_5448_() != null) this.m_6710_(null);
    }

    public void clearFocus() {
        this.focusTargetId = null;
    }


    @Override
    public @MethodsReturnNonnullByDefault String m_6302_() {
        return this.m_20149_();
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Both the release countdown and the team join run only when m_5776_ is false.
        if (this.m_9236_().m_5776_()) return;
        // The countdown is armed here, not in requestReleaseAnimationOnJoin, so it starts when the
        // soldier enters the level.
        if (this.releasePending) {
            this.releaseAnimTicks = getReleaseAnimationTicks();
        }

        UUID ownerId = this.m_21805_();
        if (ownerId != null && this.m_9236_() instanceof ServerLevel server) {
            Player owner = server.m_46003_(ownerId);
            // Nothing happens when the owner is not found in this level or has no PlayerTeam; the
            // soldier then keeps its current team.
            if (owner != null && owner.m_5647_() instanceof PlayerTeam team) {
                server.m_6188_().m_6546_(this.m_20149_(), team);
            }
        }
    }

    // ---------- Save / load ----------

    @Override
    public void m_7380_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = this.m_21805_();
        // Keys are written only for non-null ids, so an absent key means the id was unset.
        if (owner != null) {
            tag.m_128362_("OwnerUUID", owner);
        }
        UUID spawnTowerId = this.getSpawnTowerUUID();
        if (spawnTowerId != null) {
            tag.m_128362_("SpawnTowerUUID", spawnTowerId);
        }
    }

    @Override
    public void m_7378_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) {
            this.setOwnerUUID(tag.m_128342_("OwnerUUID"));
        } else {
            this.setOwnerUUID(null);
        }
        if (tag.m_128403_("SpawnTowerUUID")) {
            // Going through setSpawnTowerUUID also drops any cached tower reference.
            this.setSpawnTowerUUID(tag.m_128342_("SpawnTowerUUID"));
        } else {
            this.setSpawnTowerUUID(null);
        }
    }

    @Override
    public SoundEvent m_7975_(@ParametersAreNonnullByDefault DamageSource damageSource) {
        // The same sound is returned for every damage source.
        return SoundEvents.f_12381_;
    }

    // ---------- Death animation removal ----------

    private int deathAnimTicks = 0;

    @Override
    protected void m_6153_() {
        // Sets f_20890_ on every call, then counts calls on the server; with the default of 40 the
        // entity is removed on the 40th call, giving the held death animation time to play.
        this.f_20890_ = true;
        // The m_213877_ check stops the counter once the entity reports it, so removal is
        // requested once.
        if (!this.m_9236_().m_5776_() && !this.m_213877_()) {
            deathAnimTicks++;
            if (deathAnimTicks >= getDeathRemovalTicks()) {
                this.m_142687_(Entity.RemovalReason.KILLED);
            }
        }
    }

    protected int getDeathRemovalTicks() {
        return 40;
    }

}
