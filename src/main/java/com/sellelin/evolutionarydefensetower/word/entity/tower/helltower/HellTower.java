/*
 * Tracks a tower's targets and combos server side, and picks its current target as the comboMap
 * entry with the highest combo rather than a single stored target. Attackers reach the counter
 * pool from applied damage and from linked defense. Each server tick encodes the live combo
 * entries and their maximum into synced fields, which the client parses back for its effects. The
 * client chooses the appear, dead or occasional idle animation from game time and tower state. The
 * four goals are given this tower at priorities 1 to 4.
 */
package com.sellelin.evolutionarydefensetower.word.entity.tower.helltower;

import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.HellTowerSpecialEffect;
import com.sellelin.evolutionarydefensetower.regester.EDTItems;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;
import com.sellelin.evolutionarydefensetower.word.entity.ai.HellTowerAttackGoal;
import com.sellelin.evolutionarydefensetower.word.entity.ai.HellTowerComboSelector;
import com.sellelin.evolutionarydefensetower.word.entity.ai.HellTowerCounterTargeting;
import com.sellelin.evolutionarydefensetower.word.entity.ai.HellTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Server side, comboMap holds the targets being tracked, each with its combo count. counterPool
 * holds attackers, nearest first, capped at POOL_CAPACITY.
 */
public class HellTower extends BaseTower {
    /**
     * Upper bound for the synced attack count; setAttackCount clamps into 0 to this value, so
     * getTargetCapacity never exceeds it.
     */
    public static final int MAX_ATTACK_COUNT = 10;
    public static final int POOL_CAPACITY = MAX_ATTACK_COUNT;

    private final List<LivingEntity> activePool = new ArrayList<>(POOL_CAPACITY);
    private final List<LivingEntity> counterPool = new ArrayList<>(POOL_CAPACITY);
    /**
     * Keyed by entity instance; an entry stays until it is evicted or the target is cleared with
     * null, and its combo drives both eviction and target choice.
     */
    private final Map<LivingEntity, Integer> comboMap = new HashMap<>();

    public HellTower(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * 重写目标设置逻辑，直接操作combo map。
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // A null target wipes all three collections, so clearing the target also forgets every
        // tracked combo and queued attacker.
        if (target == null) {
            activePool.clear();
            counterPool.clear();
            comboMap.clear();
        } else if (!comboMap.containsKey(target)) {
            // Evicts the lowest-combo entries until there is room, e.g. capacity 2 with {A:4, B:1}
            // and new C removes B, leaving {A:4, C:0}; after the attack count is lowered, one call
            // can evict several entries.
            while (comboMap.size() >= getTargetCapacity()) {
                LivingEntity victim = pickLowestCombo(comboMap);
                // pickLowestCombo gives null when no entry is below Integer.MAX_VALUE, as with an
                // empty map, and this break then prevents an endless loop.
                if (victim == null) {
                    break;
                }
                comboMap.remove(victim);
            }
            comboMap.put(target, 0);
        }
        super.m_6710_(target);
    }

