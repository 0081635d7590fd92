package com.sellelin.evolutionarydefensetower.world.event;

import com.sellelin.evolutionarydefensetower.world.entity.projectile.HomingProjectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Lifecycle event proyektil homing. */
public final class ProjectileHomingEvents {

    /** Batas maksimum tick lead untuk memprediksi posisi target. */
    private static final double MAX_LEAD_TICKS = 6.0;

    private ProjectileHomingEvents() {}

    /**
     * This method is not an event subscriber and has effect only when it is called. It turns
     * velocity toward the target without changing speed.
     */
    public static void steerHoming(Entity entity) {
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof HomingProjectile homing)) return;
        if (!homing.isHomingActive()) return;

        UUID targetId = homing.getHomingTargetId();
        if (targetId == null) return;

        if (!(entity.m_9236_() instanceof ServerLevel server)) return;
        if (!(server.m_8791_(targetId) instanceof LivingEntity target)) return;

        Vec3 vel = entity.m_20184_();
        double speed = vel.m_82553_();
        // Near-zero speed or distance would divide by zero or normalize a zero vector.
        if (speed < 1.0e-6) return;

        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(entity.m_20182_());
        double dist = toTarget.m_82553_();
        if (dist < 1.0e-6) return;

        // Arahkan ke posisi target yang diprediksi; lead dibatasi MAX_LEAD_TICKS.
        // Example: a distance of 12 at speed 1.5 gives 8 ticks, capped to 6. The aim point is then
        // the target's centre plus 6 ticks of its velocity.
        double ticksToHit = Math.min(dist / speed, MAX_LEAD_TICKS);
        Vec3 aim = toTarget.m_82549_(target.m_20184_().m_82490_(ticksToHit));

        // Lead di belakang projectile artinya udah lewat, gak perlu mundur.
        if (vel.m_82526_(aim) <= 0) return;

        // Lelet homing, turn cap per tick.
        Vec3 dir = vel.m_82541_();
        Vec3 want = aim.m_82541_();
        double dot = Math.max(-1.0, Math.min(1.0, dir.m_82526_(want)));
        double ang = Math.acos(dot);
        if (ang <= 1.0e-4) return;
        double turn = Math.min(ang, Math.toRadians(homing.getHomingAnglePerTick()));
        Vec3 axis = dir.m_82537_(want).m_82541_();
        double s = Math.sin(turn), c = Math.cos(turn);
        // Because axis is perpendicular to dir, this rotates dir by the turn angle toward want.
        // Example: 30 degrees off at 5 per tick turns 5 degrees.
        Vec3 newDir = dir.m_82490_(c).m_82549_(axis.m_82537_(dir).m_82490_(s));
        entity.m_20256_(newDir.m_82541_().m_82490_(speed));
    }
}
