/*
 * Solves aim angles for projectiles and checks whether the path reaches a target without hitting
 * blocks. solve chooses the straight-line formula or the ballistic search from the Spec. In the
 * ballistic search, errorAt combines flightTime and verticalDisplacement into the height miss at
 * the target's horizontal distance; solveBallistic samples that miss and bisect refines it. canHit
 * requires an exact solve, then traceClear replays the path through positionAt in short segments
 * and ray-casts each one against block colliders. Nothing is cached, and each call starts from its
 * inputs.
 */
package com.sellelin.evolutionarydefensetower.core.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 统一弹道解算器。
 * <ul>
 *   <li><b>直线型</b>（{@code gravity == 0}）：直接按起点到目标的连线求俯仰角与飞行时间。</li>
 *   <li><b>抛物线型</b>（{@code gravity > 0}，可选指数阻力 {@code drag > 0}）：
 *       水平位移 {@code vH/drag·(1 - e^(-drag·t))}，{@code drag == 0} 时退化为 {@code vH·t}。
 *       在俯仰角区间内粗采样定位误差变号区间，再二分细化到容差内；无根时取误差最小的角度。</li>
 * </ul>
 * 角度约定：{@code dir = (sin(yaw)·cos(pitch), sin(pitch), cos(yaw)·cos(pitch))}。
 * <p>
 * {@link #canHit} 在解算结果上沿轨迹逐段检测方块碰撞。
 */
public final class TrajectorySimulation {

    private TrajectorySimulation() {}

    /**
     * 投射物运动规格。
     *
     * @param speed   初速度
     * @param gravity 每 tick 重力加速度（0 = 直线）
     * @param drag    指数阻力 k（0 = 无阻力，匀速水平）
     */
    public record Spec(double speed, double gravity, double drag) {

        /** 抛物线型，阻力由每 tick 速度保留比例换算。 */
        public static Spec ballistic(double speed, double gravity, double perTickRetention) {
            // Drag is the fraction lost per tick: a retention of 0.99 gives drag 0.01, and a
            // retention of 1 gives zero drag.
            return new Spec(speed, gravity, 1.0 - perTickRetention);
        }

        /** 直线型（零重力、零阻力）。 */
        public static Spec straight(double speed) {
            return new Spec(speed, 0.0, 0.0);
        }

        public boolean isBallistic() {
            // Gravity alone decides the mode, so a Spec with drag but no gravity is solved by
            // solve as a straight line with drag ignored.
            return this.gravity > 0.0;
        }
    }

    /**
     * 解算结果。
     *
     * @param pitch      俯仰（弧度）
     * @param yaw        航向（弧度）
     * @param flightTime 飞行时间（tick）
     * @param exact      是否精确命中目标（false 时为误差最小的近似解）
     */
    public record Result(double pitch, double yaw, double flightTime, boolean exact) {}

    // 抛物线解算的俯仰角搜索区间、采样数与二分精度
    private static final double MIN_PITCH = Math.toRadians(-60.0);
    private static final double MAX_PITCH = Math.toRadians(80.0);
    /**
     * 140 samples over the 140-degree span give a coarse step of exactly one degree, so solutions
     * steeper than 80 degrees are never found.
     */
    private static final int COARSE_STEPS = 140;
    private static final int BISECT_ITER = 60;
    /**
     * Bisection stops once the miss is under 1e-7 world units or the bracket is narrower than 1e-7
     * radians.
     */
    private static final double BISECT_TOL = 1e-7;
    // 轨迹碰撞采样的步长与最长飞行时间
    private static final double TRACE_STEP = 0.6;
    private static final int MAX_FLIGHT_TICKS = 200;

    public static Result solve(Vec3 origin, Vec3 target, Spec spec) {
        double dx = target.f_82479_ - origin.f_82479_;
        double dz = target.f_82481_ - origin.f_82481_;
        double dy = target.f_82480_ - origin.f_82480_;
        double horizDist = Math.hypot(dx, dz);
        // atan2(dx, dz) fits the sin(yaw)-on-x, cos(yaw)-on-z convention; a target along +x gives
        // yaw π/2.
        double yaw = Math.atan2(dx, dz);

        if (!spec.isBallistic()) {
            return straightResult(horizDist, dy, yaw, spec);
        }
        // 目标几乎在正上方或正下方：直接竖直发射，结果不精确
        if (horizDist < 1e-9) {
            double pitch = dy >= 0 ? Math.PI / 2 : -Math.PI / 2;
            return new Result(pitch, yaw, Math.abs(dy) / spec.speed(), false);
        }
        return solveBallistic(horizDist, dy, yaw, spec);
    }

    private static Result straightResult(double horizDist, double dy, double yaw, Spec spec) {
        // 起点与目标重合：飞行时间为 0
        if (horizDist < 1e-9 && Math.abs(dy) < 1e-9) {
            return new Result(0.0, yaw, 0.0, true);
        }
        // Example: horizDist 3, dy 4 and speed 2 give pitch atan2(4, 3), about 0.927 rad, distance
        // 5 and 2.5 ticks.
        double pitch = Math.atan2(dy, horizDist);
        double dist = Math.hypot(horizDist, dy);
        return new Result(pitch, yaw, dist / spec.speed(), true);
    }

    /**
     * 在 [MIN_PITCH, MAX_PITCH] 内粗采样，找到第一个误差变号区间后二分求根；
     * 无根时返回误差绝对值最小的采样角（非精确）。
     */
    private static Result solveBallistic(double horizDist, double dy, double yaw, Spec spec) {
        double step = (MAX_PITCH - MIN_PITCH) / COARSE_STEPS;
        double prev = MIN_PITCH;
        double prevF = errorAt(prev, horizDist, dy, spec);
        // A NaN first sample starts bestF at MAX_VALUE so that any real sample replaces it; if
        // every sample is NaN, bestPitch stays at MIN_PITCH.
        double bestPitch = MIN_PITCH, bestF = Double.isNaN(prevF) ? Double.MAX_VALUE : Math.abs(prevF);
        for (int i = 1; i <= COARSE_STEPS; i++) {
            double pitch = MIN_PITCH + i * step;
            double f = errorAt(pitch, horizDist, dy, spec);
            if (!Double.isNaN(f) && Math.abs(f) < bestF) {
                bestF = Math.abs(f);
                bestPitch = pitch;
            }
            // Scanning runs upward from the lowest pitch and returns the first bracket, so when
            // both a flat and a lofted arc exist, the flatter one wins. If bisection fails, the
            // scan moves on to later brackets.
            if (!Double.isNaN(prevF) && !Double.isNaN(f) && prevF * f < 0.0) {
                double root = bisect(prev, pitch, horizDist, dy, spec);
                if (!Double.isNaN(root)) {
                    return new Result(root, yaw, flightTime(root, horizDist, spec), true);
                }
            }
            prev = pitch;
            prevF = f;
        }
        // With no bracket, the closest sample is returned as inexact; if every pitch was
        // unreachable, its flight time is NaN.
        return new Result(bestPitch, yaw, flightTime(bestPitch, horizDist, spec), false);
    }

    private static double flightTime(double pitch, double horizDist, Spec spec) {
        double vHoriz = spec.speed * Math.cos(pitch);
        if (vHoriz < 1e-9) return Double.NaN;
        if (spec.drag > 0.0) {
            // ratio ≥ 1 时水平距离超过阻力下的渐近极限，不可达
            double ratio = spec.drag * horizDist / vHoriz;
            if (ratio >= 1.0) return Double.NaN;
            return -Math.log(1.0 - ratio) / spec.drag;
        }
        // Without drag the horizontal speed is constant: d 20 and vH 2 give 10 ticks.
        return horizDist / vHoriz;
    }

    /**
     * 给定俯仰角到达目标水平距离时的竖直误差；不可达时返回 NaN。
     */
    private static double errorAt(double pitch, double horizDist, double dy, Spec spec) {
        double vHoriz = spec.speed * Math.cos(pitch);
        if (vHoriz < 1e-9) return Double.NaN; // 近乎垂直，无法水平命中
        double t = flightTime(pitch, horizDist, spec);
        if (Double.isNaN(t)) return Double.NaN;
        // Positive means the shot passes above the target at that distance and negative means
        // below; solveBallistic searches for where this crosses zero.
        return verticalDisplacement(spec.speed * Math.sin(pitch), spec, t) - dy;
    }

    /**
     * 在误差变号区间内二分求根；区间无效时返回 NaN。
     */
    private static double bisect(double lo, double hi, double horizDist, double dy, Spec spec) {
        double fLo = errorAt(lo, horizDist, dy, spec);
        double fHi = errorAt(hi, horizDist, dy, spec);
        // The endpoints are re-evaluated, and a bracket without opposite signs returns NaN.
        if (Double.isNaN(fLo) || Double.isNaN(fHi) || fLo * fHi >= 0) return Double.NaN;
        for (int i = 0; i < BISECT_ITER; i++) {
            double mid = 0.5 * (lo + hi);
            double fMid = errorAt(mid, horizDist, dy, spec);
            if (Double.isNaN(fMid)) return Double.NaN;
            if (Math.abs(fMid) < BISECT_TOL || hi - lo < BISECT_TOL) return mid;
            // Only fLo is tracked; the half whose ends still differ in sign is kept, so the root
            // stays bracketed.
            if (fLo * fMid < 0) {
                hi = mid;
            } else {
                lo = mid;
                fLo = fMid;
            }
        }
        // If 60 halvings pass without meeting either tolerance, the midpoint of the final bracket
        // is returned.
        return 0.5 * (lo + hi);
    }

    private static double verticalDisplacement(double vVert, Spec spec, double t) {
        if (spec.drag > 0.0) {
            double k = spec.drag;
            // With velocity decaying as e^(-k t) under gravity g per tick, height is (vV + g/k)(1
            // - e^(-k t))/k - (g/k)t; as k approaches 0 this tends to the drag-free formula below.
            return (vVert + spec.gravity / k) * (1.0 - Math.exp(-k * t)) / k - spec.gravity / k * t;
        }
        // Example: vV 1, g 0.05 and t 10 give 10 - 2.5 = 7.5.
        return vVert * t - 0.5 * spec.gravity * t * t;
    }

    /** 飞行时刻的世界坐标，供方块碰撞采样。 */
    private static Vec3 positionAt(Vec3 origin, double pitch, double yaw, Spec spec, double t) {
        double vHoriz = spec.speed * Math.cos(pitch);
        double vVert = spec.speed * Math.sin(pitch);
        // This horizontal model matches flightTime, so at the solved time the point sits at the
        // target's horizontal distance.
        double horizontal = spec.drag > 0.0
                ? vHoriz / spec.drag * (1.0 - Math.exp(-spec.drag * t))
                : vHoriz * t;
        return new Vec3(
                origin.f_82479_ + horizontal * Math.sin(yaw),
                origin.f_82480_ + verticalDisplacement(vVert, spec, t),
                origin.f_82481_ + horizontal * Math.cos(yaw));
    }

    /** 角度 → 发射单位向量。 */
    public static Vec3 direction(double pitch, double yaw) {
        double cp = Math.cos(pitch);
        // The components already have unit length, since cos²p(sin²y + cos²y) + sin²p = 1, so
        // normalizing only trims rounding.
        return new Vec3(Math.sin(yaw) * cp, Math.sin(pitch), Math.cos(yaw) * cp).m_82541_();
    }

    public static Vec3 direction(Result result) {
        return direction(result.pitch(), result.yaw());
    }

    /**
     * 命中判定：解算结果精确、飞行时间为正，且轨迹沿途无方块遮挡。
     *
     * @param shooter 射线检测时使用的实体（可为 null）
     */
    public static boolean canHit(Level level, Vec3 origin, Vec3 target, Spec spec, @Nullable Entity shooter) {
        Result solved = solve(origin, target, spec);
        // Inexact approximations and zero-time shots are rejected before tracing, which covers the
        // vertical ballistic case and a straight shot at its own origin.
        if (!solved.exact() || solved.flightTime() <= 0.0) return false;
        return traceClear(level, origin, solved, spec, shooter);
    }

    /**
     * 轨迹沿途方块碰撞采样：每段一次射线，命中方块即遮挡。
     */
    private static boolean traceClear(Level level, Vec3 origin, Result solved, Spec spec, @Nullable Entity shooter) {
        // Flights are cut at MAX_FLIGHT_TICKS, so only that leading part of a longer arc is
        // checked.
        double flightTicks = Math.min(solved.flightTime(), MAX_FLIGHT_TICKS);
        double flightLength = spec.speed * flightTicks;
        // Segment count comes from speed times ticks: speed 3 over 10 ticks gives 30, and ceil(30
        // / 0.6) is 50 segments. A very short flight still gets one segment.
        int segments = Math.max(1, (int) Math.ceil(flightLength / TRACE_STEP));
        Vec3 prev = origin;
        for (int i = 1; i <= segments; i++) {
            Vec3 point = positionAt(origin, solved.pitch(), solved.yaw(), spec,
                    flightTicks * i / segments);
            // Each cast starts where the previous one ended, so the casts join into a polyline
            // along the arc, and fluids are ignored.
            ClipContext context = new ClipContext(prev, point, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, shooter);
            // A block hit on any segment fails the whole check, including a hit just short of the
            // target.
            if (level.m_45547_(context).m_6662_() != HitResult.Type.MISS) {
                return false;
            }
            prev = point;
        }
        return true;
    }
}
