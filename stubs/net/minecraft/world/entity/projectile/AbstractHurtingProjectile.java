// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// A powered shot (fireball style): no gravity; its motion keeps m_6884_() of itself each tick.
public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        Entity owner = m_19749_();
        // Shots of a removed owner vanish.
        if (!m_9236_().m_5776_() && owner != null && owner.m_213877_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (m_5931_()) m_20254_(1);
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        double x = m_20185_() + v.f_82479_, y = m_20186_() + v.f_82480_, z = m_20189_() + v.f_82481_;
        m_20256_(v.m_82490_(m_6884_()));
        if (m_9236_().m_5776_()) m_9236_().m_7106_(m_5967_(), x, y + 0.5, z, 0.0, 0.0, 0.0);
        m_6034_(x, y, z);
        faceMotion();
    }

    // getInertia
    protected float m_6884_() { return 0.95F; }

    // shouldBurn
    protected boolean m_5931_() { return true; }

    // getTrailParticle
    protected ParticleOptions m_5967_() { return ParticleTypes.f_123762_; }
}
