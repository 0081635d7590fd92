package com.sellelin.evolutionarydefensetower.world.entity.ai.soldier;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Makes a soldier stay at its spawn tower when it has nothing to fight.
 *
 * One unified behaviour: the soldier ranges within a band of the tower's own
 * range radius. If it has drifted outside the band, it walks back; if it has
 * drifted inside the too-close buffer (e.g. it was pushed), it walks away. While
 * already inside the band it <b>patrols</b> - roaming random spots inside the
 * band instead of standing still.
 */
public class SoldierGarrisonGoal extends Goal {

	private final AbstractSoldier soldier;

	/** Re-path throttle so we don't recompute the path every tick. */
	private int repathCooldown;

	private static final int REPATH_INTERVAL = 20;
	/** Patrol between 20% and 80% of the tower's range radius. */
	private static final double PATROL_LO = 0.20;
	private static final double PATROL_HI = 0.80;
	/** Inside this distance the soldier is "too close" to the tower and backs off. */
	private static final double TOO_CLOSE = 3.0;
	/**
	 * Bounds the random tries in pickPatrolDest; after 8 misses no spot is chosen this round.
	 */
	private static final int MAX_PICK_ATTEMPTS = 8;
	/** Distance within which the soldier counts as having reached its patrol spot. */
	private static final double ARRIVE_EPSILON = 1.5;
	/** Ticks the soldier idles at a reached patrol spot before rolling the next one. */
	private static final int PATROL_ROLL_COOLDOWN = 10;

	/** Current patrol destination while inside the band, or {@code null} to pick a new one. */
	private Vec3 patrolDest;
	/** Countdown before the next patrol spot is rolled after arriving at one. */
	private int patrolRollCooldown;

	public SoldierGarrisonGoal(AbstractSoldier soldier) {
		this.soldier = soldier;
		// Movement only: shares MOVE/LOOK, so any higher-priority goal can override it.
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		// No active target and a spawn tower to garrison at.
		return soldier.m_5448_() == null && soldier.getSpawnTower() != null;
	}

	@Override
	public void m_8056_() {
		// Zero makes the first out-of-band tick path at once.
		this.repathCooldown = 0;
		this.patrolDest = null;
		this.patrolRollCooldown = 0;
	}

	@Override
	public void m_8041_() {
		this.patrolDest = null;
		this.patrolRollCooldown = 0;
		soldier.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		BaseTower tower = soldier.getSpawnTower();
		if (tower == null || !tower.m_6084_()) return;

		double range = tower.getRange();
		double dist = soldier.m_20270_(tower);
		Vec3 towerPos = tower.m_20182_();

		// The band scales with range. For example, range 10 gives a band from 2 to 8 blocks.
		boolean inPatrolBand = dist >= range * PATROL_LO && dist <= range * PATROL_HI;

		if (inPatrolBand) {
			// Inside the band: roam around instead of standing still.
			this.tickPatrol(towerPos, range);
			return;
		}

		// Reset patrol so we roll fresh spots once we re-enter the band.
		this.patrolDest = null;
		this.patrolRollCooldown = 0;

		// Outside the band: back off when too close, walk toward the tower when
		// beyond its range, otherwise move to the middle of the band.
		// Throttled to avoid re-pathing every tick.
		if (--repathCooldown > 0) return;
		repathCooldown = REPATH_INTERVAL;

		// TOO_CLOSE is only reached outside the band. With range 10 the band starts at 2, so a
		// soldier at 2.5 patrols instead of backing off. Above range 15 the band starts beyond 3
		// and this branch can fire.
		if (dist < TOO_CLOSE) {
			this.moveAwayFrom(towerPos, range);
		} else if (dist > range) {
			this.moveToward(towerPos);
		} else {
			// Covers distances between 3 and the band's inner edge, or between 80% and 100% of
			// range. The ring sits at half the range, e.g. 5 for range 10.
			this.moveToRing(towerPos, range * (PATROL_LO + PATROL_HI) * 0.5);
		}
	}

