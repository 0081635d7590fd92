package com.sellelin.evolutionarydefensetower.world.entity.ai.soldier;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Drives a soldier's forced focus assignment ({@link AbstractSoldier#isFocusing()}).
 * The commanding {@link BarracksTower} decides whether the soldier's focus
 * target is still a focus target. This goal only reconciles the soldier's mob
 * target against that assignment and revokes it when the commander, target,
 * range or faction no longer allow it, at which point the soldier reverts to its
 * normal targeting via {@link AbstractSoldier#clearFocus()}.
 */
public class SoldierFocusGoal extends Goal {

	/** Revalidation interval (ticks) for refreshing the commander / target refs. */
	private static final int REFRESH_INTERVAL = 10;

	private final AbstractSoldier soldier;

	/** The barracks hosting this focusing soldier, refreshed periodically. */
	private BarracksTower commander;

	/** The assigned enemy target, refreshed periodically. */
	private LivingEntity assignedTarget;

	public SoldierFocusGoal(AbstractSoldier soldier) {
		this.soldier = soldier;
		this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
	}

	@Override
	public boolean m_8036_() {
		if (!soldier.isFocusing()) {
			return false;
		}
		// Periodically refresh refs (also happens on the first check since
		// commander/target are not set on construction).
		if (commander == null || assignedTarget == null || soldier.f_19797_ % REFRESH_INTERVAL == 0) {
			this.refreshReferences();
		}
		// isAssignmentValid calls clearFocus on failure, so a failed check here ends the focus
		// assignment, not just this start attempt.
		return this.isAssignmentValid();
	}

	@Override
	public boolean m_8045_() {
		// The refs are refreshed only in m_8036_, so while running they stay fixed and a target
		// that dies or is removed is caught by the alive and removed checks.
		return this.isAssignmentValid();
	}

	@Override
	public void m_8056_() {
		if (assignedTarget != null && assignedTarget.m_6084_()) {
			soldier.m_6710_(assignedTarget);
		}
	}

	@Override
	public void m_8041_() {
		// Clears the mob target only if it is still the assigned one, so a target set by another
		// goal in the meantime is kept.
		if (soldier.m_5448_() == assignedTarget) {
			soldier.m_6710_(null);
		}
		commander = null;
		assignedTarget = null;
	}

	@Override
	public void m_8037_() {
		// The assignment owns the target while it's valid: pin it.
		if (assignedTarget != null && assignedTarget.m_6084_() && soldier.m_5448_() != assignedTarget) {
			soldier.m_6710_(assignedTarget);
		}
	}

	/**
	 * Re-fetches the commander tower and the assigned target. A failed fetch
	 * yields {@code null} (validity then collapses -> the soldier reverts to
	 * normal targeting).
	 */
	private void refreshReferences() {
		// Both refs are cleared first, so a failed lookup below leaves null rather than a stale
		// entity.
		commander = null;
		assignedTarget = null;

		// The target is looked up by id through a ServerLevel. On any other level both refs stay
		// null and the assignment fails.
		if (!(soldier.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		if (soldier.getSpawnTower() instanceof BarracksTower barracks && barracks.m_6084_()) {
			commander = barracks;
		}

		Entity focusEntity = serverLevel.m_8791_(soldier.getFocusTargetId());
		if (focusEntity instanceof LivingEntity living && living.m_6084_()) {
			assignedTarget = living;
		}
	}

	/**
	 * The assignment holds while the soldier is still flagged focusing, the
	 * commander is a live barracks that still marks the soldier's focus target,
	 * the target is alive and still targetable, and within the focus leash
	 * distance. Any failure clears the assignment and reverts to normal.
	 */
	private boolean isAssignmentValid() {
		if (!soldier.isFocusing()) {
			return false;
		}
		BarracksTower cmd = commander;
		// The commander is checked before isFocusTarget is called on it, so that call never runs
		// on a null, dead or removed tower.
		if (cmd == null || !cmd.m_6084_() || cmd.m_213877_()) {
			soldier.clearFocus();
			return false;
		}
		if (!cmd.isFocusTarget(soldier.getFocusTargetId())) {
			soldier.clearFocus();
			return false;
		}
		LivingEntity target = assignedTarget;
		if (target == null || !target.m_6084_() || target.m_213877_()) {
			soldier.clearFocus();
			return false;
		}
		// The faction check runs from the commander's side with false, while the attack and target
		// goals pass true.
		if (!FactionIdentifier.isTargetable(cmd, target, false)) {
			soldier.clearFocus();
			return false;
		}
		// The leash is measured from the commander, not the soldier, so the soldier may chase
		// freely while the target stays near the tower.
		if (cmd.m_20280_(target) > BarracksTower.FOCUS_MAX_DISTANCE_SQR) {
			soldier.clearFocus();
			return false;
		}
		return true;
	}
}