    /**
     * The strict comparison keeps the first of several equal lowest combos in HashMap iteration
     * order, which is unspecified.
     */
    private LivingEntity pickLowestCombo(Map<LivingEntity, Integer> map) {
        LivingEntity best = null;
        int min = Integer.MAX_VALUE;
        for (Map.Entry<LivingEntity, Integer> e : map.entrySet()) {
            if (e.getValue() < min) {
                min = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    @Override
    public void joinLinkedDefense(LivingEntity attacker) {
        insertCounterPoolSorted(attacker);
        super.joinLinkedDefense(attacker);
    }

    /**
     * 将攻击者按照攻击距离从小到大的顺序插入反击池，池尺寸超过 POOL_CAPACITY 时丢弃最远的目标。
     */
    private void insertCounterPoolSorted(LivingEntity attacker) {
        // Duplicates are ignored, so an attacker keeps its first position even after moving closer
        // or farther.
        if (counterPool.contains(attacker)) {
            return;
        }
        int i = 0;
        // Stops at the first entry strictly farther than the attacker, so an equal distance goes
        // after existing ones; distances are measured now, and older entries are not re-sorted.
        while (i < counterPool.size()
                && attacker.m_20280_(this) >= counterPool.get(i).m_20280_(this)) {
            i++;
        }
        // Insertion can push the pool to capacity plus one; e.g. a full pool of 10 and a newcomer
        // farther than all lands at index 10 and is removed again below.
        counterPool.add(Math.min(i, POOL_CAPACITY), attacker);
        while (counterPool.size() > POOL_CAPACITY) {
            counterPool.remove(counterPool.size() - 1);
        }
    }

    /**
     * 防御塔的主要目标为当前combo最高的敌对实体。
     */
    @Nullable
    @Override
    public LivingEntity m_5448_() {
        // Starting at -1 lets a fresh target with combo 0 be chosen; an empty map yields null, and
        // ties go to the first entry in iteration order.
        LivingEntity best = null;
        int bestCombo = -1;
        for (Map.Entry<LivingEntity, Integer> e : comboMap.entrySet()) {
            if (e.getValue() > bestCombo) {
                bestCombo = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    //SynchedEntityData定义区
    private static final EntityDataAccessor<Integer> ATTACK_COMBO = SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_135028_);
    /**
     * Game time when the last attack animation was triggered, written together with ATTACK_COMBO.
     */
    private static final EntityDataAccessor<Long> ATTACK_ANIM_START = SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_244073_);
    /**
     * Synced attack count, which also sets the target capacity; it is written through
     * setAttackCount.
     */
    private static final EntityDataAccessor<Integer> ATTACK_COUNT = SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_135028_);
    /**
     * Highest combo among live comboMap entries, recomputed by syncComboToClient on each server
     * tick.
     */
    private static final EntityDataAccessor<Integer> CLIENT_COMBO_MAX =
            SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_135028_);
    /** 同步的敌人combo信息："id:combo;id:combo;..."，供客户端解析。 */
    private static final EntityDataAccessor<String> COMBO_DATA =
            SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_135030_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ATTACK_COMBO, 0);
        f_19804_.m_135372_(ATTACK_ANIM_START, 0L);
        // Starting at 1 gives a new tower a single target slot.
        f_19804_.m_135372_(ATTACK_COUNT, 1);
        f_19804_.m_135372_(CLIENT_COMBO_MAX, 0);
        f_19804_.m_135372_(COMBO_DATA, "");
    }

