/*
 * Small fire-breath shell that uses the shared explosive flight with a 1.5-block radius, its own
 * damage type, two kinds of particles and a quiet hit sound. A second constructor sets the shooter
 * as owner, so a BaseTower shooter enables homing when the shell is added to the world.
 */
package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingDragonExhalesBreath extends AbstractExplosiveProjectile {

    public FlyingDragonExhalesBreath(EntityType<? extends FlyingDragonExhalesBreath> entityType, Level level) {
        super(entityType, level);
    }

    public FlyingDragonExhalesBreath(EntityType<? extends FlyingDragonExhalesBreath> entityType,
                                     LivingEntity shooter, Level level) {
        super(entityType, level);
        // Setting the owner here lets onAddedToWorld find a BaseTower owner and lets explode
        // credit a living shooter.
        m_5602_(shooter);
    }

    @Override
    protected double getExplosionRadius() {
        // A tighter blast than the electromagnetic shell's 2.5.
        return 1.5D;
    }

    @Override
    protected ResourceKey<DamageType> getDamageType() {
        return EDTDamage.FLYING_DRAGON_EXHALES_BREATH;
    }

    @Override
    protected void spawnExplosionParticles(ServerLevel level, Vec3 center) {
        // Five ParticleTypes.f_123756_ and one ParticleTypes.f_123813_, stacked at the centre.
        emit(level, center, ParticleTypes.f_123756_, 5);
        emit(level, center, ParticleTypes.f_123813_, 1);
    }

    @Override
    protected void playExplosionSound(Level level, Vec3 center) {
        // Volume 0.2, so the sound is much quieter than the full-volume electromagnetic blast.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                EDTSounds.SMALL_FIRE_BALL_HIT.get(), SoundSource.HOSTILE, 0.2F, 1.0F);
    }
}
