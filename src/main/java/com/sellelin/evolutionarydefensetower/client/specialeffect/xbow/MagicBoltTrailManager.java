/*
 * Keeps a trail of recent positions for each projectile UUID in one shared instance. record
 * appends at most one point per game tick and keeps the newest ten. update stamps the first tick
 * in which a trail went unrecorded. collect returns snapshots with a fading alpha and drops trails
 * whose fade has run out. Each tick, record calls for live bolts, then update, then collect should
 * all use the same gameTime.
 */
package com.sellelin.evolutionarydefensetower.client.specialeffect.xbow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * 《魔能弩箭轨迹管理器》魔能弩箭轨迹管理器（单例）
 *
 * <p>在飞行过程中每 tick 记录弩箭位置，收集最多 10 个点作为轨迹。
 * 弩箭消失（管理器在 {@link #update(long)} 时发现其本 tick 未被记录）后，
 * 继续渲染 10 tick，在此期间透明度从 1 渐变到 0，然后移除。</p>
 *
 */
public class MagicBoltTrailManager {
    /** 炮弹消失后缓存（渐隐）的 tick 数 */
    public static final int LINGER_TICKS = 10;
    /**
     * Once this is exceeded, the oldest points are removed first.
     */
    private static final int MAX_POINTS = 10;

    private static final MagicBoltTrailManager INSTANCE = new MagicBoltTrailManager();

    public static MagicBoltTrailManager get() { return INSTANCE; }

    private final Map<UUID, Trail> trails = new HashMap<>();

    private MagicBoltTrailManager() {}

    /** 记录弩箭当前位置，同一 tick 内重复调用只记录一次，并复位渐隐状态 */
    public void record(UUID uuid, Vec3 pos, long gameTime) {
        Trail t = trails.computeIfAbsent(uuid, k -> new Trail());
        // Only the first position recorded in a tick is kept; later calls in the same tick only
        // refresh the tick and the removal mark.
        if (t.lastRecordTick != gameTime) {
            t.points.addLast(pos);
            while (t.points.size() > MAX_POINTS) {
                t.points.removeFirst();
            }
        }
        t.lastRecordTick = gameTime;
        // A trail that was fading goes back to full alpha if its UUID is recorded again.
        t.removedTick = -1; // 实体存活，重置渐隐计时器
    }

    /** 更新，标记消失的轨迹渐隐起始 tick */
    public void update(long gameTime) {
        for (Trail t : trails.values()) {
            // removedTick is set only once, in the first update after a missed record; later
            // updates leave it so the fade keeps counting from that tick.
            if (t.removedTick == -1 && t.lastRecordTick < gameTime) {
                t.removedTick = gameTime;
            }
        }
    }

    /**
     * 收集所有需要渲染的轨迹（含活跃弩箭和渐隐轨迹）。
     * 渐隐轨迹的 alpha 从 1 线性衰减到 0，持续 LINGER_TICKS。
     * 调用本方法后会自动移除已完全消散的轨迹。
     */
    public List<TrailView> collect(long gameTime) {
        List<TrailView> result = new ArrayList<>();
        trails.entrySet().removeIf(e -> {
            Trail t = e.getValue();
            // A trail removed at tick 100 still yields views up to tick 110, the last with alpha
            // 0, and is dropped from tick 111.
            if (t.removedTick != -1 && gameTime - t.removedTick > LINGER_TICKS) {
                return true;
            }
            float alpha;
            if (t.removedTick == -1) {
                alpha = 1.0f;
            } else {
                // Removed at tick 100 and collected at 104 gives alpha 1 - 4/10 = 0.6.
                alpha = 1.0f - (float)(gameTime - t.removedTick) / LINGER_TICKS;
                if (alpha < 0) alpha = 0;
            }
            // One-point trails stay stored but are not returned, since renderTrail needs at least
            // two points.
            if (t.points.size() >= 2) {
                // toArray builds a new array, so later record calls do not change a view already
                // returned.
                result.add(new TrailView(t.points.toArray(new Vec3[0]), alpha));
            }
            return false;
        });
        return result;
    }

    // ===== 内部类 =====

    private static final class Trail {
        final Deque<Vec3> points = new ArrayDeque<>();
        /**
         * Starting at -1 lets the first record at any gameTime of 0 or more add a point.
         */
        long lastRecordTick = -1;
        long removedTick = -1; // -1 表示实体仍存活
    }

    /** 渲染层读取的轨迹视图 */
    public static final class TrailView {
        public final Vec3[] points;
        public final float alpha; // 整体透明度倍率

        TrailView(Vec3[] points, float alpha) {
            this.points = points;
            this.alpha = alpha;
        }
    }
}
