package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * 《塔特效粒子生成器》{@link TowerEffectsScheduler} 使用的粒子图形：直线、螺旋线、爆散和火星。
 *
 * <p>所有方法均为客户端专用，粒子通过 {@code level.m_7106_} 生成。</p>
 */
public class TowerParticleSpawner {

    /** Points of a spiral per full turn. */
    private static final int SPIRAL_POINTS_PER_TURN = 8;

    /**
     * 直线：从 start 到 end 等分 segments 段，在 segments + 1 个点上各生成一个静止粒子，
     * 每个点在三个轴上随机偏移 ±spread。
     */
    public static void spawnStraightLine(ClientLevel level, Vec3 start, Vec3 end, SimpleParticleType type,
                                         int segments, double spread) {
        RandomSource random = level.f_46441_;
        Vec3 step = end.m_82546_(start).m_82490_(1.0 / segments);
        for (int i = 0; i <= segments; i++) {
            Vec3 p = start.m_82549_(step.m_82490_(i));
            level.m_7106_(type,
                    p.f_82479_ + jitter(random, spread),
                    p.f_82480_ + jitter(random, spread),
                    p.f_82481_ + jitter(random, spread),
                    0.0, 0.0, 0.0);
        }
    }

    /**
     * 螺旋线：绕 start → end 轴线旋转 turns 圈、半径 radius 的螺旋，每圈 8 个粒子。
     * 轴线过短时不生成。
     */
    public static void spawnSpiralLine(ClientLevel level, Vec3 start, Vec3 end, SimpleParticleType type,
                                       int turns, double radius) {
        Vec3 axis = end.m_82546_(start);
        if (axis.m_82556_() < 1e-6 || turns <= 0) return;
        // Two unit vectors across the axis span the plane the spiral turns in.
        Vec3 dir = axis.m_82541_();
        Vec3 ref = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = dir.m_82537_(ref).m_82541_();
        Vec3 v = dir.m_82537_(u).m_82541_();
        int points = turns * SPIRAL_POINTS_PER_TURN;
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            double angle = t * turns * 2 * Math.PI;
            Vec3 p = start.m_82549_(axis.m_82490_(t))
                    .m_82549_(u.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(v.m_82490_(Math.sin(angle) * radius));
            level.m_7106_(type, p.f_82479_, p.f_82480_, p.f_82481_, 0.0, 0.0, 0.0);
        }
    }

    /**
     * 爆散：在 center 周围半径 radius 的球内生成 count 个粒子，各自沿离开中心的方向以 speed 飞出。
     */
    public static void spawnExplosion(ClientLevel level, Vec3 center, SimpleParticleType type,
                                      int count, double radius, double speed) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(random);
            double r = random.m_188500_() * radius;
            level.m_7106_(type,
                    center.f_82479_ + dir.f_82479_ * r,
                    center.f_82480_ + dir.f_82480_ * r,
                    center.f_82481_ + dir.f_82481_ * r,
                    dir.f_82479_ * speed, dir.f_82480_ * speed, dir.f_82481_ * speed);
        }
    }

    /**
     * 火星：在 center 附近（±spread）生成 count 个粒子，向随机方向以 speed 溅出。
     */
    public static void spawnSpark(ClientLevel level, Vec3 center, SimpleParticleType type,
                                  int count, double spread, double speed) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(random);
            level.m_7106_(type,
                    center.f_82479_ + jitter(random, spread),
                    center.f_82480_ + jitter(random, spread),
                    center.f_82481_ + jitter(random, spread),
                    dir.f_82479_ * speed, dir.f_82480_ * speed, dir.f_82481_ * speed);
        }
    }

    /** Uniform in [-spread, spread); 0 gives no offset. */
    private static double jitter(RandomSource random, double spread) {
        return (random.m_188500_() * 2 - 1) * spread;
    }

    /** A unit vector spread evenly over the sphere (acos(2u - 1) keeps the poles from bunching). */
    private static Vec3 randomDirection(RandomSource random) {
        double theta = random.m_188500_() * Math.PI * 2;
        double phi = Math.acos(2 * random.m_188500_() - 1);
        return new Vec3(Math.sin(phi) * Math.cos(theta), Math.sin(phi) * Math.sin(theta), Math.cos(phi));
    }
}
