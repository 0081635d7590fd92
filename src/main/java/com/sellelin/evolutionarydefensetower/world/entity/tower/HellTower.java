/*
 * Server-side target tracking for a tower that can hold several targets at once: comboMap keeps
 * each tracked target with a combo count, and m_5448_ reports the entry with the highest count.
 * Targets enter comboMap through m_6710_, which evicts the lowest-combo entries once
 * getTargetCapacity() is reached. Attackers are queued separately in counterPool, both from damage
 * in m_6469_ and from joinLinkedDefense. Each server tick copies the live combo entries, keyed by
 * entity id, into synced data for the client. The client side runs the special effect, random idle
 * animations while in IDLE state, and the attack animation values set by triggerAttackAnimation.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.HellTowerSpecialEffect;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;
import com.sellelin.evolutionarydefensetower.world.entity.ai.helltower.HellTowerAttackGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.helltower.HellTowerComboSelector;
import com.sellelin.evolutionarydefensetower.world.entity.ai.helltower.HellTowerCounterTargeting;
import com.sellelin.evolutionarydefensetower.world.entity.ai.helltower.HellTowerTargetGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class HellTower extends BaseTower
{
    // ── 仇恨目标列表 ──────────────────────────────────────────────────────────

    public static final int      MAX_ATTACK_COUNT = 10;
    /**
     * Both the initial list capacity and the hard size limit that insertCounterPoolSorted trims
     * counterPool back to.
     */
    public static final int      POOL_CAPACITY    = 10;

    /**
     * Cleared together with the other pools when m_6710_ receives null; otherwise reached only
     * through getActivePool.
     */
    private final List<LivingEntity> activePool  = new ArrayList<>(POOL_CAPACITY);
    /**
     * Holds no duplicates and is ordered smallest m_20280_ against this tower first, using the
     * values at each insertion; entries already present are not re-sorted later.
     */
    private final List<LivingEntity> counterPool = new ArrayList<>(POOL_CAPACITY);
    /**
     * Target to combo count; new targets start at 0, and m_6710_ keeps the size within
     * getTargetCapacity before adding.
     */
    private final Map<LivingEntity, Integer> comboMap = new HashMap<>();

    // ── 攻击动画同步 ──────────────────────────────────────────────────────────

    private static final EntityDataAccessor<Integer> ATTACK_COMBO      =
            SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_135028_);
    /**
     * Game time of the last triggerAttackAnimation call, synced alongside ATTACK_COMBO, which is
     * clamped to 1..9.
     */
    private static final EntityDataAccessor<Long>    ATTACK_ANIM_START =
            SynchedEntityData.m_135353_(HellTower.class, EntityDataSerializers.f_244073_);
    /**
     * Game time at which the next idle clip may be chosen; 0 means one is chosen on the next IDLE
     * frame.
     */
    private long nextIdleAt        = 0;
    private long idleEndAt         = 0;
    private int  idleIndex         = 0;
    /**
     * Counts down once per server tick and is reset to 100 on reaching 0, so the environment sound
     * check runs every 100 ticks; starting at 0 makes the first check happen on the first server
     * tick.
     */
    private int  envSoundTimer     = 0;

    // ── 待机动画 ──────────────────────────────────────────────────────────────
    // idle_animation_length_ticks: wait=5, observe_under_and_left=20,
    //                              observe_under_and_right=20

    private static final RawAnimation[] IDLE_ANIMATIONS = {
            RawAnimation.begin().thenPlay("wait"),
            RawAnimation.begin().thenPlay("observe_under_and_left"),
            RawAnimation.begin().thenPlay("observe_under_and_right"),
    };

    /**
     * Must match IDLE_ANIMATIONS in length and order, because one random index selects from both
     * arrays.
     */
    private static final int[] IDLE_LENGTHS = {5, 20, 20};

    // =========================================================================
    // 类型安全构造函数
    // =========================================================================

    public HellTower(EntityType<? extends Mob> entityType, Level level)
    {
        super(entityType, level);
    }

    // =========================================================================
    // registerGoals
    // =========================================================================

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(1, new HellTowerCounterTargeting(this));
        this.f_21345_.m_25352_(2, new HellTowerTargetGoal(this));
        this.f_21345_.m_25352_(3, new HellTowerComboSelector(this));
        this.f_21345_.m_25352_(4, new HellTowerAttackGoal(this));
    }

    // =========================================================================
    // 仇恨目标列表
    // =========================================================================

    @Override
    public void m_6710_(@Nullable LivingEntity target)
    {
        // A null target empties all three pools before null is passed on to super.
        if (target == null)
        {
            this.activePool.clear();
            this.counterPool.clear();
            this.comboMap.clear();
        }
        else if (!this.comboMap.containsKey(target))
        {
            // Makes room by dropping the lowest-combo entries; for example, with capacity 3 and
            // {A:5, B:0, C:2}, adding D removes B and D then enters with 0. A target already in
            // the map is left with its count unchanged.
            while (this.comboMap.size() >= this.getTargetCapacity())
            {
                LivingEntity victim = this.pickLowestCombo(this.comboMap);
                // A null victim happens only when no entry is below Integer.MAX_VALUE; the break
                // keeps the loop from spinning.
                if (victim == null) break;
                this.comboMap.remove(victim);
            }
            this.comboMap.put(target, 0);
        }
        // super is called in every case, including when the target was already tracked, but
        // m_5448_ below answers from comboMap and not from the base class.
        super.m_6710_(target);
    }

    /**
     * Returns the highest-combo target, or null when comboMap is empty. bestCombo starts at -1 so
     * that an entry with 0 still wins. Ties go to whichever entry HashMap iteration meets first,
     * because the comparison is strict.
     */
    @Override
    public LivingEntity m_5448_()
    {
        LivingEntity best   = null;
        int          bestCombo = -1;
        for (Map.Entry<LivingEntity, Integer> e : this.comboMap.entrySet())
        {
            if (e.getValue() > bestCombo)
            {
                bestCombo = e.getValue();
                best      = e.getKey();
            }
        }
        return best;
    }

    /**
     * Mirror of m_5448_ for the minimum; the strict < means ties go to the first entry met, and an
     * empty map yields null.
     */
    private LivingEntity pickLowestCombo(Map<LivingEntity, Integer> map)
    {
        LivingEntity best = null;
        int          min  = Integer.MAX_VALUE;
        for (Map.Entry<LivingEntity, Integer> e : map.entrySet())
        {
            if (e.getValue() < min)
            {
                min  = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    // =========================================================================
    // Attributes
    // =========================================================================

    public static AttributeSupplier.Builder createAttributes()
    {
        // Base attributes: 100 max health and 0.1 attack damage.
        return new TowerAttributesBuilder()
                .maxHealth(100.0)
                .attackDamage(0.1f)
                .build();
    }

    // =========================================================================
    // SynchedEntityData
    // =========================================================================

    @Override
    protected void m_8097_()
    {
        // Registers the synced values after super: combo 0, animation start 0, empty combo data,
        // and an attack count of 1, which is the default until NBT or setAttackCount changes it.
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_COMBO, 0);
        this.f_19804_.m_135372_(ATTACK_ANIM_START, 0L);
        this.f_19804_.m_135372_(COMBO_DATA, "");
        this.f_19804_.m_135372_(HELL_TOWER_ATTACK_COUNT, 1);
    }

    // =========================================================================
    // tick
    // =========================================================================

    @Override
    public void onAddedToWorld()
    {
        super.onAddedToWorld();
        // The appear sound is guarded by m_5776_, so it is played from one side only.
        if (!this.m_9236_().m_5776_())
        {
            this.m_5496_(EDTSounds.HELL_TOWER_APPEAR.get(), 0.8F, 1.0F);
        }
    }

    /**
     * On the client this only drives the special effect. On the server it syncs combo data every
     * tick and plays the environment sound only when m_45930_(this, 16.0D) returns non-null.
     */
    @Override
    public void m_8119_()
    {
        super.m_8119_();
        if (this.m_9236_() instanceof ClientLevel level)
        {
            HellTowerSpecialEffect.processTower(this, level);
        }
        else
        {
            this.syncComboToClient();
            if (--this.envSoundTimer <= 0)
            {
                this.envSoundTimer = 100;
                if (this.m_9236_().m_45930_(this, 16.0D) != null)
                {
                    this.m_5496_(EDTSounds.HELL_TOWER_ENVIRONMENT.get(), 1.0F, 1.0F);
                }
            }
        }
    }

    // =========================================================================
    // damage hook — enqueue attacker into counterPool
    // =========================================================================

    @Override
    public boolean m_6469_(DamageSource source, float amount)
    {
        // super runs first. The attacker is queued and the hurt sound plays only when damage
        // landed, on the server side, while health is still above 0. The sound plays even when the
        // source has no living attacker.
        boolean damaged = super.m_6469_(source, amount);
        if (damaged && !this.m_9236_().m_5776_() && this.m_21223_() > 0)
        {
            if (source.m_7639_() instanceof LivingEntity attacker)
            {
                // Inserted nearest first, trimmed to POOL_CAPACITY; a known attacker keeps its place.
                this.insertCounterPoolSorted(attacker);
            }
            this.m_5496_(EDTSounds.HELL_TOWER_HURT.get(), 1.2F, 1.0F);
        }
        return damaged;
    }

    // =========================================================================
    // Death
    // =========================================================================

    @Override
    public void m_6667_(DamageSource source)
    {
        // The death sound is played before super, on one side only.
        if (!this.m_9236_().m_5776_())
        {
            this.m_5496_(EDTSounds.HELL_TOWER_DEAD.get(), 0.8F, 1.0F);
        }
        super.m_6667_(source);
    }

    // =========================================================================
    // LinkedDefense override
    // =========================================================================

    @Override
    public void joinLinkedDefense(LivingEntity attacker)
    {
        // Linked-defense attackers enter counterPool before the base handling runs, with the same
        // ordering and limit as direct attackers.
        this.insertCounterPoolSorted(attacker);
        super.joinLinkedDefense(attacker);
    }

    // =========================================================================
    // insertCounterPoolSorted
    // =========================================================================

    private void insertCounterPoolSorted(LivingEntity attacker)
    {
        // A known attacker is ignored, so repeated hits never duplicate or reorder it.
        if (this.counterPool.contains(attacker)) return;
        // Linear scan for the first entry whose m_20280_ is strictly greater; equal values place
        // the newcomer after them. For example, values [4, 9, 16] with a newcomer at 9 give i = 2
        // and the list [4, 9, 9, 16].
        int i = 0;
        while (i < this.counterPool.size()
                && attacker.m_20280_(this) >= this.counterPool.get(i).m_20280_(this))
        {
            i++;
        }
        // i never exceeds the current size. When the pool already holds 10 and the newcomer is
        // farthest, it goes in at index 10 and is then trimmed straight back out.
        this.counterPool.add(Math.min(i, POOL_CAPACITY), attacker);
        // Trim until the pool is back at 10.
        while (this.counterPool.size() > POOL_CAPACITY)
        {
            this.counterPool.remove(this.counterPool.size() - 1);
        }
    }

    // =========================================================================
    // Accessors
    // =========================================================================

    public int getTargetCapacity() { return Math.max(1, this.getAttackCount()); }

    /**
     * These return the live collections themselves, so any caller's changes alter the tower's
     * state directly.
     */
    public List<LivingEntity>         getActivePool()  { return this.activePool; }
    public List<LivingEntity>         getCounterPool() { return this.counterPool; }
    public Map<LivingEntity, Integer> getComboMap()    { return this.comboMap; }

    /** 返回当前最大 combo，供客户端读取 */
    public int getClientCombo()
    {
        // Largest synced combo value, or 0 when the map is empty, because the reduction starts
        // from 0.
        Map<Integer, Integer> map = this.getComboMapData();
        return map.values().stream().mapToInt(Integer::intValue).reduce(0, Math::max);
    }

    private void syncComboToClient()
    {
        // Only non-null targets that pass m_6084_ are copied, keyed by m_19879_, so entries that
        // fail the check vanish from the synced map while staying in comboMap.
        Map<Integer, Integer> synced = new HashMap<>();
        for (Map.Entry<LivingEntity, Integer> e : this.comboMap.entrySet())
        {
            LivingEntity t = e.getKey();
            if (t != null && t.m_6084_())
                synced.put(t.m_19879_(), e.getValue());
        }
        // Writes only when the contents differ, so unchanged combo data is not set again each
        // tick.
        if (!synced.equals(this.getComboMapData()))
            this.setComboMapData(synced);
    }

    /**
     * Reads the synced count; getTargetCapacity raises a count of 0 to 1, so at least one target
     * can always be tracked.
     */
    public int  getAttackCount()           { return this.getHellTowerAttackCount(); }

    public void setAttackCount(int count)
    {
        // For example, 12 becomes 10 and -3 becomes 0.
        int clamped = Math.max(0, Math.min(MAX_ATTACK_COUNT, count));
        this.setHellTowerAttackCount(clamped);
    }

    // =========================================================================
    // Geckolib
    // =========================================================================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        super.registerControllers(controllers);
        // Adds one controller named "tower" with a transition of 0, driven by animationPredicate,
        // after the base controllers.
        controllers.add(new AnimationController<>(this, "tower", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<HellTower> state)
    {
        // While dead or inside the spawn window nothing plays, and the idle timers are cleared so
        // that idling restarts fresh afterwards.
        if (this.m_21224_() || this.isInSpawnWindow())
        {
            this.resetIdle();
            return PlayState.STOP;
        }

        // World game time; every idle deadline below is measured against it.
        long t = this.m_9236_().m_46467_();

        // 动画锁定中（攻击/召唤/死亡等），不打断，也不消耗 idle timer
        if (this.isLocked())
        {
            this.resetIdle();   // 锁定期间不让 idle timer 走动
            return PlayState.STOP;
        }

        // 只有 IDLE 状态才播待机动画
        if (this.getTowerState() == TowerState.IDLE)
        {
            // Chooses a new clip once nextIdleAt has passed. For example, at t = 1000 a 20-tick
            // clip gives idleEndAt = 1020 and nextIdleAt = 1220, so the clip plays for ticks 1000
            // to 1019 and then stops for 200 ticks.
            if (t >= nextIdleAt)
            {
                this.idleIndex = this.m_217043_().m_188503_(IDLE_ANIMATIONS.length);
                this.idleEndAt = t + IDLE_LENGTHS[idleIndex];
                this.nextIdleAt = idleEndAt + 200L;
            }
            if (t < idleEndAt)
                return state.setAndContinue(IDLE_ANIMATIONS[idleIndex]);
            return PlayState.STOP;
        }

        // Any state other than IDLE stops playback and clears the timers the same way the lock
        // does.
        this.resetIdle();
        return PlayState.STOP;
    }

    private void resetIdle()
    {
        // 攻击/死亡/召唤打断 idle 时，清掉 nextIdleAt 避免拿到旧的周期数据
        this.nextIdleAt = 0;
        this.idleEndAt  = 0;
    }

    // =========================================================================
    // Attack animation trigger
    // =========================================================================

    public void triggerAttackAnimation(int combo)
    {
        // The combo is clamped to 1..9 before syncing, so 0 becomes 1 and 12 becomes 9. The start
        // time is rewritten on every call, so calls at different ticks change the synced data even
        // when the combo is the same.
        this.f_19804_.m_135381_(ATTACK_COMBO, Mth.m_14045_(combo, 1, 9));
        this.f_19804_.m_135381_(ATTACK_ANIM_START, this.m_9236_().m_46467_());
    }

    // =========================================================================
    // NBT
    // =========================================================================

    @Override
    protected int getSpawnLockTicks() { return 100; }

    /**
     * The attack count is saved after the base data under the key "HellTowerAttackCount".
     */
    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        tag.m_128405_("HellTowerAttackCount", this.getHellTowerAttackCount());
    }

    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        // Read only when the key is present with type 3; otherwise the registered default of 1
        // stays.
        if (tag.m_128425_("HellTowerAttackCount", 3))
            this.setHellTowerAttackCount(tag.m_128451_("HellTowerAttackCount"));

    }

    // =========================================================================
    // BaseTower override
    // =========================================================================

    @Override public ItemStack getBuilder() { return new ItemStack(EDTItem.HELL_TOWER_BUILDER.get()); }
    /**
     * Scales with the TOWER_SCALE attribute; for example, a scale of 2.0 gives an offset of 0.2.
     */
    @Override public double getEyeOffsetY() { return 0.1 * this.m_21133_(EDTAttributes.TOWER_SCALE.get()); }
}