    //以下为GeoAnimatable 相关代码
    private long nextIdleAt = 0L;
    /**
     * Game-time tick when the current idle clip ends; nextIdleAt is the earliest tick a new clip
     * may start.
     */
    private long idleEndAt = 0L;
    /**
     * Indexes both IDLE_ANIMATIONS and IDLE_LENGTHS; resetIdle keeps it, and it changes only when
     * a new clip is picked.
     */
    private int idleIndex = 0;
    private int envSoundTimer = 0;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "tower", 0, this::animationPredicate));
    }

    //动画“appear”和动画“dead”的定义
    private static final RawAnimation APPEAR_ANIMATION = RawAnimation.begin().thenPlayAndHold("appear");
    private static final RawAnimation DEAD_ANIMATION = RawAnimation.begin().thenPlayAndHold("dead");

    private static final RawAnimation[] IDLE_ANIMATIONS = {
            RawAnimation.begin().thenPlay("wait"),
            RawAnimation.begin().thenPlay("observe_under_and_left"),
            RawAnimation.begin().thenPlay("observe_under_and_right")
    };

    /**
     * Idle clip lengths in ticks, matched to IDLE_ANIMATIONS by index.
     */
    private static final int[] IDLE_LENGTHS = {5, 20, 20};

    private PlayState animationPredicate(AnimationState<HellTower> state) {
        // Checks run in order: death, spawn appear, lock, then idle; each non-idle branch resets
        // the idle timers, so idling resumes at once when the tower returns to idle.
        if (m_21223_() <= 0.0f || m_21224_()) {
            resetIdle();
            return state.setAndContinue(DEAD_ANIMATION);
        }
        long t = m_9236_().m_46467_();
        if (t - getSpawnTime() < getSpawnLockTicks()) {
            resetIdle();
            return state.setAndContinue(APPEAR_ANIMATION);
        }
        if (isLocked()) {
            resetIdle();
            return PlayState.STOP;
        }
        if (getTowerState() == BaseTower.TowerState.IDLE) {
            // Picks a random clip and schedules a 200-tick pause after it, e.g. at t=1000 choosing
            // index 1 gives idleEndAt 1020 and nextIdleAt 1220.
            if (t >= nextIdleAt) {
                idleIndex = m_217043_().m_188503_(IDLE_ANIMATIONS.length);
                idleEndAt = t + IDLE_LENGTHS[idleIndex];
                nextIdleAt = idleEndAt + 200L;
            }
            if (t < idleEndAt) {
                return state.setAndContinue(IDLE_ANIMATIONS[idleIndex]);
            }
            return PlayState.STOP;
        }
        resetIdle();
        return PlayState.STOP;
    }

    /**
     * Zeroing nextIdleAt makes the next idle check pick a new clip right away.
     */
    private void resetIdle() {
        nextIdleAt = 0L;
        idleEndAt = 0L;
    }

    /**
     * 输入连击值与执行的攻击动画。
     * @param combo 连击数
     */
    public void triggerAttackAnimation(int combo) {
        // The combo is clamped to 1..9, e.g. 0 becomes 1 and 12 becomes 9, and the current game
        // time is stored as the animation start.
        f_19804_.m_135381_(ATTACK_COMBO, Mth.m_14045_(combo, 1, 9));
        f_19804_.m_135381_(ATTACK_ANIM_START, m_9236_().m_46467_());
    }

    // 以下为通用参数区
    @Override
    protected int getSpawnLockTicks() {
        return 100;
    }
    public int getTargetCapacity() {
        // Keeps at least one slot even at attack count 0, so setting a new target always leaves
        // room for it.
        return Math.max(1, getAttackCount());
    }
    /**
     * These getters return the live collections, so callers change the tower's own state.
     */
    public List<LivingEntity> getActivePool() {
        return activePool;
    }
    public List<LivingEntity> getCounterPool() {
        return counterPool;
    }
    public Map<LivingEntity, Integer> getComboMap() {
        return comboMap;
    }
    public int getClientCombo() {
        return f_19804_.m_135370_(CLIENT_COMBO_MAX);
    }

    /**
     * 从同步字段解析 combo map：{@code entityId -> combo}。
     */
    public Map<Integer, Integer> getClientComboMap() {
        Map<Integer, Integer> map = new HashMap<>();
        String raw = f_19804_.m_135370_(COMBO_DATA);
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String entry : raw.split(";")) {
            int idx = entry.indexOf(':');
            // Entries with no colon or nothing before it are skipped; e.g. "12:3;7:0" gives {12=3,
            // 7=0}, and a repeated id keeps its last value.
            if (idx <= 0) {
                continue;
            }
            try {
                // A non-numeric entry is dropped alone, leaving the rest of the map intact.
                map.put(Integer.parseInt(entry.substring(0, idx)),
                        Integer.parseInt(entry.substring(idx + 1)));
            } catch (NumberFormatException ignored) {
                // 忽略格式错误的条目
            }
        }
        return map;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new TowerAttributesBuilder()
                .maxHealth(100.0D)
                .attackDamage(0.10000000149011612D)
                .build();
    }

    /**
     * 附加功能：声音播放; 客户端特效; 服务端同步combo信息
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client ticks only run the special effect; server ticks sync combo data and handle the
        // ambient sound.
        if (m_9236_() instanceof ClientLevel level) {
            HellTowerSpecialEffect.processTower(this, level);
        } else {
            syncComboToClient();
            // 环境音：每 100 tick 检查一次，范围 16 格内有玩家时才播
            if (--envSoundTimer <= 0) {
                // The pre-decrement from an initial 0 means the very first server tick already
                // checks for a player.
                envSoundTimer = 100;
                if (m_9236_().m_45930_(this, 16.0D) != null) {
                    m_5496_(EDTSounds.HELL_TOWER_ENVIRONMENT.get(), 1.0f, 1.0f);
                }
            }
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!m_9236_().m_5776_()) {
            m_5496_(EDTSounds.HELL_TOWER_APPEAR.get(), 0.8f, 1.0f);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean damaged = super.m_6469_(source, amount);
        // Only damage that was applied on the server and left the tower alive queues the attacker
        // and plays the hurt sound; a killing blow skips both.
        if (damaged && !m_9236_().m_5776_() && m_21223_() > 0.0f) {
            // The source's entity is queued only when it is living; other sources just play the
            // sound.
            if (source.m_7639_() instanceof LivingEntity attacker) {
                insertCounterPoolSorted(attacker);
            }
            m_5496_(EDTSounds.HELL_TOWER_HURT.get(), 1.2f, 1.0f);
        }
        return damaged;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The death sound plays before the base death handling runs.
        if (!m_9236_().m_5776_()) {
            m_5496_(EDTSounds.HELL_TOWER_DEAD.get(), 0.8f, 1.0f);
        }
        super.m_6667_(source);
    }

    /**
     * 将服务端 comboMap 编码写入同步字段。
     * 服务端负责编码，客户端负责解析。
     */
    private void syncComboToClient() {
        // max starts at 0, so an empty or all-dead map syncs 0 and an empty string.
        int max = 0;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<LivingEntity, Integer> e : comboMap.entrySet()) {
            LivingEntity t = e.getKey();
            // Dead or null entries are left out of the encoding but remain in comboMap.
            if (t == null || !t.m_6084_()) {
                continue;
            }
            int c = e.getValue();
            max = Math.max(max, c);
            if (sb.length() > 0) {
                sb.append(';');
            }
            // E.g. id 42 with combo 3 and id 17 with combo 1 give "42:3;17:1", in HashMap
            // iteration order, and a max of 3.
            sb.append(t.m_19879_()).append(':').append(c);
        }
        // Each field is written only when its value differs from what is already stored.
        if (f_19804_.m_135370_(CLIENT_COMBO_MAX) != max) {
            f_19804_.m_135381_(CLIENT_COMBO_MAX, max);
        }
        String encoded = sb.toString();
        if (!encoded.equals(f_19804_.m_135370_(COMBO_DATA))) {
            f_19804_.m_135381_(COMBO_DATA, encoded);
        }
    }

    //以下为Goal部分
    protected void m_8099_() {
        // 反击目标选择（priority 1）优先级最高
        this.f_21345_.m_25352_(1, new HellTowerCounterTargeting(this));
        // Targeting sits at 2, combo selection at 3 and the attack goal last at 4.
        this.f_21345_.m_25352_(2, new HellTowerTargetGoal(this));
        this.f_21345_.m_25352_(3, new HellTowerComboSelector(this));
        this.f_21345_.m_25352_(4, new HellTowerAttackGoal(this));
    }

    //以下为杂项
    @Override
    public ItemStack getBuilder() {
        return new ItemStack(EDTItems.HELL_TOWER_BUILDER.get());
    }

    public int getAttackCount() {
        return f_19804_.m_135370_(ATTACK_COUNT);
    }

    public void setAttackCount(int count) {
        // Clamps to 0..10, e.g. 15 becomes 10 and -2 becomes 0; 0 still leaves one target slot
        // through getTargetCapacity.
        int clamped = Math.max(0, Math.min(MAX_ATTACK_COUNT, count));
        f_19804_.m_135381_(ATTACK_COUNT, clamped);
    }

    @Override
    public double getEyeOffsetY() {
        return 0.1D;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the attack count is saved; comboMap and the pools are not.
        tag.m_128405_("AttackCount", getAttackCount());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key keeps the default of 1, and a present value passes through the clamp, so
        // an out-of-range save loads as 0 or 10.
        if (tag.m_128441_("AttackCount")) {
            setAttackCount(tag.m_128451_("AttackCount"));
        }
    }
}
