/*
 * Defines a stationary, ownable tower mob that turns toward its target, runs a small
 * IDLE/ATTACKING/LOCKED state machine and joins linked-defense calls from nearby allies. Each
 * server tick it refreshes its size, recomputes yaw and pitch toward the current target into
 * synched data, then advances the state machine, whose result the client reads back through the
 * synched ordinal. A spawn window, set in onAddedToWorld, blocks damage and drives the appear
 * animation, while a per-tick death counter removes the body after the death animation. Module and
 * combo maps are flattened into synched strings, and owner, modules, linked range and the debut
 * flag persist through entity NBT.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.RayTracer;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.event.LinkedDefenseBroadcaster;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for every tower type; subclasses change behaviour by overriding the protected hooks such as
 * getSpawnLockTicks, getDeathRemovalTicks, the animation names and getEyeOffsetY.
 */
public class BaseTower extends Mob implements GeoEntity, OwnableEntity, LinkedDefenseBroadcaster {
    public double getAttackDamage() {
        return this.m_21133_(Attributes.f_22281_);
    }

    /**
     * Reads the follow-range attribute, so the builder's followRange value is both the targeting
     * reach and the linked-defense radius below.
     */
    public final double getRange() {
        return this.m_21133_(Attributes.f_22277_);
    }

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Holds TowerState.ordinal(), so reordering the enum changes what the client decodes in
     * getTowerState.
     */
    protected static final EntityDataAccessor<Integer> TOWER_STATE = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135028_);
    /**
     * Server-side copy of the state; the synched TOWER_STATE is what isLocked and getTowerState
     * read, so the two must be written together.
     */
    private BaseTower.TowerState towerState = BaseTower.TowerState.IDLE;
    /**
     * Remaining ticks of a lock; like towerState and noTargetTicks it is not saved to NBT.
     */
    private int lockTimer = 0;
    /**
     * Counts consecutive ticks without a target; reset to 0 whenever a target exists.
     */
    private int noTargetTicks = 0;
    protected static final EntityDataAccessor<Long> SPAWN_TIME = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_244073_);
    protected static final EntityDataAccessor<String> LOADED_MODULES_DATA = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135030_);
    protected static final EntityDataAccessor<String> COMBO_DATA = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135030_);
    protected static final EntityDataAccessor<Integer> HELL_TOWER_ATTACK_COUNT = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> XBOW_BULLET_LEVEL = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> LINKED_DEFENSE_RANGE = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Boolean> IS_DEBUT_PLAYED = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135035_);
    protected static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135041_);
    protected static final EntityDataAccessor<Float> TARGET_YAW = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135029_);
    protected static final EntityDataAccessor<Float> TARGET_PITCH = SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135029_);

    /**
     * Ticks spent dying, compared against getDeathRemovalTicks in the death tick.
     */
    private int deathAnimTicks = 0;

    public BaseTower(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
        // Marks the mob persistent so towers are not despawned like ordinary mobs.
        this.m_21530_();
    }

    /**
     * Registers the synched defaults; IS_DEBUT_PLAYED starts true so a fresh tower plays its debut
     * once in onAddedToWorld, and LINKED_DEFENSE_RANGE starts at 16.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TOWER_STATE, BaseTower.TowerState.IDLE.ordinal());
        this.f_19804_.m_135372_(SPAWN_TIME, 0L);
        this.f_19804_.m_135372_(LOADED_MODULES_DATA, "");
        this.f_19804_.m_135372_(LINKED_DEFENSE_RANGE, 16);
        this.f_19804_.m_135372_(IS_DEBUT_PLAYED, true);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TARGET_YAW, 0.0f);
        this.f_19804_.m_135372_(TARGET_PITCH, 0.0f);
    }

    public enum TowerState {IDLE, ATTACKING, LOCKED}

    /**
     * Collects per-tower attribute values with chainable setters; unset values keep the defaults
     * below, e.g. new TowerAttributesBuilder().maxHealth(80).build() gives 80 health and 2 attack
     * damage.
     */
    public static class TowerAttributesBuilder {
        private double maxHealth = 50.0;
        private double attackDamage = 2.0;
        private double armor = 10.0;
        private double armorToughness = 5.0;
        private int attackCooldown = 20;
        private double followRange = 24.0;
        private double healthRegen = 0.1;
        private double resistance = 0.0;
        private double attackSpeed = 1.0;

        public BaseTower.TowerAttributesBuilder maxHealth(double v) {
            this.maxHealth = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder attackDamage(double v) {
            this.attackDamage = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder armor(double v) {
            this.armor = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder armorToughness(double v) {
            this.armorToughness = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder attackCooldown(int v) {
            this.attackCooldown = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder followRange(double v) {
            this.followRange = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder healthRegen(double v) {
            this.healthRegen = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder resistance(double v) {
            this.resistance = v;
            return this;
        }

        public BaseTower.TowerAttributesBuilder attackSpeed(double v) {
            this.attackSpeed = v;
            return this;
        }

        /**
         * Starts from the standard mob attribute set and overrides it; knockback resistance and
         * TOWER_SCALE are fixed at 1.0, and the integer cooldown is stored as a double attribute
         * value.
         */
        public AttributeSupplier.Builder build() {
            return Mob.m_21552_().m_22268_(Attributes.f_22276_, this.maxHealth).m_22268_(Attributes.f_22281_, this.attackDamage).m_22268_(Attributes.f_22284_, this.armor).m_22268_(Attributes.f_22285_, this.armorToughness).m_22268_(Attributes.f_22278_, 1.0).m_22268_(EDTAttributes.TOWER_HEALTH_REGEN.get(), this.healthRegen).m_22268_(EDTAttributes.TOWER_RESISTANCE.get(), this.resistance).m_22268_(EDTAttributes.ATTACK_COOLDOWN.get(), this.attackCooldown).m_22268_(EDTAttributes.TOWER_SCALE.get(), 1.0).m_22268_(Attributes.f_22283_, this.attackSpeed).m_22268_(Attributes.f_22277_, this.followRange);
        }
    }

    /**
     * On the server, only while the debut flag is still true: the flag is cleared, the current
     * game time becomes the spawn time, and the tower is locked for its spawn ticks. A reloaded
     * tower reads a false flag from NBT and skips this, so the debut is not replayed.
     */
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        this.m_146922_(0.0f);
        if (this.m_9236_() instanceof ServerLevel level && this.isDebutPlayed()) {
            this.setDebutPlayed(false);
            this.f_19804_.m_135381_(SPAWN_TIME, level.m_46467_());
            if (this.getSpawnLockTicks() > 0) {
                this.enterLocked(this.getSpawnLockTicks());
            }
        }
    }

    /**
     * Angles are updated before the state machine so the synched yaw and pitch match the target
     * the state is based on in the same tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Refresh dimensions every tick so scale attribute changes take effect
        this.m_6210_();

        if (!this.m_9236_().m_5776_()) {
            this.updateTargetAngles();
            this.updateStateMachine();
        }
    }

    @Override
    public boolean m_6469_(@ParametersAreNonnullByDefault DamageSource source, float amount) {
        // Ignores all damage inside the spawn window; with the base spawn lock of 0 ticks the
        // difference is never below 0, so base towers are always damageable.
        if (this.m_9236_().m_46467_() - this.getSpawnTime() < this.getSpawnLockTicks()) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Replaces the default death handling with a counter: removal happens only on the server, once
     * per tick, after getDeathRemovalTicks ticks (22 here, about the length of the death
     * animation).
     */
    @Override
    protected void m_6153_() {
        if (this.m_9236_().m_5776_() || this.m_213877_()) {
            return;
        }
        this.deathAnimTicks++;
        if (this.deathAnimTicks >= this.getDeathRemovalTicks()) {
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    protected int getDeathRemovalTicks() {
        return 22;
    }

    /**
     * A stored range of 0 or below falls back to 16 blocks, the same as the synched default.
     */
    @Override
    public double callBroadcasterRange() {
        int range = this.getLinkedDefenseRange();
        return range > 0 ? range : 16.0;
    }

    /**
     * Uses the follow-range attribute rather than the synched LINKED_DEFENSE_RANGE value.
     */
    @Override
    public double linkedDefenseRange() {
        return this.getRange();
    }

    /**
     * Decides whether this tower may call for help when victim is hit by attacker: the tower must
     * be alive, not removed and not locked, and both entities must be present.
     */
    @Override
    public boolean canBroadcastLinkedDefense(LivingEntity victim, LivingEntity attacker) {
        if (!this.m_6084_() || this.m_213877_() || this.isLocked()) {
            return false;
        } else if (victim != null && attacker != null) {
            // The victim must be on this tower's side, a teammate or the owner, before sight is
            // considered.
            if (!FactionIdentifier.isTeammateOrOwner(victim, this)) {
                return false;
            } else if (victim == this) {
                return true;
            } else {
                // A tower defending itself skips the sight test; for others, XBow needs a fully
                // visible victim, HellTower refuses only when a solid block is in the way, and any
                // other tower ignores the sight result.
                RayTracer.SightStatus s = RayTracer.checkSight(victim, this);
                if (this instanceof XBow && s != RayTracer.SightStatus.VISIBLE) {
                    return false;
                } else {
                    return !(this instanceof HellTower) || s != RayTracer.SightStatus.SOLID_BLOCKED;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Accepts only live, unlocked towers as helpers; any other entity is refused.
     */
    @Override
    public boolean canLinkedDefense(LivingEntity target, LivingEntity attacker) {
        if (target instanceof BaseTower t) {
            if (!t.m_6084_() || t.m_213877_() || t.isLocked()) {
                return false;
            } else {
                // The third argument is false only for BarracksTower; a tower that already has a
                // target is not recruited again.
                return !FactionIdentifier.isTargetable(t, attacker, !(t instanceof BarracksTower)) ? false : !t.inLinkedDefense(attacker);
            }
        } else {
            return false;
        }
    }

    @Override
    public void joinLinkedDefense(LivingEntity attacker) {
        this.m_6710_(attacker);
    }

    /**
     * True whenever the tower has any current target, whatever entity is passed in.
     */
    @Override
    public boolean inLinkedDefense(LivingEntity entity) {
        return this.m_5448_() != null;
    }

    /**
     * Advances the state once per server tick and always republishes the ordinal. With a target
     * the state is ATTACKING; without one it stays ATTACKING for 199 more ticks and becomes IDLE
     * on the 200th.
     */
    private void updateStateMachine() {
        if (this.towerState == BaseTower.TowerState.LOCKED) {
            // Pre-decrement counts the current tick: enterLocked(3) returns to IDLE on the third
            // tick after the lock.
            if (--this.lockTimer <= 0) {
                this.towerState = BaseTower.TowerState.IDLE;
                this.lockTimer = 0;
            }
        } else if (this.m_5448_() != null) {
            this.noTargetTicks = 0;
            this.towerState = BaseTower.TowerState.ATTACKING;
        } else {
            this.noTargetTicks++;
            this.towerState = this.noTargetTicks >= 200 ? BaseTower.TowerState.IDLE : BaseTower.TowerState.ATTACKING;
        }

        this.f_19804_.m_135381_(TOWER_STATE, this.towerState.ordinal());
    }

    /**
     * Decodes the synched ordinal, so it works on the client as well as the server.
     */
    public BaseTower.TowerState getTowerState() {
        return BaseTower.TowerState.values()[this.f_19804_.m_135370_(TOWER_STATE)];
    }

    public long getSpawnTime() {
        return this.f_19804_.m_135370_(SPAWN_TIME);
    }

    protected int getSpawnLockTicks() {
        return 0;
    }

    public boolean isLocked() {
        return this.getTowerState() == BaseTower.TowerState.LOCKED;
    }

    /**
     * Non-positive durations are ignored; locking also clears the target so attacks stop
     * immediately.
     */
    public void enterLocked(int ticks) {
        if (ticks <= 0) return;
        this.towerState = BaseTower.TowerState.LOCKED;
        this.lockTimer = ticks;
        this.f_19804_.m_135381_(TOWER_STATE, BaseTower.TowerState.LOCKED.ordinal());
        this.m_6710_(null);
    }

    /**
     * Parses "key_level" entries separated by ';', splitting at the last underscore so keys may
     * contain underscores: "fire_rate_2;range_1" gives {fire_rate=2, range=1}. Entries without an
     * underscore after the first character or with a non-numeric level are skipped.
     */
    public Map<String, Integer> getLoadedModules() {
        Map<String, Integer> map = new HashMap<>();
        String raw = this.f_19804_.m_135370_(LOADED_MODULES_DATA);
        if (!raw.isEmpty()) {
            for (String entry : raw.split(";")) {
                int idx = entry.lastIndexOf('_');
                if (idx > 0) {
                    try {
                        map.put(entry.substring(0, idx), Integer.parseInt(entry.substring(idx + 1)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return map;
    }

    /**
     * Inverse of getLoadedModules; entry order follows the map's iteration order, and an empty map
     * stores the empty string.
     */
    public void setLoadedModules(Map<String, Integer> map) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (!first) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('_').append(e.getValue());
            first = false;
        }
        this.f_19804_.m_135381_(LOADED_MODULES_DATA, sb.toString());
    }

    /**
     * Parses "key:value" pairs separated by commas, e.g. "3:1,5:2" gives {3=1, 5=2}; entries with
     * an empty key or non-integer parts are dropped.
     */
    public Map<Integer, Integer> getComboMapData() {
        Map<Integer, Integer> map = new HashMap<>();
        String raw = this.f_19804_.m_135370_(COMBO_DATA);
        if (!raw.isEmpty()) {
            for (String entry : raw.split(",")) {
                int idx = entry.indexOf(':');
                if (idx > 0) {
                    try {
                        map.put(Integer.parseInt(entry.substring(0, idx)), Integer.parseInt(entry.substring(idx + 1)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return map;
    }

    /**
     * Inverse of getComboMapData, joining entries as key:value with commas.
     */
    public void setComboMapData(Map<Integer, Integer> map) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
            first = false;
        }
        this.f_19804_.m_135381_(COMBO_DATA, sb.toString());
    }

    public int getHellTowerAttackCount() {
        return this.f_19804_.m_135370_(HELL_TOWER_ATTACK_COUNT);
    }

    public void setHellTowerAttackCount(int v) {
        this.f_19804_.m_135381_(HELL_TOWER_ATTACK_COUNT, v);
    }

    public int getXbowBulletLevel() {
        return this.f_19804_.m_135370_(XBOW_BULLET_LEVEL);
    }

    public void setXbowBulletLevel(int v) {
        this.f_19804_.m_135381_(XBOW_BULLET_LEVEL, v);
    }

    public int getLinkedDefenseRange() {
        return this.f_19804_.m_135370_(LINKED_DEFENSE_RANGE);
    }

    public void setLinkedDefenseRange(int v) {
        this.f_19804_.m_135381_(LINKED_DEFENSE_RANGE, v);
    }

    public boolean isDebutPlayed() {
        return this.f_19804_.m_135370_(IS_DEBUT_PLAYED);
    }

    public void setDebutPlayed(boolean v) {
        this.f_19804_.m_135381_(IS_DEBUT_PLAYED, v);
    }

    protected String getAppearAnimationName() {
        return "appear";
    }

    protected String getDeathAnimationName() {
        return "dead";
    }

    /**
     * Same test as the damage guard, reused by the animation controller to keep the appear
     * animation playing while the tower is protected.
     */
    protected boolean isInSpawnWindow() {
        return this.m_9236_().m_46467_() - this.getSpawnTime() < this.getSpawnLockTicks();
    }

    /**
     * Single controller named "common" with no transition ticks: dying holds the death animation,
     * the spawn window holds the appear animation, and otherwise the controller stops.
     */
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController[]{new AnimationController(this, "common", 0, (state) -> {
            if (this.m_21224_()) {
                return state.setAndContinue(RawAnimation.begin().thenPlayAndHold(this.getDeathAnimationName()));
            } else {
                return this.isInSpawnWindow() ? state.setAndContinue(RawAnimation.begin().thenPlayAndHold(this.getAppearAnimationName())) : PlayState.STOP;
            }
        })});
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Multiplies the base size by the TOWER_SCALE attribute; the per-tick dimension refresh is
     * what makes a changed scale take effect.
     */
    @MethodsReturnNonnullByDefault
    public EntityDimensions m_6972_(@ParametersAreNonnullByDefault Pose pose) {
        return super.m_6972_(pose).m_20388_((float) this.m_21133_(EDTAttributes.TOWER_SCALE.get()));
    }

    public ItemStack getBuilder() {
        return ItemStack.f_41583_;
    }

    /**
     * Owner is kept in synched data as an Optional so the client can see it; an empty Optional
     * reads as null.
     */
    @Nullable
    public UUID m_21805_() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(uuid));
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.setOwnerUUID(owner == null ? null : owner.m_20148_());
    }

    /**
     * Saves the loaded modules as the raw synched string; spawn time, state and target angles are
     * not written.
     */
    public void m_7380_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = this.m_21805_();
        if (owner != null) {
            tag.m_128362_("OwnerUUID", owner);
        }

        tag.m_128359_("LoadedModules", this.f_19804_.m_135370_(LOADED_MODULES_DATA));
        tag.m_128405_("LinkedDefenseRange", this.getLinkedDefenseRange());
        tag.m_128379_("IsDebutPlayed", this.isDebutPlayed());
    }

    /**
     * A missing OwnerUUID clears the owner, while the other fields are applied only when their key
     * exists with the expected tag type and otherwise keep their current values.
     */
    public void m_7378_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) {
            this.setOwnerUUID(tag.m_128342_("OwnerUUID"));
        } else {
            this.setOwnerUUID(null);
        }

        if (tag.m_128425_("LoadedModules", 8)) {
            this.f_19804_.m_135381_(LOADED_MODULES_DATA, tag.m_128461_("LoadedModules"));
        }

        if (tag.m_128425_("LinkedDefenseRange", 3)) {
            this.setLinkedDefenseRange(tag.m_128451_("LinkedDefenseRange"));
        }

        if (tag.m_128425_("IsDebutPlayed", 1)) {
            this.setDebutPlayed(tag.m_128471_("IsDebutPlayed"));
        }
    }

    /**
     * Without a target the previous angles stay in place, so the model keeps its last aim.
     */
    protected void updateTargetAngles() {
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        this.updateTargetYaw(target);
        this.updateTargetPitch(target);
    }

    /**
     * Computes a yaw in radians from the horizontal offset. For a target at dx=1, dz=0, atan2
     * gives π/2, negated to -π/2, wrapped to 3π/2, and -3π/2 is stored. A target directly above or
     * below leaves the yaw unchanged.
     */
    protected void updateTargetYaw(LivingEntity target) {
        Vec3 towerPos = this.m_20182_();
        Vec3 targetPos = target.m_20182_();
        double dx = targetPos.f_82479_ - towerPos.f_82479_;
        double dz = targetPos.f_82481_ - towerPos.f_82481_;
        if (dx != 0 || dz != 0) {
            double worldAngle = -Math.atan2(dx, dz);
            if (worldAngle < 0) worldAngle += Math.PI * 2;
            this.setTargetYaw(-(float) worldAngle);
        }
    }

    /**
     * Pitch in radians is the elevation angle over the horizontal distance: dy=3 with dx=4, dz=0
     * gives atan2(3, 4) ≈ 0.64, positive when the target is higher.
     */
    protected void updateTargetPitch(LivingEntity target) {
        Vec3 towerPos = this.m_20182_();
        Vec3 targetPos = target.m_20182_();

        double dx = targetPos.f_82479_ - towerPos.f_82479_;
        double dz = targetPos.f_82481_ - towerPos.f_82481_;
        double dy = targetPos.f_82480_ - towerPos.f_82480_;

        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Below this horizontal distance the angle would be unstable, so the previous pitch is
        // kept.
        if (horizontal > 1.0E-6) {
            this.setTargetPitch((float) Math.atan2(dy, horizontal));
        }
    }

    public float getTargetYaw() {
        return this.f_19804_.m_135370_(TARGET_YAW);
    }

    public void setTargetYaw(float yaw) {
        this.f_19804_.m_135381_(TARGET_YAW, yaw);
    }

   public float getTargetPitch() {
        return this.f_19804_.m_135370_(TARGET_PITCH);
    }

    public void setTargetPitch(float pitch) {
        this.f_19804_.m_135381_(TARGET_PITCH, pitch);
    }

    /**
     * Together with the empty push method below, other entities cannot shove the tower.
     */
    public boolean m_6094_() {
        return false;
    }

    public void m_7334_(@ParametersAreNonnullByDefault Entity entity) {
    }

    public boolean m_5829_() {
        return true;
    }

    public boolean isPushedByFluid(FluidType fluidType) {
        return false;
    }

    public boolean m_5825_() {
        return true;
    }

    /**
     * On the ground the tower gets a zero block speed factor, so it does not slide.
     */
    public float m_6041_() {
        return this.m_20096_() ? 0.0F : super.m_6041_();
    }

    public double getEyeOffsetY() {
        return 0.0;
    }

    /**
     * Shifts the standard eye position upward by getEyeOffsetY, which is 0 here, giving subclasses
     * a separate muzzle height.
     */
    public Vec3 getTowerEyePosition() {
        Vec3 eyePos = this.m_146892_();
        return new Vec3(eyePos.m_7096_(), eyePos.m_7098_() + this.getEyeOffsetY(), eyePos.m_7094_());
    }

}
