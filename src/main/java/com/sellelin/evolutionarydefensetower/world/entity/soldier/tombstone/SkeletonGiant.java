/*
 * Soldier that does not simply die: its first death tick sets a synced bomb-mode flag, which
 * shrinks its hitbox to a 1×1 cube on both server and client. It then counts down a fuse on each
 * further death tick and calls explode when the fuse runs out. The blast damages and knocks back
 * hostile living entities within BLAST_RADIUS and then removes the giant. The fuse is saved only
 * while bomb mode is on, and finding it on load restores bomb mode.
 */
package com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

public class SkeletonGiant extends AbstractSoldier {

    /**
     * Death ticks before detonation. Counting down from 60, the blast lands on the 60th death
     * tick, about three seconds at 20 ticks per second.
     */
    private static final int FUSE_TICKS = 60;
    private static final double BLAST_RADIUS = 3.0;
    /**
     * Targets whose max health is at or above this still take blast damage but get no knockback.
     */
    private static final float KNOCKBACK_MAX_HEALTH = 50.0f;
    private static final float BOMB_SIZE = 1.0F;

    private static final EntityDataAccessor<Boolean> DATA_BOMB_MODE =
        SynchedEntityData.m_135353_(SkeletonGiant.class, EntityDataSerializers.f_135035_);

    /**
     * Only matters in bomb mode. It is reset to FUSE_TICKS when bomb mode starts, or taken from
     * saved data on load.
     */
    private int fuseRemaining = FUSE_TICKS;

    public SkeletonGiant(EntityType<? extends SkeletonGiant> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The attack damage set here (10.0) is the value explode reads, so each blast hit deals 10
        // × 2.5 = 25.
        return createSoldierAttributes()
            .m_22268_(Attributes.f_22276_, 125.0)
            .m_22268_(Attributes.f_22281_, 10.0)
            .m_22268_(Attributes.f_22279_, 0.2)
            .m_22268_(Attributes.f_22278_, 1.0)
            .m_22268_(EDTAttributes.ATTACK_COOLDOWN.get(), 26.0);
    }

    public boolean isBombMode() {
        return this.f_19804_.m_135370_(DATA_BOMB_MODE);
    }

    private void setBombMode(boolean mode) {
        this.f_19804_.m_135381_(DATA_BOMB_MODE, mode);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BOMB_MODE, false);
    }

    @Override
    public void m_7350_(@ParametersAreNonnullByDefault EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Clients learn of bomb mode only through this sync, so the hitbox is refreshed here to
        // match the server's 1×1 size.
        if (DATA_BOMB_MODE.equals(key) && this.isBombMode()) {
            this.m_6210_();
        }
    }

    @Override
    protected void m_6153_() {
        if (this.m_9236_().m_5776_() || this.m_213877_()) return;

        // The first death tick enters bomb mode. A fuse loaded from saved data already has the
        // flag set, so its remaining count is kept rather than reset.
        if (!this.isBombMode()) {
            this.fuseRemaining = FUSE_TICKS;
            this.setBombMode(true);
            this.m_6210_();
        }

        this.fuseRemaining--;
        if (this.fuseRemaining <= 0) {
            this.explode();
        } else if (this.m_20186_() < this.m_9236_().m_141937_() - 8) {
            this.m_146870_();
        }
    }

    @Override
    @MethodsReturnNonnullByDefault
    public EntityDimensions m_6972_(@ParametersAreNonnullByDefault Pose pose) {
        if (this.isBombMode()) {
            return EntityDimensions.m_20398_(BOMB_SIZE, BOMB_SIZE);
        }
        return super.m_6972_(pose);
    }

    @Override
    public boolean m_5829_() {
        return this.isBombMode();
    }

    private void explode() {
        Level level = this.m_9236_();
        if (!level.m_5776_()) {
            double x = this.m_20185_();
            double y = this.m_20186_();
            double z = this.m_20189_();

            // Pitch is (1 + (r1 − r2) × 0.2) × 0.7 with two random floats, so it falls between
            // about 0.56 and 0.84.
            level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS,
                4.0F, (1.0F + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2F) * 0.7F);

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123812_, x, y, z, 1, 0, 0, 0, 0);

                // The box reaches 3 blocks past the blast to gather nearby candidates. The exact
                // cut is the squared-distance check below, 9 for a radius of 3.
                double searchRadius = BLAST_RADIUS + 3.0;
                AABB area = AABB.m_165882_(new Vec3(x, y, z), searchRadius, searchRadius, searchRadius);

                List<LivingEntity> targets = serverLevel.m_6443_(
                    LivingEntity.class, area,
                    e -> e != this && e.m_6084_() && !e.m_5833_()
                );

                for (LivingEntity target : targets) {
                    double distSq = target.m_20275_(x, y, z);
                    if (distSq > BLAST_RADIUS * BLAST_RADIUS) continue;
                    if (!this.isHostileTo(target)) continue;

                    target.m_6469_(
                        target.m_269291_().m_269036_(this, null),
                        (float) (this.m_21133_(Attributes.f_22281_) * 2.5)
                    );

                    if (target.m_21233_() < KNOCKBACK_MAX_HEALTH && !(target instanceof BaseTower)) {
                        double dist = Math.sqrt(distSq);
                        // Strength falls linearly from 1.2 at the centre to 0 at the edge. At 1.5
                        // blocks it is (1 − 1.5 / 3) × 1.2 = 0.6.
                        double strength = (1.0 - dist / BLAST_RADIUS) * 1.2;
                        // This horizontal vector points from the target toward the blast centre,
                        // and the knockback call pushes the target away along it.
                        double dx = x - target.m_20185_();
                        double dz = z - target.m_20189_();
                        double len = Math.sqrt(dx * dx + dz * dz);
                        // A target standing on the centre gets a random horizontal direction
                        // instead of a zero vector.
                        if (len < 0.0001) {
                            dx = this.f_19796_.m_188500_() - 0.5;
                            dz = this.f_19796_.m_188500_() - 0.5;
                        }
                        target.m_147240_(strength, dx, dz);
                    }
                }
            }
        }
        // The giant is removed after the blast whether or not any target was hit.
        this.m_146870_();
    }

    /**
     * A target counts as hostile if any one of three faction checks passes. One of them needs it
     * to be the giant's current target and also targetable.
     */
    private boolean isHostileTo(LivingEntity target) {
        return FactionIdentifier.canAttack(this, target, true) ||
               FactionIdentifier.canCounterattack(this, target) ||
               (this.m_5448_() == target && FactionIdentifier.isTargetable(this, target, true));
    }

    @Override
    public boolean m_6094_() {
        return !this.isBombMode();
    }

    @Override
    public boolean isPushedByFluid(FluidType fluidType) {
        return false;
    }

    @Override
    public void m_7380_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7380_(tag);
        // Only a bomb writes the fuse key, so on load its presence alone is enough to mark bomb
        // mode.
        if (this.isBombMode()) {
            tag.m_128405_("FuseRemaining", this.fuseRemaining);
        }
    }

    @Override
    public void m_7378_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7378_(tag);
        // 3 = int tag type
        if (tag.m_128425_("FuseRemaining", 3)) {
            this.fuseRemaining = tag.m_128451_("FuseRemaining");
            this.setBombMode(true);
        }
    }
}
