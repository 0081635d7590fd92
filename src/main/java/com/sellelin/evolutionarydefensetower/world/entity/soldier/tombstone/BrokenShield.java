package com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone;

import com.sellelin.evolutionarydefensetower.register.EDTEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The "broken shield" prop that spawns when a guard's shield breaks. It arcs
 * upward and falls to the ground while playing "shield_rotate". After
 * {@link #MAX_LIFE} ticks it despawns.
 */
public class BrokenShield extends Entity implements GeoEntity {

    /** ~10 seconds at 20 ticks per second; long enough to land and be seen. */
    public static final int MAX_LIFE = 200;

    /**
     * Velocity is lowered by GRAVITY before each move, so the upward moves are 0.35, 0.30 … 0.05,
     * peaking 1.4 blocks above spawn after 7 server calls. From the 8th call on, the vertical
     * motion is 0 or less and the landing check below runs.
     */
    public static final double UP_SPEED = 0.4;
    public static final double GRAVITY = 0.05;

    /** Sideways spawn offset from the soldier, in blocks. */
    public static final double LEFT_OFFSET = 0.3;
    /**
     * Added to the soldier's y so the prop starts at about shield height rather than at the feet.
     */
    public static final double Y_OFFSET = 0.7;

    /** Yaw (degrees) the shield faces; synced to the client for rendering. */
    private static final EntityDataAccessor<Float> FACING =
            SynchedEntityData.m_135353_(BrokenShield.class, EntityDataSerializers.f_135029_);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Counts only server calls of m_8119_, because the client returns before the increment.
     */
    private int life = 0;

    public BrokenShield(EntityType<? extends BrokenShield> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;       // we simulate our own gravity below
        this.m_20242_(true);        // no vanilla gravity; applied manually in the tick
    }

    /**
     * Spawns a broken shield beside the given position, launched straight upward.
     */
    public static BrokenShield spawn(ServerLevel level, double x, double y, double z, float yawDegrees) {
        double rad = yawDegrees * Math.PI / 180.0;

        // Start sideways of the soldier (perpendicular to facing) with a slight
        // upward offset.
        double spawnX = x + Math.cos(rad) * LEFT_OFFSET;
        // With yaw 0 the prop starts 0.3 blocks along +x and 0 along z. With yaw 90 it starts 0.3
        // along +z.
        double spawnZ = z + Math.sin(rad) * LEFT_OFFSET;
        double spawnY = y + Y_OFFSET;

        BrokenShield shield = new BrokenShield(EDTEntity.BROKEN_SHIELD.get(), level);
        shield.m_6034_(spawnX, spawnY, spawnZ);
        // No horizontal velocity, so the prop lands at the x and z it spawned at.
        shield.m_20334_(0.0, UP_SPEED, 0.0);
        shield.m_146922_(yawDegrees);
        // Both yaw fields get the same value, so they agree from the first frame.
        shield.f_19859_ = yawDegrees;
        // The yaw is written to synced data so the client can read it through getFacingYaw.
        shield.f_19804_.m_135381_(FACING, yawDegrees);
        level.m_7967_(shield);
        return shield;
    }

    public float getFacingYaw() {
        return this.f_19804_.m_135370_(FACING);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        life++;
        // The return keeps a removed prop from moving on its last call.
        if (life >= MAX_LIFE) {
            this.m_146870_();
            return;
        }

        // Custom gravity under noPhysics.
        Vec3 motion = this.m_20184_().m_82520_(0.0, -GRAVITY, 0.0);
        this.m_20256_(motion);
        // Position is changed by plain addition, with no block collision, so only the check below
        // stops the fall.
        this.m_6034_(
                this.m_20185_() + motion.f_82479_,
                this.m_20186_() + motion.f_82480_,
                this.m_20189_() + motion.f_82481_
        );

        // Settle on the ground.
        if (motion.f_82480_ <= 0.0) {
            // Landing is only checked from the apex down, so the rising part of the arc is never
            // snapped.
            BlockPos below = this.m_20183_().m_7495_();
            if (this.m_9236_().m_8055_(below).m_60783_(this.m_9236_(), below, Direction.UP)) {
                double halfHeight = this.m_20206_() * 0.5;
                // Example: with the block below at y 63 and a height of 0.5, y becomes 64.25.
                this.m_6034_(this.m_20185_(), below.m_123342_() + 1.0 + halfHeight, this.m_20189_());
                // With velocity zeroed, each later call drops 0.05 and snaps back up, so the prop
                // stays put until removal.
                this.m_20334_(0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    public boolean m_6087_() {
        // Not pickable — it's just a prop.
        return false;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(FACING, 0.0F);
    }

    /**
     * Nothing is read or written, so a reloaded prop starts again with life 0.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        // Despawns quickly anyway; nothing worth persisting.
    }

    @Override
    public void m_7380_(CompoundTag compound) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays the spin once and holds the final pose.
        controllers.add(new AnimationController<>(this, "controller", 0, state ->
                state.setAndContinue(RawAnimation.begin().thenPlayAndHold("shield_rotate"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
