/*
 * Defines an abstract stationary tower mob that keeps a three-state machine (IDLE, ATTACKING,
 * LOCKED), aim angles, a spawn time and an owner UUID in synced entity data, and takes part in a
 * linked-defense exchange with other towers. On each tick where m_5776_() is false, m_8119_ first
 * recomputes yaw and pitch toward m_5448_() and then advances the state machine. The state machine
 * writes its ordinal into TOWER_STATE, so getTowerState, isLocked and isAttacking read the synced
 * copy rather than the private field. onAddedToWorld stamps SPAWN_TIME once and may start a spawn
 * lock, and until getSpawnLockTicks() world ticks have passed since that stamp, m_6469_ returns
 * false. A nested builder produces the shared attribute set, and installed modules are kept as an
 * ID-to-level map in the entity's persistent data.
 */
package com.sellelin.evolutionarydefensetower.word.entity.tower.general;

import com.sellelin.evolutionarydefensetower.regester.EDTAttributes;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.XBow;
import com.sellelin.evolutionarydefensetower.word.event.LinkedDefenseBroadcaster;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class BaseTower extends Mob
       implements GeoEntity, OwnableEntity, LinkedDefenseBroadcaster {


    // ==================== 联动求援调试日志 ====================
    private static final boolean LINKED_DEFENSE_DEBUG = true;
    /**
     * Used by joinLinkedDefense, which logs at info level on every join, reporting the m_5448_()
     * value both before and after the new target is set.
     */
    private static final Logger LINKED_DEFENSE_LOGGER = LoggerFactory.getLogger(BaseTower.class);

    // ==================== LinkedDefenseBroadcaster 实现 ====================

    /**
     * 联动求援目标。
     * 通过 joinLinkedDefense() 加入联动时，记录攻击者。
     */
    private LivingEntity linkedDefenseTarget = null;
    /**
     * One animation cache per tower, created from this instance and handed out unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * 获取联动求援目标（外部包访问器）。
     */
    public LivingEntity getLinkedDefenseTarget() {
        // Returns the attacker from the last joinLinkedDefense call, or null before any join or
        // after clearLinkedDefenseTarget. Neither enterLocked nor the state machine resets it.
        return linkedDefenseTarget;
    }

    /**
     * 清除联动求援目标（外部包访问器）。
     */
    public void clearLinkedDefenseTarget() { linkedDefenseTarget = null; }

    /**
     * 构造函数：创建塔实体，并设为常驻（不会自然消失）。
     * @param entityType 实体类型注册对象
     * @param level 所在世界
     */
    public BaseTower(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
        this.m_21530_();
    }

    // ==================== 塔状态编码 ====================

    public enum TowerState { IDLE, ATTACKING, LOCKED }

    /**
     * The stored int is an index into TowerState.values(), so every value written here must stay
     * within 0 to 2 or getTowerState will throw.
     */
    protected static final EntityDataAccessor<Integer> TOWER_STATE =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135028_);

    /**
     * Server-side working copy that only updateStateMachine and enterLocked change. Both mirror it
     * into TOWER_STATE, and readers go through getTowerState instead.
     */
    private TowerState towerState = TowerState.IDLE;
    /**
     * Remaining LOCKED updates, decremented once per updateStateMachine call.
     */
    private int lockTimer = 0;
    /**
     * Consecutive updates without a target. It is reset to 0 whenever m_5448_() is non-null and is
     * not reset by enterLocked.
     */
    private int noTargetTicks = 0;

    /**
     * Holds the m_46467_() world time captured on the first addition. Until then it is 0, the
     * default from m_8097_.
     */
    protected static final EntityDataAccessor<Long> SPAWN_TIME =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_244073_);
    /**
     * Guards the one-time spawn stamping. It is saved as DebutPlayed, so a reloaded tower with the
     * flag set does not stamp SPAWN_TIME again or start a new spawn lock.
     */
    private boolean debutPlayed = false;

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        this.m_146922_(0f); // 固定朝向：yaw 设为 0
        // Runs only where m_5776_() is false and only on the first addition. Later additions fall
        // through with nothing but the yaw reset.
        if (!this.m_9236_().m_5776_() && !this.debutPlayed) {
            this.debutPlayed = true;
            this.f_19804_.m_135381_(SPAWN_TIME, this.m_9236_().m_46467_());
            // The lock starts immediately. For example, if getSpawnLockTicks returns 40, the tower
            // begins LOCKED with lockTimer 40 and its target cleared.
            if (getSpawnLockTicks() > 0) enterLocked(getSpawnLockTicks());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().m_5776_()) {

            // Angles are computed after super.m_8119_(), so any target change made there is
            // already reflected. They are also computed before the state update on the same tick.
            updateTargetAngles();

            updateStateMachine();
        }
    }

    /** 联动防御范围，等于塔的索敌范围。 */
    @Override
    public double linkedDefenseRange() { return this.getRange(); }

    @Override
    public boolean canBroadcastLinkedDefense(LivingEntity victim, LivingEntity attacker) {
        // A tower can ask for help only if m_6084_() holds, it is not m_213877_(), and it is not
        // LOCKED. The victim must also be a teammate or owner according to FactionIdentifier.
        if (!this.m_6084_() || this.m_213877_() || this.isLocked()) return false;
        if (victim == null || attacker == null) return false;
        if (!com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier.isTeammateOrOwner(victim, this)) return false;
        // When the victim is the tower itself, no sight test is run.
        if (victim != this) {
            com.sellelin.evolutionarydefensetower.core.util.RayTracer.SightStatus s =
                com.sellelin.evolutionarydefensetower.core.util.RayTracer.checkSight(victim, this);
            // XBow needs a fully VISIBLE line, and HellTower rejects only SOLID_BLOCKED. Any other
            // subclass ignores the sight result.
            if (this instanceof XBow && s != com.sellelin.evolutionarydefensetower.core.util.RayTracer.SightStatus.VISIBLE) return false;
            if (this instanceof HellTower && s == com.sellelin.evolutionarydefensetower.core.util.RayTracer.SightStatus.SOLID_BLOCKED) return false;
        }
        return true;
    }

    @Override
    public boolean canLinkedDefense(LivingEntity target, LivingEntity attacker) {
        // Only other BaseTower instances can be recruited. Each check below rejects the candidate
        // outright, so the first failing condition decides.
        if (!(target instanceof BaseTower t)) return false;
        if (!t.m_6084_() || t.m_213877_()) return false;
        if (t.isLocked()) return false;  // 被封锁的塔不能接受联动委托
        if (!com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier.isTargetable(t, attacker)) return false;
        // inLinkedDefense is true whenever the candidate has any non-null m_5448_(), whatever it
        // is, so a tower that already holds a target is skipped.
        if (t.inLinkedDefense(attacker)) return false;
        return true;
    }

    @Override
    public void joinLinkedDefense(LivingEntity attacker) {
        // Captured only for the log line below.
        LivingEntity before = this.m_5448_();
        this.linkedDefenseTarget = attacker;
        this.m_6710_(attacker);
        LINKED_DEFENSE_LOGGER.info("[LinkedDefense]   joinLinkedDefense | 塔={} attacker={}({}) | 设目标前 getTarget={} 设目标后 getTarget={}",
                this.getClass().getSimpleName(), attacker.m_7755_().getString(), attacker.getClass().getSimpleName(),
                before == null ? "null" : before.getClass().getSimpleName(),
                this.m_5448_() == null ? "null" : this.m_5448_().getClass().getSimpleName());
    }

    @Override
    public boolean inLinkedDefense(LivingEntity entity) { return this.m_5448_() != null; }

    private void updateStateMachine() {
        // The LOCKED branch ignores targets completely. With lockTimer 3, the first update leaves
        // 2 and the second leaves 1, both still LOCKED, and the third reaches 0 and switches to
        // IDLE.
        if (this.towerState == TowerState.LOCKED) {
            if (--this.lockTimer <= 0) { this.towerState = TowerState.IDLE; this.lockTimer = 0; }
        } else if (this.m_5448_() != null) {
            this.noTargetTicks = 0;
            this.towerState = TowerState.ATTACKING;
        } else {
            // 无目标持续 200 tick 后才回到空闲状态
            this.noTargetTicks++;
            // Because noTargetTicks starts at 0, a fresh tower with no target reports ATTACKING
            // for its first 199 updates and IDLE from the 200th. A tower that loses its target
            // follows the same count.
            this.towerState = noTargetTicks >= 200 ? TowerState.IDLE : TowerState.ATTACKING;
        }
        // Written on every update, so after each server tick TOWER_STATE matches towerState.
        this.f_19804_.m_135381_(TOWER_STATE, this.towerState.ordinal());
    }

    public TowerState getTowerState() {
        // Reads the synced int, so clients see the server's state. An ordinal outside 0 to 2 would
        // throw ArrayIndexOutOfBoundsException.
        return TowerState.values()[this.f_19804_.m_135370_(TOWER_STATE)];
    }
    /** 塔首次加入世界时记录的世界时间（tick）。 */
    public long getSpawnTime() { return this.f_19804_.m_135370_(SPAWN_TIME); }
    /**
     * Subclasses override this. With 0 there is no spawn lock, and the check in m_6469_ never
     * rejects damage, because elapsed time minus spawn time cannot be below 0.
     */
    protected int getSpawnLockTicks() { return 0; }
    public boolean isLocked() { return getTowerState() == TowerState.LOCKED; }

    public void enterLocked(int ticks) {
        // Non-positive durations are ignored, so enterLocked(0) keeps both the current state and
        // the target.
        if (ticks <= 0) return;
        this.towerState = TowerState.LOCKED;
        this.lockTimer = ticks;
        // The lock is written to TOWER_STATE immediately rather than on the next update, so
        // isLocked is true as soon as this returns.
        this.f_19804_.m_135381_(TOWER_STATE, TowerState.LOCKED.ordinal());
        // With the target null, updateTargetAngles returns early, and the last synced angles stay
        // in place during the lock.
        this.m_6710_(null);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every synced accessor declared in this class gets its default here. Getters such as
        // getTowerState and m_21805_ rely on these entries existing.
        this.f_19804_.m_135372_(TOWER_STATE, TowerState.IDLE.ordinal());
        this.f_19804_.m_135372_(SPAWN_TIME, 0L);
        this.f_19804_.m_135372_(TARGET_YAW, 0f);
        this.f_19804_.m_135372_(TARGET_PITCH, 0f);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DEBUT_PLAYED, false);
    }

    // ==================== GeckoLib ====================

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 静态控制器：始终停止播放动画
        controllers.add(new AnimationController<>(this, "static", 0, state -> PlayState.STOP));
    }
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.geoCache; }

    /** 攻击间隔 ticks = 冷却 / 攻速；属性缺失或为负时用默认值，结果不为正时回退到 20。 */
    public int getAttackCooldownTicks() {
        // For example, cooldown 20 and speed 3 give 6.67, truncated to 6 ticks. Cooldown 0 gives
        // 0, which falls back to 20. Speed 0 with a positive cooldown gives Infinity, which the
        // int cast turns into Integer.MAX_VALUE.
        double cooldown = 20.0;
        double speed = 1.0;
        AttributeInstance cooldownInstance = this.m_21051_(EDTAttributes.TOWER_ATTACK_COOLDOWN.get());
        if (cooldownInstance != null) {
            double val = cooldownInstance.m_22135_();
            if (val >= 0.0) cooldown = val;
        }
        AttributeInstance speedInstance = this.m_21051_(EDTAttributes.TOWER_ATTACK_SPEED.get());
        if (speedInstance != null) {
            double val = speedInstance.m_22135_();
            if (val >= 0.0) speed = val;
        }
        // The int cast truncates toward zero, so any quotient below 1 becomes 0 and is replaced by
        // 20.
        int ticks = (int) (cooldown / speed);
        return ticks > 0 ? ticks : 20;
    }

    // ==================== 公共属性写入 ====================

    /**
     * 塔公共属性构建器。各字段带默认值，可逐项覆盖后调用 build() 生成属性。
     */
    public static class TowerAttributesBuilder {

        private double maxHealth = 50.0;
        private double attackDamage = 2.0;
        // 默认移动速度（0.0=固定炮台）
        private double movementSpeed = 0.0;
        private double armor = 10.0;
        private double armorToughness = 5.0;
        /**
         * Kept as an int but stored as a double attribute value in build.
         */
        private int attackCooldown = 20;
        private double followRange = 24.0;
        private double healthRegen = 0.1;
        private double resistance = 0.0;
        private double attackSpeed = 1.0;

        public TowerAttributesBuilder maxHealth(double v) { this.maxHealth = v; return this; }
        public TowerAttributesBuilder attackDamage(double v) { this.attackDamage = v; return this; }
        public TowerAttributesBuilder movementSpeed(double v) { this.movementSpeed = v; return this; }
        public TowerAttributesBuilder armor(double v) { this.armor = v; return this; }
        public TowerAttributesBuilder armorToughness(double v) { this.armorToughness = v; return this; }
        public TowerAttributesBuilder attackCooldown(int v) { this.attackCooldown = v; return this; }
        public TowerAttributesBuilder followRange(double v) { this.followRange = v; return this; }
        public TowerAttributesBuilder healthRegen(double v) { this.healthRegen = v; return this; }
        public TowerAttributesBuilder resistance(double v) { this.resistance = v; return this; }
        public TowerAttributesBuilder attackSpeed(double v) { this.attackSpeed = v; return this; }

        /**
         * Starts from Mob.m_21552_() and adds each value, reading the fields at call time. Setters
         * chained after build do not affect the returned builder.
         */
        public AttributeSupplier.Builder build() {
            return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, movementSpeed)
                .m_22268_(Attributes.f_22281_, attackDamage)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22285_, armorToughness)
                .m_22268_(Attributes.f_22278_, 1.0) // 击退抗性：完全免疫击退
                .m_22268_(EDTAttributes.TOWER_HEALTH_REGEN.get(), healthRegen)
                .m_22268_(EDTAttributes.TOWER_RESISTANCE.get(), resistance)
                .m_22268_(EDTAttributes.TOWER_ATTACK_COOLDOWN.get(), attackCooldown)
                .m_22268_(EDTAttributes.TOWER_ATTACK_SPEED.get(), attackSpeed)
                .m_22268_(Attributes.f_22277_, followRange);
        }
    }

    // ==================== 便捷方法 ====================

    public double getAttackDamage() { return this.m_21133_(Attributes.f_22281_); }
    /**
     * This reads the attribute that the builder fills from followRange, so followRange also sets
     * linkedDefenseRange.
     */
    public double getRange() { return this.m_21133_(Attributes.f_22277_); }

    /**
     * 返回建造此塔的物品堆栈。
     * 默认返回 EMPTY。
     */
    public ItemStack getBuilder() { return ItemStack.f_41583_; }

    // ==================== OwnableEntity 接口 ====================
    // 所有者 UUID 通过 DataTracker 同步，并保存到 NBT。

    protected static final EntityDataAccessor<Optional<java.util.UUID>> OWNER_UUID =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135041_);
    protected static final EntityDataAccessor<Boolean> DEBUT_PLAYED =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135035_);

    @Nullable @Override public java.util.UUID m_21805_() {
        // An empty Optional is returned as null.
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }
    public void setOwnerUUID(@Nullable java.util.UUID uuid) {
        // A null UUID is stored as Optional.empty(), which is also the default from m_8097_.
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(uuid));
    }
    public void setOwner(@Nullable LivingEntity owner) {
        // Only the owner's m_20148_() UUID is kept, not the entity itself.
        this.setOwnerUUID(owner == null ? null : owner.m_20148_());
    }
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        java.util.UUID owner = m_21805_();
        // The key is written only when an owner exists. m_7378_ treats a missing key as no owner.
        if (owner != null) tag.m_128362_("OwnerUUID", owner);
        tag.m_128379_("DebutPlayed", this.debutPlayed);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading without OwnerUUID sets the owner to null explicitly, overwriting any owner the
        // entity held before.
        if (tag.m_128403_("OwnerUUID")) {
            this.setOwnerUUID(tag.m_128342_("OwnerUUID"));
        } else {
            this.setOwnerUUID(null);
        }
        // Read without a presence check. TARGET_YAW, TARGET_PITCH, TOWER_STATE and SPAWN_TIME are
        // not read back here.
        this.debutPlayed = tag.m_128471_("DebutPlayed");
    }

    // ==================== 塔瞄准角 DataTracker（客户端渲染 + 服务端攻击朝向）====================

    // 目标瞄准角（弧度），由服务端写入并同步到客户端。
    protected static final EntityDataAccessor<Float> TARGET_YAW =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135029_);
    /**
     * Written only by updateTargetPitch on the server; clients read it through getTargetPitch.
     */
    protected static final EntityDataAccessor<Float> TARGET_PITCH =
        SynchedEntityData.m_135353_(BaseTower.class, EntityDataSerializers.f_135029_);

    /**
     * 服务端每 tick 按当前目标计算瞄准角并存入 DataTracker；无目标时保持不变。
     */
    private void updateTargetAngles() {
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        this.updateTargetYaw(target);
        this.updateTargetPitch(target);
    }

    /**
     * 按水平方向计算并存储目标 Yaw 角。
     */
    protected void updateTargetYaw(LivingEntity target) {
        Vec3 towerPos = this.m_20182_();
        Vec3 targetPos = target.m_20182_();
        double dx = targetPos.f_82479_ - towerPos.f_82479_;
        double dz = targetPos.f_82481_ - towerPos.f_82481_;

        // Skipped when the target is straight above or below, which keeps the previous yaw. For
        // example, dx=1 and dz=0 give atan2 π/2, which becomes -π/2, then 3π/2 after normalising,
        // and is stored as -3π/2. dx=-1 and dz=0 are stored as -π/2.
        if (dx != 0 || dz != 0) {
            // 将 atan2 的 -π~π 正规化到 0~2π
            double worldAngle = -Math.atan2(dx, dz);
            if (worldAngle < 0) worldAngle += 2 * Math.PI;
            this.setTargetYaw((float)-worldAngle); // 存储值范围 -2π~0
        }
    }

    /**
     * 按高度差与水平距离计算并存储目标 Pitch 角。
     */
    protected void updateTargetPitch(LivingEntity target) {
        Vec3 towerPos = this.m_20182_();
        Vec3 targetPos = target.m_20182_();
        double dx = targetPos.f_82479_ - towerPos.f_82479_;
        double dz = targetPos.f_82481_ - towerPos.f_82481_;
        double dy = targetPos.f_82480_ - towerPos.f_82480_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Positive when the target is higher. For example, dy=1 with horizontal 1 gives π/4. When
        // the target is almost directly above or below, the previous pitch is kept.
        if (horizontal > 1e-6) {
            this.setTargetPitch((float) Math.atan2(dy, horizontal));
        }
    }
    public float getTargetYaw()   { return this.f_19804_.m_135370_(TARGET_YAW); }
    public void  setTargetYaw(float y)    { this.f_19804_.m_135381_(TARGET_YAW, y); }
    public float getTargetPitch() { return this.f_19804_.m_135370_(TARGET_PITCH); }
    public void  setTargetPitch(float p)  { this.f_19804_.m_135381_(TARGET_PITCH, p); }

    // ==================== 通用索敌 ====================

    public boolean hasLineOfSight(LivingEntity target) {
        // 使用 RayTracer 统一视线判定
        return com.sellelin.evolutionarydefensetower.core.util.RayTracer
            .checkSight(target, this) != com.sellelin.evolutionarydefensetower.core.util.RayTracer.SightStatus.SOLID_BLOCKED;
    }

    public boolean m_6094_() { return false; }
    public void m_7334_(net.minecraft.world.entity.Entity entity) {}
    public boolean m_5829_() { return true; }
    public boolean m_6063_() { return false; }
    public boolean m_5825_() { return true; }

    @Override
    public float m_6041_() { return this.m_20096_() ? 0f : super.m_6041_(); }

    // ==================== 眼部位置 ====================

    /**
     * 眼部高度的额外垂直偏移量，默认 0。
     */
    public double getEyeOffsetY() { return 0.0; }
    /** 返回加上垂直偏移后的眼部位置。 */
    public Vec3 getTowerEyePosition() {
        // The offset changes only the y value; x and z come unchanged from m_146892_().
        Vec3 eyePos = this.m_146892_();
        return new Vec3(eyePos.m_7096_(), eyePos.m_7098_() + getEyeOffsetY(), eyePos.m_7094_());
    }

    /**
     * Counts m_6153_ calls on the server after death. It is not saved.
     */
    private int deathAnimTicks = 0;

    @Override
    protected void m_6153_() {
        // Counting happens only where m_5776_() is false and the entity is not yet removed. With
        // the default of 22, removal is requested on the 22nd call.
        if (!this.m_9236_().m_5776_() && !this.m_213877_()) {
            deathAnimTicks++;
            if (deathAnimTicks >= getDeathRemovalTicks()) {
                this.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
            }
            // Returning here means super.m_6153_ is not called on the server side.
            return;
        }
    }

    /** 死亡后经过多少 tick 移除实体。 */
    protected int getDeathRemovalTicks() { return 22; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // For example, with a spawn time of 1000 and a lock of 40, damage is refused at world
        // times 1000 to 1039 and accepted from 1040. A later enterLocked call gives no such
        // protection.
        if (this.m_9236_().m_46467_() - getSpawnTime() < getSpawnLockTicks()) return false;
        return super.m_6469_(source, amount);
    }

    // ==================== 模块系统（NBT 持久化） ====================
    // 数据存储在 getPersistentData()["evolutionarydefensetower"]["loaded_modules"]。

    /**
     * 返回当前已加载的模块 ID→level 映射。
     */
    public Map<String, Integer> getLoadedModules() {
        CompoundTag modData = this.getPersistentData().m_128469_("evolutionarydefensetower");
        Map<String, Integer> map = new HashMap<>();
        // When the loaded_modules entry fails the m_128425_ check with 10, the map returned is
        // empty. A fresh HashMap is returned, so callers can edit it without touching the stored
        // data.
        if (modData.m_128425_("loaded_modules", 10)) {
            CompoundTag lm = modData.m_128469_("loaded_modules");
            for (String key : lm.m_128431_()) {
                map.put(key, lm.m_128451_(key));
            }
        }
        return map;
    }

    /** 批量设置已加载模块 ID→level 映射（整体替换）。 */
    public void setLoadedModules(Map<String, Integer> modules) {
        CompoundTag modData = this.getPersistentData().m_128469_("evolutionarydefensetower");
        // A new tag replaces the old one completely, so any module absent from the argument is
        // dropped. Each Integer value is unboxed, so a null value throws.
        CompoundTag lm = new CompoundTag();
        for (Map.Entry<String, Integer> e : modules.entrySet()) {
            lm.m_128405_(e.getKey(), e.getValue());
        }
        modData.m_128365_("loaded_modules", lm);
        // Writes the section back explicitly, so the update does not depend on whether m_128469_
        // returned the stored instance.
        this.getPersistentData().m_128365_("evolutionarydefensetower", modData);
    }

    public java.util.List<String> getInstalledModules() {
        // Order follows HashMap iteration and is unspecified; levels are dropped.
        return new java.util.ArrayList<>(getLoadedModules().keySet());
    }

    /**
     * Both ATTACKING and LOCKED count as attacking here, read from the synced state.
     */
    public boolean isAttacking() { return this.getTowerState() != TowerState.IDLE; }
}
