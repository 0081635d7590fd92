package com.sellelin.evolutionarydefensetower.world.entity.tower;

import com.sellelin.evolutionarydefensetower.core.util.TrajectorySimulation;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.ai.xbow.XBowAttackGoal;
import com.sellelin.evolutionarydefensetower.world.entity.ai.xbow.XBowCounterTargeting;
import com.sellelin.evolutionarydefensetower.world.entity.ai.xbow.XBowTargetGoal;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class XBow extends BaseTower {
    /** {@link #usesBallisticAmmo()} is true for levels 0 and 2, false for 1/3. */
    public static final int MAX_BULLET_LEVEL = 3;

    public XBow(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new XBowTargetGoal(this));
        this.f_21345_.m_25352_(2, new XBowCounterTargeting(this));
        this.f_21345_.m_25352_(3, new XBowAttackGoal(this));
    }

    /**
     * Held only in this field; it is not part of the synced data or the saved tag.
     */
    private LivingEntity secondaryTarget = null;

    public LivingEntity getSecondaryTarget() {
        return secondaryTarget;
    }

    public void setSecondaryTarget(LivingEntity target) {
        this.secondaryTarget = target;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new TowerAttributesBuilder()
                .maxHealth(80.0D)
                .attackDamage(1.5D)
                .armor(5.0D)
                .armorToughness(2.0D)
                .attackCooldown(8)
                .followRange(32.0D)
                .build();
    }

    public int getBaseAttackCooldownTicks() {
        return 10;
    }

    /** Current bow animation action: 0 idle, 1 draw, 2 archery. */
    private static final EntityDataAccessor<Integer> BOW_ACTION = SynchedEntityData.m_135353_(
            XBow.class,
            EntityDataSerializers.f_135028_);
    /** Game time {@code getBowAction()} last changed. */

    private static final EntityDataAccessor<Long> BOW_ACTION_START = SynchedEntityData.m_135353_(
            XBow.class,
            EntityDataSerializers.f_244073_);
    /** Speed multiplier applied to the bow controller while drawing or firing. */

    private static final EntityDataAccessor<Float> BOW_ANIM_SPEED = SynchedEntityData.m_135353_(
            XBow.class,
            EntityDataSerializers.f_135029_);

    private static final RawAnimation DRAW_ANIM = RawAnimation.begin().thenPlayAndHold("draw");

    private static final RawAnimation ARCHERY_ANIM = RawAnimation.begin().thenPlayAndHold("archery");

    private static final RawAnimation GEAR_ROTATION_UP_ANIM = RawAnimation.begin().thenLoop("gear_rotation_up");
    private static final RawAnimation GEAR_ROTATION_UNDER_ANIM = RawAnimation.begin().thenLoop("gear_rotation_under");

    /**
     * Ballistic model for bolts: speed in blocks/tick, gravity per tick and
     *  velocity retained per tick.
     */
    public static final double BOLT_SPEED = 3.0D;

    private static final double GRAVITY = 0.05D;

    private static final double ARROW_RETENTION = 0.99D;

    public static final TrajectorySimulation.Spec BOLT_SPEC =
            TrajectorySimulation.Spec.ballistic(BOLT_SPEED, GRAVITY, ARROW_RETENTION);

    /**
     * Fractions of the target's height considered as aim points, from the feet (0)
     *  to the top (1).
     */

    private static final double[] AIM_FRACTIONS = new double[]{0.0D, 0.25D, 0.5D, 0.75D, 1.0D};

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts idle, with start time 0 and speed 1.
        this.f_19804_.m_135372_(BOW_ACTION, 0);
        this.f_19804_.m_135372_(BOW_ACTION_START, 0L);
        this.f_19804_.m_135372_(BOW_ANIM_SPEED, 1.0F);
        // Bullet level 0 starts the tower on ballistic bolts.
        this.f_19804_.m_135372_(XBOW_BULLET_LEVEL, 0);
    }

    /**
     * Chooses a visible point on {@code target}, preferring higher points the farther the
     *  target is relative to the tower's range. Falls back to mid-height when no point is visible.
     */
    public Vec3 selectAimPoint(LivingEntity target, Vec3 muzzle) {
        Vec3 feet = target.m_20182_();
        double h = target.m_20206_();
        double range = this.getRange();
        // A non-positive range counts as ratio 1, so the top of the target is preferred. If
        // m_20270_ gives 12 and range is 32, ratio is 0.375 and the preferred fraction is 0.75.
        double ratio = range > 0.0D ? this.m_20270_(target) / range : 1.0D;
        double preferred;
        if (ratio <= 0.30D) {
            preferred = 0.50D;
        } else if (ratio <= 0.60D) {
            preferred = 0.75D;
        } else {
            preferred = 1.0D;
        }
        Vec3 best = null;
        double bestPrefDist = Double.MAX_VALUE;
        // Each candidate point is the feet position raised by that fraction of the target height.
        for (double f : AIM_FRACTIONS) {
            Vec3 p = feet.m_82520_(0.0D, h * f, 0.0D);
            if (!this.hasLineOfSight(muzzle, p)) continue; // reject occluded targets
            double prefDist = Math.abs(f - preferred);
            // Strict less-than keeps the lower fraction on a tie; with preferred 0.5 and only 0.25
            // and 0.75 visible, both are 0.25 away and 0.25 wins.
            if (prefDist < bestPrefDist) {
                bestPrefDist = prefDist;
                best = p;
            }
        }
        // Mid-height is returned even when it is occluded too, so callers always get a point and
        // never null.
        if (best == null) {
            best = feet.m_82520_(0.0D, h * 0.5D, 0.0D); // fallback
        }
        return best;
    }

    /** True iff a straight ray from {@code from} to {@code to} hits no colliding block; fluids are ignored. */
    private boolean hasLineOfSight(Vec3 from, Vec3 to) {
        ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
        // Any collider block on the ray gives a result other than MISS and so no sight. Only the
        // block clip is checked, never entities.
        return this.m_9236_().m_45547_(ctx).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Launch pitch for a bolt with {@link #BOLT_SPEC} — see {@link TrajectorySimulation#solve}.
     */
    public double ballisticPitch(Vec3 muzzle, Vec3 aimPoint) {
        return TrajectorySimulation.solve(muzzle, aimPoint, BOLT_SPEC).pitch();
    }

    /** The unit launch direction for a bolt leaving {@code muzzle} at {@code speed} to reach {@code aimPoint}.
     *  {@link #canHitBallistically} decides whether the shot actually connects. */
    public Vec3 computeAimDirection(Vec3 muzzle, Vec3 aimPoint, double speed) {
        // Exact double comparison: only BOLT_SPEED itself reuses BOLT_SPEC. Any other speed builds
        // a fresh spec with the same gravity and retention.
        TrajectorySimulation.Spec spec = speed == BOLT_SPEED
                ? BOLT_SPEC
                : TrajectorySimulation.Spec.ballistic(speed, GRAVITY, ARROW_RETENTION);
        return TrajectorySimulation.direction(TrajectorySimulation.solve(muzzle, aimPoint, spec));
    }

    /**
     * Bullet levels 0 and 2 fire ballistic bolts; levels 1 and 3 aim in a straight line,
     * for which this returns false.
     */
    public boolean usesBallisticAmmo() {
        int level = this.getBulletLevel();
        return level == 0 || level == 2;
    }

    /**
     * Whether a bolt fired now from this tower's eye position can reach the aim point chosen on
     *  {@code target}.
     */
    public boolean canHitBallistically(LivingEntity target) {
        // Uses the same eye position as updateTargetPitch, so the hit check and the aim solve
        // start from one muzzle.
        Vec3 muzzle = getTowerEyePosition();
        return TrajectorySimulation.canHit(this.m_9236_(), muzzle, selectAimPoint(target, muzzle),
                BOLT_SPEC, this);
    }

    /**
     * Computes the XBow's pitch. Straight-line levels aim at the centre of the target's bounding box;
     *  ballistic levels solve for the target's aim point, or for the midpoint between it and the
     *  {@link #getSecondaryTarget secondary} target when there is a distinct one.
     */
    @Override
    protected void updateTargetPitch(LivingEntity target) {
        LivingEntity secondary = getSecondaryTarget();
        Vec3 muzzle = getTowerEyePosition();
        int level = getBulletLevel();
        // Levels 1 and 3 must stay in step with usesBallisticAmmo. When the target is within 1e-6
        // horizontally, the previous pitch is kept. Otherwise pitch is atan2 in radians, positive
        // when the target is above; dy 3 and horiz 4 give about 0.6435.
        if (level == 1 || level == 3) {
            Vec3 base = target.m_20191_().m_82399_();
            double dx = base.f_82479_ - muzzle.f_82479_;
            double dz = base.f_82481_ - muzzle.f_82481_;
            double dy = base.f_82480_ - muzzle.f_82480_;
            double horiz = Math.sqrt(dx * dx + dz * dz);
            if (horiz > 1.0e-6D) {
                this.setTargetPitch((float) Math.atan2(dy, horiz));
            }
        } else if (secondary != null && secondary != target) {
            Vec3 aimMain = selectAimPoint(target, muzzle);
            Vec3 aimSec = selectAimPoint(secondary, muzzle);
            Vec3 mid = aimMain.m_82549_(aimSec).m_82490_(0.5D);
            this.setTargetPitch((float) this.ballisticPitch(muzzle, mid));
        } else {
            this.setTargetPitch((float) this.ballisticPitch(muzzle, selectAimPoint(target, muzzle)));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);
        // Each controller has a transition time of 0 ticks, so animation changes apply at once.
        controllers.add(new AnimationController[]{new AnimationController(
                this,
                "bow",
                0,
                this::animationPredicate)});
        controllers.add(new AnimationController[]{new AnimationController(
                this,
                "gear_up",
                0,
                this::gearUpPredicate)});
        controllers.add(new AnimationController[]{new AnimationController(
                this,
                "gear_down",
                0,
                this::gearDownPredicate)});
    }

    private PlayState animationPredicate(AnimationState<XBow> state) {
        if (!this.m_21224_() && !this.isInSpawnWindow() && !this.isLocked()) {
            int action = this.getBowAction();
            if (action == 1) {
                state.getController().setAnimationSpeed(this.getBowAnimSpeed());
                return state.setAndContinue(DRAW_ANIM);
            } else if (action == 2) {
                state.getController().setAnimationSpeed(this.getBowAnimSpeed());
                return state.setAndContinue(ARCHERY_ANIM);
            } else {
                // Idle resets the speed to 1 so the controller does not keep the draw or archery
                // multiplier.
                state.getController().setAnimationSpeed(1.0D);
                return PlayState.STOP;
            }
        } else {
            return PlayState.STOP;
        }
    }

    /**
     * Gears spin only while the tower is alive, past its spawn lock and not locked.
     */
    private boolean canSpinGear() {
        // Requires health above zero, m_21224_ false, the spawn lock elapsed and the tower
        // unlocked. Spawned at game time 100 with a 15-tick lock, gears may spin from time 115.
        return !(this.m_21223_() <= 0.0F) && !this.m_21224_()
                ? !(this.m_9236_().m_46467_() - this.getSpawnTime() < this.getSpawnLockTicks()) && !this.isLocked()
                : false;
    }

    private PlayState gearUpPredicate(AnimationState<XBow> state) {
        if (this.canSpinGear() && this.hasUpgradeModule()) {
            state.getController().setAnimationSpeed(1.0D);
            return state.setAndContinue(GEAR_ROTATION_UP_ANIM);
        } else {
            return PlayState.STOP;
        }
    }

    private PlayState gearDownPredicate(AnimationState<XBow> state) {
        if (this.canSpinGear() && this.hasEvolutionModule()) {
            state.getController().setAnimationSpeed(1.0D);
            return state.setAndContinue(GEAR_ROTATION_UNDER_ANIM);
        } else {
            return PlayState.STOP;
        }
    }

    /**
     * Current bow action: 0 idle, 1 draw, 2 archery.
     */
    public int getBowAction() {
        return this.f_19804_.m_135370_(BOW_ACTION);
    }

    /** Set the bow animation action. No-op when the value hasn't changed. */
    public void setBowAction(int action) {
        // The start time is written only when the action changes, so repeated calls with the same
        // action do not restart its timer.
        if (this.f_19804_.m_135370_(BOW_ACTION) != action) {
            this.f_19804_.m_135381_(BOW_ACTION, action);
            this.f_19804_.m_135381_(BOW_ACTION_START, this.m_9236_().m_46467_());
        }
    }

    /** Game time the current bow action began. */
    public long getBowActionStart() {

        return this.f_19804_.m_135370_(BOW_ACTION_START);
    }

    /** The speed multiplier applied to the bow controller. */
    public float getBowAnimSpeed() {

        return this.f_19804_.m_135370_(BOW_ANIM_SPEED);
    }

    /** Sets the bow animation speed multiplier. */
    public void setBowAnimSpeed(float speed) {

        // This writes without a change check; the bow predicate reads the value every time it
        // runs, during both draw and archery.
        this.f_19804_.m_135381_(BOW_ANIM_SPEED, speed);
    }

    @Override
    protected int getSpawnLockTicks() {

        return 15;
    }

    private Map<String, Integer> loadedModules() {

        return this.getLoadedModules();
    }

    /** Module id string for the evolution module item. */
    private static String evolutionModuleKey() {

        return EDTItem.METAMORPHOSIS.getId().toString();
    }

    private boolean hasEvolutionModule() {

        return this.loadedModules().containsKey(evolutionModuleKey());
    }

    /** True when any module other than the evolution module is loaded. */
    private boolean hasUpgradeModule() {
        String evolutionKey = evolutionModuleKey();
        // An empty module map, or one holding only the evolution module, gives false.
        for (String moduleId : this.loadedModules().keySet()) {
            if (!moduleId.equals(evolutionKey)) {
                return true;
            }
        }

        return false;
    }

    public int getBulletLevel() {

        return this.getXbowBulletLevel();
    }

    /** Sets the bullet level, clamped to {@code 0..MAX_BULLET_LEVEL}. */
    public void setBulletLevel(int level) {
        // For example, 5 becomes 3 and -1 becomes 0.
        int clamped = Math.max(0, Math.min(MAX_BULLET_LEVEL, level));
        this.setXbowBulletLevel(clamped);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("XbowBulletLevel", this.getXbowBulletLevel());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Type 3 is the NBT int tag. A missing or differently typed key leaves the level at its
        // default of 0.
        if (tag.m_128425_("XbowBulletLevel", 3)) {
            this.setXbowBulletLevel(tag.m_128451_("XbowBulletLevel"));
        }

    }

    @Override
    public ItemStack getBuilder() {

        return new ItemStack(EDTItem.X_BOW_BUILDER.get());
    }

    @Override
    public double getEyeOffsetY() {

        // The offset scales with TOWER_SCALE; a scale of 1.5 gives -0.3.
        return -0.2D * this.m_21133_(EDTAttributes.TOWER_SCALE.get());
    }
}