	/**
	 * Roams the band: keeps walking to the current {@link #patrolDest} until the
	 * soldier arrives (or the path completes), then idles {@link #PATROL_ROLL_COOLDOWN}
	 * ticks before rolling a new spot. Called only while already inside the band.
	 */
	private void tickPatrol(Vec3 towerPos, double range) {
		// Still walking to the current spot -> let the move finish.
		if (patrolDest != null && !isPatrolDestReached()) return;

		// Arrived (or none set): idle briefly before choosing the next spot.
		if (patrolRollCooldown > 0) {
			patrolRollCooldown--;
			return;
		}

		// Reached only once the current spot is reached or unset and the idle countdown has run
		// out.
		this.patrolGo(towerPos, range);
	}

	/** True once the soldier has reached the current patrol destination. */
	private boolean isPatrolDestReached() {
		if (patrolDest == null) return true;
		// Path completed/aborted (unroutable spot, blocked) -> pick a new spot.
		if (soldier.m_21573_().m_26571_()) return true;
		// Compared against 1.5 squared (2.25), including height, since the spot keeps the Y the
		// soldier had when it was rolled.
		return soldier.m_20275_(
				patrolDest.f_82479_, patrolDest.f_82480_, patrolDest.f_82481_) < ARRIVE_EPSILON * ARRIVE_EPSILON;
	}

	/** Rolls a fresh patrol spot, starts the walk, and arms the idle cooldown. */
	private void patrolGo(Vec3 towerPos, double range) {
		// Armed before the pick, so a failed pick also waits 10 ticks before retrying. A null
		// patrolDest counts as reached, so the countdown still runs.
		patrolRollCooldown = PATROL_ROLL_COOLDOWN;

		Vec3 dest = pickPatrolDest(towerPos, range);
		if (dest == null) {
			patrolDest = null; // no spot found; retry after the idle cooldown
			return;
		}
		patrolDest = dest;
		soldier.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 0.6D);
	}

	/** Picks a random point at a range between the patrol radii and keeps the soldier's height. */
	private Vec3 pickPatrolDest(Vec3 towerPos, double range) {
		double minR = range * PATROL_LO;
		double maxR = range * PATROL_HI;
		double currentY = soldier.m_20186_();

		// The draw puts the radius inside the band horizontally. The recheck measures from
		// towerPos with the candidate at the soldier's own height, so a height gap to the tower
		// can reject candidates.
		for (int i = 0; i < MAX_PICK_ATTEMPTS; i++) {
			double radius = minR + soldier.m_217043_().m_188500_() * (maxR - minR);
			double angle = soldier.m_217043_().m_188500_() * Math.PI * 2;
			Vec3 cand = new Vec3(
					towerPos.f_82479_ + Math.cos(angle) * radius,
					currentY,
					towerPos.f_82481_ + Math.sin(angle) * radius
			);
			double candDistSqr = cand.m_82557_(towerPos);
			if (candDistSqr >= minR * minR && candDistSqr <= maxR * maxR) {
				return cand;
			}
		}
		return null;
	}

	private void moveAwayFrom(Vec3 towerPos, double range) {
		Vec3 away = soldier.m_20182_().m_82546_(towerPos);
		// On the tower's exact position the offset has no direction, so a random horizontal unit
		// direction is used instead.
		if (away.m_82556_() < 1.0e-6) {
			double angle = soldier.m_217043_().m_188500_() * Math.PI * 2;
			away = new Vec3(Math.cos(angle), 0, Math.sin(angle));
		}

		// Steps 30% of range out from the current spot, e.g. 3 blocks for range 10. Speeds are 1.2
		// away, 1.5 back, 1.0 to the ring and 0.6 on patrol.
		Vec3 dest = soldier.m_20182_().m_82549_(away.m_82541_().m_82490_(range * 0.3));
		soldier.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.2D);
	}

	private void moveToward(Vec3 towerPos) {
		// Aims half the soldier's height above the tower's position.
		Vec3 dest = towerPos.m_82520_(0, soldier.m_20206_() * 0.5, 0);
		soldier.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.5D);
	}

	private void moveToRing(Vec3 towerPos, double targetDistance) {
		Vec3 from = soldier.m_20182_().m_82546_(towerPos);
		if (from.m_82556_() < 1.0e-6) {
			double angle = soldier.m_217043_().m_188500_() * Math.PI * 2;
			from = new Vec3(Math.cos(angle), 0, Math.sin(angle));
		}
		// Keeps the soldier's current bearing from the tower and only changes the distance to
		// targetDistance.
		Vec3 dest = towerPos.m_82549_(from.m_82541_().m_82490_(targetDistance));
		soldier.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.0D);
	}
}
