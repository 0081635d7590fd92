package com.sellelin.evolutionarydefensetower.world.entity.ai.soldier;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

/**
 * Picks the nearest valid entity from the soldier's circle, widened by the tower's circle and
 * same-tower peers' circles. In counterattack mode a retaliation target wins over the nearest
 * pick.
 */
public class SoldierTargetGoal extends Goal {

	protected final AbstractSoldier soldier;

	/**
	 * Used for scan candidates and retaliation checks. m_8045_ uses the fixed faction check in
	 * filterTarget(LivingEntity) instead.
	 */
	BiPredicate<LivingEntity, LivingEntity> predicate;

	private LivingEntity cachedTarget;

	/** If true, the goal only starts when there is an attacker to retaliate against, and prefers that attacker. */
	private final boolean counterattack;

	/** Ticks between scan passes. */
	private static final int SCAN_INTERVAL = 10;

	/** Throttle counter; counts down, scans when <= 0. */
	private int scanCooldown;

	public SoldierTargetGoal(AbstractSoldier soldier, BiPredicate<LivingEntity, LivingEntity> predicate, boolean counterattack) {
		this.soldier = soldier;
		this.predicate = predicate;
		this.counterattack = counterattack;
		this.m_7021_(EnumSet.of(Flag.TARGET));
	}

	@Override
	public boolean m_8036_() {
		if (this.counterattack) {
			// Counterattack: only activate when someone hurt us, our owner or our tower.
			return this.findRetaliationTarget() != null;
		}
		// Normal: always available when we have no target.
		return this.soldier.m_5448_() == null;
	}

	@Override
	public void m_8056_() {
		// Run the scan on the first tick.
		this.scanCooldown = 0;
	}

	@Override
	public boolean m_8045_() {
		// Keep the current target while it passes filterTarget, otherwise fall back to the cached one.
		LivingEntity currentTarget = this.soldier.m_5448_();
		if (currentTarget != null && currentTarget.m_6084_() && this.filterTarget(currentTarget)) {
			this.cachedTarget = currentTarget;
			return true;
		}

		if (this.cachedTarget != null && this.cachedTarget.m_6084_() && this.filterTarget(this.cachedTarget)) {
			// The cached target is set only when the soldier has no target; a target set elsewhere
			// is not overwritten.
			if (this.soldier.m_5448_() == null) {
				this.soldier.m_6710_(this.cachedTarget);
			}
			return true;
		}

		return false;
	}

	@Override
	public void m_8041_() {
		this.cachedTarget = null;
		// Clears the target unconditionally, unlike the focus goal, which clears only its own.
		this.soldier.m_6710_(null);
	}

	@Override
	public void m_8037_() {
		// Amortize the scan.
		if (--this.scanCooldown > 0) return;
		// After start the counter is 0, so the pre-decrement gives -1 and the first tick scans.
		this.scanCooldown = SCAN_INTERVAL;

		LivingEntity spawnTower = this.soldier.getSpawnTower();
		double ownRange = this.soldier.m_21133_(Attributes.f_22277_);
		double towerRange = spawnTower != null ? spawnTower.m_21133_(Attributes.f_22277_) : 0;

		// Only scan our own circle when there is no tower, it has no range, or we are
		// too far away for our circle to overlap the tower's.
		boolean searchSelfOnly = spawnTower == null
				|| towerRange <= 0
				|| this.soldier.m_20280_(spawnTower) > Math.pow(ownRange + towerRange, 2.0);

		// Several overlapping scans may see the same entity; the set keeps one copy. The circles
		// overlap within ownRange + towerRange, e.g. 16 and 20 give 36, checked as 1296.
		Set<LivingEntity> nearbyEntities = new HashSet<>();
		nearbyEntities.addAll(this.getEntitiesInRange(this.soldier, ownRange));

		if (!searchSelfOnly) {
			// Reuse a live, unlocked barracks' cached scan list instead of querying the tower's circle.
			List<LivingEntity> cached = spawnTower instanceof BarracksTower barracks && barracks.m_6084_() && !barracks.isLocked()
					? barracks.getScanCache() : null;
			// Null when the tower is not a live, unlocked barracks; the tower's circle is then
			// queried directly.
			if (cached != null) {
				nearbyEntities.addAll(cached);
				// Peers standing outside the tower's circle also scan their own circles.
				if (!this.counterattack) {
					double towerRangeSq = towerRange * towerRange;
					for (AbstractSoldier peer : this.extendingSoldiersInMyCircle(ownRange)) {
						// Only peers outside the tower's circle add their own scans; those inside
						// are taken as covered by the cached list.
						if (peer.m_20280_(spawnTower) > towerRangeSq) {
							nearbyEntities.addAll(this.getEntitiesInRange(peer, peer.m_21133_(Attributes.f_22277_)));
						}
					}
				}
			} else {
				nearbyEntities.addAll(this.getEntitiesInRange(spawnTower, towerRange));

				// Add what each same-tower peer in our circle sees at its own follow range.
				if (!this.counterattack) {
					for (AbstractSoldier peer : this.extendingSoldiersInMyCircle(ownRange)) {
						nearbyEntities.addAll(this.getEntitiesInRange(peer, peer.m_21133_(Attributes.f_22277_)));
					}
				}
			}
		}

		// Only first() is read, so this just yields the nearest entity. Of several at exactly
		// equal distance only one is kept.
		TreeSet<LivingEntity> candidates = new TreeSet<>(Comparator.comparingDouble(entity -> entity.m_20270_(this.soldier)));

		for (LivingEntity entity : nearbyEntities) {
			if (entity == this.soldier) continue;
			// Scan candidates use this goal's own predicate, not the fixed faction check.
			if (!entity.m_6084_() || !this.filterTarget(entity, this.predicate)) continue;

			candidates.add(entity);
		}

		// Counterattack overrides the nearest-entity pick.
		if (this.counterattack) {
			// Rechecked on every scan, so a fresh attacker replaces the current target.
			LivingEntity retaliation = this.findRetaliationTarget();
			if (retaliation != null) {
				this.soldier.m_6710_(retaliation);
				this.cachedTarget = retaliation;
				return;
			}
		}

		// An empty scan leaves the current target unchanged.
		if (!candidates.isEmpty()) {
			LivingEntity newTarget = candidates.first();
			this.soldier.m_6710_(newTarget);
			this.cachedTarget = newTarget;
		}
	}

