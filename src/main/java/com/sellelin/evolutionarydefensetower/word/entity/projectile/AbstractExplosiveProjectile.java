package com.sellelin.evolutionarydefensetower.word.entity.projectile;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.regester.EDTDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Common core for unguided explosive shells: flight behaviour, impact handling,
 * radius damage, NBT persistence and the explosion template method.
 */
public abstract class AbstractExplosiveProjectile extends AbstractHurtingProjectile {

    /** Max ticks aloft before forcing detonation (~2 min at 20 tps). */
    private static final int MAX_LIFE = 2400;

    /**
     * Ticks counted on the server only. It is not written to NBT, so it starts again at 0 after a
     * reload.
     */
    private int life = 0;
    /** Firing position; detonate beyond attackRange from here. */
    private Vec3 origin = Vec3.f_82478_;
    /** Maximum travel distance from origin; negative = unlimited. */
    private double attackRange = -1;
    /** AoE damage dealt to every living entity within the explosion radius. */
    private double attackDamage = 2;
    /** Whether this shell has ricocheted off a block once already. */
    private boolean bounced = false;

    protected AbstractExplosiveProjectile(EntityType<? extends AbstractExplosiveProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected float m_6884_() { return 0.99F; }
    @Override
    protected boolean m_5931_() { return false; }

    /** Records the launch point on the server the first time the projectile enters the world. */
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Server only, and only while origin is still zero, so an origin restored from NBT before
        // the shell enters the world is kept.
        if (!m_9236_().m_5776_() && origin.equals(Vec3.f_82478_)) {
            origin = this.m_20182_();
        }
    }

    public void setAttackRange(double range) { this.attackRange = range; }
    /**
     * A negative range means "no limit".
     */
    public double getAttackRange() { return attackRange < 0 ? Double.MAX_VALUE : attackRange; }

    public void setDamage(double damage) { this.attackDamage = damage; }
    /**
     * A negative damage falls back to 2.
     */
    public double getDamage() { return attackDamage < 0 ? 2 : attackDamage; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies and shells already removed do no counting or detonating.
        if (m_9236_().m_5776_() || m_213877_()) return;

        life++;
        // An unset range makes getAttackRange() return Double.MAX_VALUE; its square overflows to
        // infinity, so the range test never fires and only MAX_LIFE ends the flight.
        if (life >= MAX_LIFE || m_20182_().m_82557_(origin) > getAttackRange() * getAttackRange()) {
            explode();
        }
    }

    /** Never hit your own side; only entities this shell can legally hurt are struck. */
    @Override
    protected boolean m_5603_(Entity entity) {
        return super.m_5603_(entity) && FactionIdentifier.canArrowHit(this.m_19749_(), entity);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Detonates at the centre of the struck entity's box rather than at the shell's own
        // position.
        explode(result.m_82443_().m_20191_().m_82399_());
    }

    /** Bounce once, keeping 60% of the reflected speed; detonate on the second impact. */
    @Override
    protected void m_8060_(BlockHitResult hit) {
        // Bouncing and detonation are decided on the server; the client copy just follows.
        if (m_9236_().m_5776_()) return;
        if (bounced) {
            explode(hit.m_82450_());
            return;
        }
        bounced = true;
        Direction face = hit.m_82434_();
        Vec3 n = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
        Vec3 v = this.m_20184_();
        // Reflection v - 2(v·n)n, then scaled by 0.6. Example: v=(0.5,-1,0) on a top face
        // n=(0,1,0) gives dot=-1 and a new velocity of (0.3,0.6,0).
        double dot = v.f_82479_ * n.f_82479_ + v.f_82480_ * n.f_82480_ + v.f_82481_ * n.f_82481_;
        Vec3 reflected = v.m_82546_(n.m_82490_(2 * dot)).m_82490_(0.6);
        this.m_20256_(reflected);
        // Lift off the surface by half the hitbox plus a small nudge so the next
        // step cannot immediately re-collide with the same block.
        double offset = this.m_20205_() / 2 + 0.05;
        Vec3 p = hit.m_82450_();
        this.m_6034_(p.f_82479_ + n.f_82479_ * offset, p.f_82480_ + n.f_82480_ * offset, p.f_82481_ + n.f_82481_ * offset);
    }

