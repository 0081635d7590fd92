package com.sellelin.evolutionarydefensetower.world.entity.ai.barracks;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tombstone-specific wave placement.
 *
 * <p>Soldiers spawn at the tower's width from its centre, distributed in a
 * 180-degree arc centred on the facing direction. Fixed ±30/60/90 offsets
 * are tried first (plus the centre for odd counts), then an evenly spaced
 * arc fills the rest. If no position is free at all, the whole wave drops
 * from the tower's top.</p>
 */
public class TombstoneSpawnGoal extends BarracksSpawnGoal {

    /** Forward centre offset. */
    private static final double SLOT_CENTER = 0.0;
    /** Paired ±30/60/90 offsets. */
    private static final double[][] SLOT_PAIRS = { {30.0, -30.0}, {60.0, -60.0}, {90.0, -90.0} };
    /** Half-width of the placement arc: ±90° from the facing direction. */
    private static final double ARC_HALF_DEGREES = 90.0;
    /** Tolerance subtracted from the minimum gap when comparing yaw distances. */
    private static final double ANGLE_EPSILON = 0.5;
    /** Angular minimum between two arc-placed soldiers so they don't stack on the same cell. */
    private static final double MIN_ANGLE_GAP = 30.0;

    /** Where one soldier should land. {@code fromTop} switches the spawn origin to the tower top. */
    private record Drop(double yawDeg, boolean fromTop) {}

    public TombstoneSpawnGoal(BarracksTower tower) {
        super(tower);
    }

    @Override
    protected int spawnWave(ServerLevel server, int count) {
        // A negative count would also make the ArrayList capacity in planWave throw, so
        // non-positive counts return before any planning.
        if (count <= 0) return 0;
        float baseDeg = tower.getFacingDegrees();
        List<Drop> plan = planWave(server, count, baseDeg);

        // The plan can be shorter than count, and the loop also stops at the soldier cap or when
        // newSoldier returns null; the result is the number actually spawned.
        int emitted = 0;
        for (Drop drop : plan) {
            if (atSoldierCap(server)) break;
            LivingEntity soldier = newSoldier(server);
            if (soldier == null) break;
            // Position and rotation are set before commitSoldier, so the soldier is committed
            // already at its drop point.
            place(soldier, drop);
            commitSoldier(server, soldier);
            emitted++;
        }
        return emitted;
    }

    private List<Drop> planWave(ServerLevel server, int count, float baseDeg) {
        List<Drop> plan = new ArrayList<>(count);

        // Odd-count centre-first: if we're placing an odd number of soldiers
        // and the forward slot is free, take it before anything else.
        if (count % 2 == 1 && !isBlocked(server, baseDeg + SLOT_CENTER)) {
            plan.add(new Drop(baseDeg + SLOT_CENTER, false));
        }

        // Fixed slots in pairs (+n, -n), skipping blocked ones.
        for (double[] pair : SLOT_PAIRS) {
            if (plan.size() >= count) break;
            for (double offset : pair) {
                if (plan.size() >= count) break;
                double yawDeg = baseDeg + offset;
                if (!isBlocked(server, yawDeg)) {
                    plan.add(new Drop(yawDeg, false));
                }
            }
        }

        // Arc fallback: scan evenly across the full 180° even when earlier
        // slots already filled some positions. The {@link #hasRoom}
        // gate keeps each new pick at least {@link #MIN_ANGLE_GAP} from every
        // already-planned slot so soldiers can't stack on the same cell.
        if (plan.size() < count) {
            // Example for count 5: offsets -90, -45, 0, 45, 90. Picks too close to a planned slot
            // are skipped, not shifted, so the plan can stay short of count.
            for (int i = 0; i < count && plan.size() < count; i++) {
                double yawDeg = baseDeg + arcOffset(i, count);
                if (!hasRoom(plan, yawDeg)) continue;
                if (isBlocked(server, yawDeg)) continue;
                plan.add(new Drop(yawDeg, false));
            }
        }

        // Drop from the tower's top — only when no ground position could be planned.
        if (plan.isEmpty()) {
            // A partly filled plan is returned as is; the top drop is used only when every ground
            // position was blocked or rejected.
            for (int i = 0; i < count; i++) {
                plan.add(new Drop(baseDeg, true));
            }
        }
        return plan;
    }

    /** Yaw-offset from baseDeg for the i-th of N soldiers spanning ±ARC_HALF_DEGREES evenly. */
    private double arcOffset(int index, int count) {
        // Avoids dividing by count - 1 = 0; a single soldier goes straight ahead.
        if (count <= 1) return 0.0;
        return ((double) index * 2 * ARC_HALF_DEGREES / (count - 1)) - ARC_HALF_DEGREES;
    }

    /** True when {@code yawDeg} is at least {@link #MIN_ANGLE_GAP} from every already-planned slot. */
    private boolean hasRoom(List<Drop> plan, double yawDeg) {
        for (Drop d : plan) {
            double delta = Math.abs(Mth.m_14175_(d.yawDeg() - yawDeg));
            // The cutoff is 30 - 0.5 = 29.5, so slots exactly 30 degrees apart, like the fixed
            // ±30/60/90 grid, are still accepted.
            if (delta < MIN_ANGLE_GAP - ANGLE_EPSILON) return false;
        }
        return true;
    }

    private double spawnRadius() {
        // Use the live entity's bounding box width.
        return tower.m_20205_();
    }

    private void place(LivingEntity soldier, Drop drop) {
        float yaw = (float) drop.yawDeg();
        // Degrees to radians using the float-precision factor.
        double rad = drop.yawDeg() * 0.01745329238474369;
        double x, y, z;
        if (drop.fromTop()) {
            // Every top drop uses this same point, so a fallback wave spawns stacked in one spot.
            x = tower.m_20185_();
            y = tower.m_20186_() + tower.m_20206_();
            z = tower.m_20189_();
        } else {
            double radius = spawnRadius();
            // Yaw 0 puts the soldier +radius along Z, yaw 90 puts it -radius along X; with the
            // same yaw applied below, it faces away from the tower.
            x = tower.m_20185_() - Math.sin(rad) * radius;
            y = tower.m_20186_();
            z = tower.m_20189_() + Math.cos(rad) * radius;
        }
        soldier.m_6034_(x, y, z);
        soldier.m_146922_(yaw);
        soldier.f_19859_ = yaw;
        soldier.m_5618_(yaw);
        soldier.f_20884_ = yaw;
        soldier.m_5616_(yaw);
        soldier.f_20886_ = yaw;
    }
}