	/**
	 * Returns the last attacker of the soldier, its owner or its spawn tower, if it is alive and passes the predicate.
	 */
	private LivingEntity findRetaliationTarget() {
		LivingEntity attacker = this.soldier.m_21188_();
		// Each attacker is tested from the side it hit, in order soldier, m_269323_, tower; the
		// first match wins.
		if (attacker != null && attacker.m_6084_() && this.predicate.test(this.soldier, attacker)) {
			return attacker;
		}

		LivingEntity owner = this.soldier.m_269323_();
		// Only an m_269323_ that is a Mob is checked for an attacker.
		if (owner instanceof Mob ownerMob) {
			LivingEntity ownerAttacker = ownerMob.m_21188_();
			if (ownerAttacker != null && ownerAttacker.m_6084_() && this.predicate.test(owner, ownerAttacker)) {
				return ownerAttacker;
			}
		}

		BaseTower spawnTower = this.soldier.getSpawnTower();
		if (spawnTower != null) {
			LivingEntity towerAttacker = spawnTower.m_21188_();
			if (towerAttacker != null && towerAttacker.m_6084_() && this.predicate.test(spawnTower, towerAttacker)) {
				return towerAttacker;
			}
		}

		return null;
	}

	/** Returns empty when there is no centre entity or the range is not positive. */
	private List<LivingEntity> getEntitiesInRange(LivingEntity center, double range) {
		if (center == null || range <= 0) {
			return Collections.emptyList();
		}

		// The query is a box grown by range, not a circle, so entities in its corners are
		// included.
		AABB box = center.m_20191_().m_82400_(range);

		return center.m_9236_().m_6443_(LivingEntity.class, box, entity -> (entity != center) && (entity.m_6084_()));
	}

	/**
	 * Other live soldiers with the same spawn tower whose position lies within myRange of this soldier.
	 */
	private List<AbstractSoldier> extendingSoldiersInMyCircle(double myRange) {
		UUID myTower = this.soldier.getSpawnTowerUUID();

		if (myTower == null || myRange <= 0) {
			return Collections.emptyList();
		}

		// The box result is trimmed below to the true circle of myRange.
		List<AbstractSoldier> mine = this.soldier.m_9236_().m_6443_(AbstractSoldier.class, this.soldier.m_20191_().m_82400_(myRange), candidate -> (candidate != this.soldier) && candidate.m_6084_() && myTower.equals(candidate.getSpawnTowerUUID()));
		double myRangeSq = myRange * myRange;
		List<AbstractSoldier> inCircle = new ArrayList<>(mine.size());

		for (AbstractSoldier candidate : mine) {
			if (this.soldier.m_20280_(candidate) <= myRangeSq) {
				inCircle.add(candidate);
			}
		}

		return inCircle;
	}

	public boolean filterTarget(LivingEntity target) {
		return this.filterTarget(target, (attacker, victim) -> FactionIdentifier.isTargetable(attacker, victim, true));
	}

	public boolean filterTarget(LivingEntity target, BiPredicate<LivingEntity, LivingEntity> predicate) {
		LivingEntity owner = this.soldier.m_269323_();
		LivingEntity spawnTower = this.soldier.getSpawnTower();

		// Passes if the soldier, m_269323_ or the spawn tower may target it. The last two can be
		// null, so the predicate must accept a null first argument.
		return (predicate.test(this.soldier, target)) || (predicate.test(owner, target)) || (predicate.test(spawnTower, target));
	}
}
