/*
 * Turns tower attack events into client-side particle bursts by handing positions and fixed
 * settings to TowerParticleSpawner. spawnEffect checks its inputs and routes each TowerEffectType
 * to one private routine: an attack line that grows with the combo count, a kill burst or a hit
 * spark. spawnAmbientParticle is a separate entry point that scatters vertical flame lines over a
 * disc, with a short smoke line near the top of each. Every method is static and keeps no state
 * between calls, so calls can come in any order.
 */
package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.particle;

import com.sellelin.evolutionarydefensetower.register.EDTParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * 《特效粒子调度器》根据指定的特效类型为不同的塔攻击行为生成对应的粒子效果。
 *
 * <p>所有方法均为客户端专用。</p>
 *
 */
public class TowerEffectsScheduler {

    /**
     * 在指定位置生成对应的特效粒子。
     *
     * @param level    客户端世界
     * @param start    起点位置（炮台位置），某些类型可为 null
     * @param end      终点位置（目标位置）
     * @param type     特效类型
     * @param combo    连击数（仅攻击连线使用）
     */
    public static void spawnEffect(ClientLevel level, Vec3 start, Vec3 end, TowerEffectType type, int combo) {
        // Every type draws at or toward end, so a missing level or end drops the request silently;
        // type must also be non-null before the switch.
        if (level == null || end == null) return;

        // 需要起点的类型在 start 为 null 时无法生成
        if (start == null && type == TowerEffectType.HELL_TARGET_CHANGE) {
            return;
        }

        switch (type) {
            case HELL_TARGET_CHANGE -> spawnAttackLine(level, start, end, combo);
            case HELL_KILL_EFFECT -> spawnKillEffect(level, end);
            case HELL_HIT_EFFECT -> spawnSparkEffect(level, end);
        }
    }

    /* ── 内部生成方法 ── */

    /** 攻击连线：从塔心到目标生成粒子连线，连击数越高叠加层数越多 */
    private static void spawnAttackLine(ClientLevel level, Vec3 start, Vec3 end, int combo) {
        double distance = start.m_82554_(end);
        // Two segments per block of distance, at least one; for example 3.7 blocks gives 7, and
        // 0.3 blocks truncates to 0 and is raised to 1.
        int segments = Math.max(1, (int)(distance * 2));

        // Combo tiers are 7 and up (three straight lines plus a spiral), 5–6 (two lines plus a
        // spiral), 3–4 (one line plus a spiral) and 2 or less, including zero and negative counts
        // (a single line). The spiral calls pass a fixed 6 and 0.7 rather than segments, so that
        // argument does not grow with distance.
        if (combo > 6) {
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123744_, segments, 0.1);
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123762_, segments, 0.1);
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123745_, segments, 0.1);
            TowerParticleSpawner.spawnSpiralLine(level, start, end, ParticleTypes.f_123745_, 6, 0.7);
        } else if (combo > 4) {
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123744_, segments, 0.1);
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123762_, segments, 0.1);
            TowerParticleSpawner.spawnSpiralLine(level, start, end, ParticleTypes.f_123744_, 6, 0.7);
        } else if (combo > 2) {
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_123744_, segments, 0.1);
            TowerParticleSpawner.spawnSpiralLine(level, start, end, ParticleTypes.f_175834_, 6, 0.7);
        } else {
            // Uses the same particle type as the spiral in the 3–4 tier.
            TowerParticleSpawner.spawnStraightLine(level, start, end, ParticleTypes.f_175834_, segments, 0.1);
        }
    }

    /** 击杀特效：在目标位置爆散火焰粒子 */
    private static void spawnKillEffect(ClientLevel level, Vec3 position) {
        // Fixed arguments 10, 1.5 and 0.2 with the mod's registered FIRE particle; start and combo
        // play no part.
        TowerParticleSpawner.spawnExplosion(level, position, EDTParticles.FIRE.get(), 10, 1.5, 0.2);
    }

    /** 命中特效：在目标位置生成火星四散 */
    private static void spawnSparkEffect(ClientLevel level, Vec3 position) {
        // Fixed arguments 2, 0.5 and 0.1, so every hit spawns the same small spray whatever the
        // combo.
        TowerParticleSpawner.spawnSpark(level, position, ParticleTypes.f_123756_, 2, 0.5, 0.1);
    }

    /**
     * 随机竖直火焰线粒子，在圆形范围内均匀分布，顶部附带烟雾。
     *
     * @param level      客户端世界
     * @param basePos    炮台位置（粒子基准点）
     * @param radius     生成范围（格），粒子会在圆形范围内均匀分布
     * @param high       粒子高度（格）
     * @param lineCount  每次调用生成的粒子线数量
     * @param lineLength 每条火焰线的长度（格）
     * @param variant    火焰粒子样式（1、2、3）
     */
    public static void spawnAmbientParticle(ClientLevel level, Vec3 basePos, double radius, double high,
                                            int lineCount, float lineLength, int variant) {
        // Draws from the level's own random source, so no separate generator is created per call.
        RandomSource random = level.f_46441_;
        // Computed once from lineLength and shared by the flame and smoke lines; lineLength 1.5
        // gives 3 segments, so the smoke line, only 30% as long, is just as dense.
        int segments = Math.max(1, (int)(lineLength * 2));

        for (int i = 0; i < lineCount; i++) {
            // 圆形面积均匀分布：sqrt 消除中心密度偏差
            double angle = random.m_188500_() * 2 * Math.PI;
            // With radius 2, a draw of 0.25 gives r = 1, so the inner half of the radius takes a
            // quarter of the lines, matching its share of the area.
            double r = Math.sqrt(random.m_188500_()) * radius;
            double offsetX = Math.cos(angle) * r;
            double offsetZ = Math.sin(angle) * r;

            // Only X and Z are offset, so every line starts at the height of basePos.
            Vec3 lineStart = basePos.m_82520_(offsetX, 0, offsetZ);
            Vec3 flameEnd = lineStart.m_82520_(0, lineLength, 0);

            // A variant other than 1, 2 or 3 draws no flame line, but the smoke below is still
            // spawned.
            switch (variant) {
                case 1 -> TowerParticleSpawner.spawnStraightLine(
                        level, lineStart, flameEnd, ParticleTypes.f_175834_, segments, 0);
                case 2 -> TowerParticleSpawner.spawnStraightLine(
                        level, lineStart, flameEnd, ParticleTypes.f_123744_, segments, 0);
                case 3 -> {
                    TowerParticleSpawner.spawnStraightLine(
                            level, lineStart, flameEnd, ParticleTypes.f_175834_, segments, 0);
                    TowerParticleSpawner.spawnStraightLine(
                            level, lineStart, flameEnd, ParticleTypes.f_123744_, segments, 0);
                }
            }

            // Smoke runs from 75% to 105% of lineLength; for lineLength 2 that is 1.5 to 2.1,
            // overlapping the flame's top quarter and rising a little past its tip.
            double smokeStartY = lineLength * 0.75;
            double smokeLength = lineLength * 0.30;
            Vec3 smokeStart = lineStart.m_82520_(0, smokeStartY, 0);
            Vec3 smokeEnd = smokeStart.m_82520_(0, smokeLength, 0);
            // Passes 0 as the last argument, where the attack lines pass 0.1.
            TowerParticleSpawner.spawnStraightLine(
                    level, smokeStart, smokeEnd, ParticleTypes.f_123762_, segments, 0);
        }
    }
}