    /** Living targets inside the explosion radius that this shell is allowed to hit. */
    protected List<LivingEntity> collectTargets(Vec3 p) {
        double r = getExplosionRadius();
        AABB box = new AABB(p.f_82479_ - r, p.f_82480_ - r, p.f_82481_ - r,
                p.f_82479_ + r, p.f_82480_ + r, p.f_82481_ + r);
        List<LivingEntity> targets = new ArrayList<>();
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, box)) {
            // The cube query is trimmed to a sphere: the squared distance from the target's box to
            // p must be within r squared. Hostility uses the same faction rule as direct hits.
            if (e.m_20191_().m_272282_(p) <= r * r && FactionIdentifier.canArrowHit(this.m_19749_(), e)) {
                targets.add(e);
            }
        }
        return targets;
    }

    protected void explode() {
        explode(this.m_20182_());
    }

    /**
     * Applies explosive damage to every living entity inside the radius (restoring
     * each target's velocity afterwards so no knockback is applied), spawns the
     * effects and discards the projectile. Concrete types only supply radius, damage
     * type and the visuals/sound.
     */
    protected void explode(Vec3 p) {
        // Damage, particles and removal run on the server only, which also makes the ServerLevel
        // cast below valid.
        if (this.m_9236_().m_5776_()) return;
        // Falls back to the shell's own position when no impact point is given.
        if (p == null) p = this.m_20182_();
        Level level = this.m_9236_();
        // Targets are gathered before any damage is dealt, so every hit uses the same set.
        List<LivingEntity> targets = collectTargets(p);

        spawnExplosionParticles((ServerLevel) level, p);

        Entity shooter = this.m_19749_();
        ResourceKey<DamageType> typeKey = getDamageType();
        // Without a living shooter the source names no attacker.
        DamageSource source = shooter instanceof LivingEntity living
                ? EDTDamage.source(level, typeKey, living, this)
                : EDTDamage.source(level, typeKey);

        float dmg = (float) getDamage();
        for (LivingEntity t : targets) {
            Vec3 keep = t.m_20184_();
            t.m_6469_(source, dmg);
            // Velocity is put back after the hit, so the blast deals damage without knockback.
            t.m_20256_(keep);
        }

        playExplosionSound(level, p);
        // The shell is removed last, after damage, particles and sound.
        this.m_146870_();
    }

    /** Radius (blocks) of the area damage. */
    protected abstract double getExplosionRadius();

    /** Damage type applied to every living entity caught in the blast. */
    protected abstract ResourceKey<DamageType> getDamageType();

    /** Explosion visuals, spawned at the detonation point before the projectile is discarded. */
    protected abstract void spawnExplosionParticles(ServerLevel level, Vec3 center);

    /** Detonation sound. */
    protected abstract void playExplosionSound(Level level, Vec3 center);

    /** Tiny helper so subclasses don't repeat the sendParticles boilerplate. */
    protected void emit(ServerLevel level, Vec3 p, SimpleParticleType type, int count) {
        // Zero spread and zero speed: all count particles appear at exactly p.
        level.m_8767_(type, p.f_82479_, p.f_82480_, p.f_82481_, count, 0, 0, 0, 0);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("OriginX", origin.f_82479_);
        tag.m_128347_("OriginY", origin.f_82480_);
        tag.m_128347_("OriginZ", origin.f_82481_);
        tag.m_128347_("AttackRange", attackRange);
        tag.m_128347_("AttackDamage", attackDamage);
        tag.m_128379_("Bounced", bounced);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keys missing from the tag read as 0.
        origin = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ"));
        attackRange = tag.m_128459_("AttackRange");
        attackDamage = tag.m_128459_("AttackDamage");
        bounced = tag.m_128471_("Bounced");
    }
}
