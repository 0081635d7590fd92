/*
 * Electromagnetic shell for the shared explosive flight. Its blast radius is 2.5 blocks and it
 * deals its own damage type, with a burst of electricity particles plus one more particle and a
 * full-volume shell sound. The same electricity particle is also used as its trail while it flies.
 */
package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 電磁飛彈。
 * 飛行碰撞、到達最長生命週期或飛離攻擊範圍時以 {@link #getExplosionRadius()} 爆炸，對範圍內的敵對生物造成電磁傷害。
 * 電場粒子。
 */
public class ElectromagneticProjectile extends AbstractExplosiveProjectile {

    public ElectromagneticProjectile(EntityType<? extends ElectromagneticProjectile> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected double getExplosionRadius() {
        // Used by collectTargets both for the search cube and the sphere test, so targets within
        // 2.5 blocks of the nearest point of their box are hit.
        return 2.5D;
    }

    @Override
    protected ResourceKey<DamageType> getDamageType() {
        return EDTDamage.ELECTROMAGNETIC_PROJECTILE;
    }

    @Override
    protected void spawnExplosionParticles(ServerLevel level, Vec3 center) {
        // Ten electricity particles and one ParticleTypes.f_123796_, all at the exact centre
        // because emit uses zero spread.
        emit(level, center, EDTParticles.ELECTRICITY.get(), 10);
        emit(level, center, ParticleTypes.f_123796_, 1);
    }

    @Override
    protected ParticleOptions m_5967_() {
        // The in-flight trail particle, the same electricity type as the blast.
        return EDTParticles.ELECTRICITY.get();
    }

    @Override
    protected void playExplosionSound(Level level, Vec3 center) {
        // Played from the server level with no excluded player, at volume 1 and pitch 1.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                EDTSounds.ELECTROMAGNETIC_SHELL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
