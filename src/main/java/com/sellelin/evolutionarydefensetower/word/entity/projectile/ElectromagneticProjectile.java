/*
 * Fills in the explosive base class with a 2-block blast radius, the electromagnetic damage type,
 * ten custom electricity particles plus one vanilla particle at the detonation point, and the
 * electromagnetic shell sound at full volume and pitch. The same electricity particle is also
 * returned as the in-flight trail particle.
 */
package com.sellelin.evolutionarydefensetower.word.entity.projectile;

import com.sellelin.evolutionarydefensetower.regester.EDTDamage;
import com.sellelin.evolutionarydefensetower.regester.EDTParticles;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Electromagnetic shell: explodes in a 2-block radius with electricity particles
 * and leaves an electricity trail while in flight.
 */
public class ElectromagneticProjectile extends AbstractExplosiveProjectile {

    public ElectromagneticProjectile(EntityType<? extends ElectromagneticProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * With radius 2, collectTargets scans a cube 4 blocks on a side and keeps entities whose
     * bounding box lies within squared distance 4 of the point.
     */
    @Override
    protected double getExplosionRadius() { return 2; }

    @Override
    protected ResourceKey<DamageType> getDamageType() {
        return EDTDamage.ELECTROMAGNETIC_PROJECTILE;
    }

    @Override
    protected void spawnExplosionParticles(ServerLevel level, Vec3 center) {
        // Each emit call passes zero spread and zero speed, so all particles start at the exact
        // center.
        emit(level, center, EDTParticles.ELECTRICITY.get(), 10);
        emit(level, center, ParticleTypes.f_123796_, 1);
    }

    /** The trail particle while in flight. */
    @Override
    protected ParticleOptions m_5967_() {
        // The registered particle is cast to SimpleParticleType before it is returned as the trail
        // option.
        return (SimpleParticleType) EDTParticles.ELECTRICITY.get();
    }

    @Override
    protected void playExplosionSound(Level level, Vec3 center) {
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                EDTSounds.ELECTROMAGNETIC_SHELL.get(), SoundSource.HOSTILE, 1, 1);
    }
}
