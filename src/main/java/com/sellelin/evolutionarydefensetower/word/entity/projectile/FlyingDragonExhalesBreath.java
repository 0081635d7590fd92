/*
 * An explosive shell with a 1-block blast radius and its own breath damage type. At the detonation
 * point it spawns five of one vanilla particle and one of another, and plays the small-fireball
 * sound at volume 0.2. A second constructor takes a living shooter and sets it as owner.
 */
package com.sellelin.evolutionarydefensetower.word.entity.projectile;

import com.sellelin.evolutionarydefensetower.regester.EDTDamage;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Breath shell that explodes in a 1-block radius with fire-style particles
 * and a quiet small-fireball sound.
 */
public class FlyingDragonExhalesBreath extends AbstractExplosiveProjectile {

    public FlyingDragonExhalesBreath(EntityType<? extends FlyingDragonExhalesBreath> type, Level level) {
        super(type, level);
    }

    /** Shooter constructor: sets the shooter as the owner. */
    public FlyingDragonExhalesBreath(EntityType<? extends FlyingDragonExhalesBreath> type, LivingEntity shooter, Level level) {
        super(type, level);
        // The base class reads the owner for its faction checks and to attribute damage; without
        // an owner, the blast damage has no attacker.
        this.m_5602_(shooter);
    }

    /**
     * With radius 1, the scan box is 2 blocks on a side and targets must lie within squared
     * distance 1.
     */
    @Override
    protected double getExplosionRadius() { return 1; }

    @Override
    protected ResourceKey<DamageType> getDamageType() {
        return EDTDamage.FLYING_DRAGON_EXHALES_BREATH;
    }

    @Override
    protected void spawnExplosionParticles(ServerLevel level, Vec3 center) {
        emit(level, center, ParticleTypes.f_123756_, 5);
        emit(level, center, ParticleTypes.f_123813_, 1);
    }

    @Override
    protected void playExplosionSound(Level level, Vec3 center) {
        // Volume 0.2 makes this much quieter than the electromagnetic shell, which plays at 1.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                EDTSounds.SMALL_FIRE_BALL.get(), SoundSource.HOSTILE, 0.2f, 1);
    }
}
