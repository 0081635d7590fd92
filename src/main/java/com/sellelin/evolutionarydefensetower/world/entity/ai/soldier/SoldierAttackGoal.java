/*
 * Makes a soldier chase and strike its current target while the faction rules let the soldier or
 * its owner target it. Each tick it re-paths every ten ticks, faces the target, and starts an
 * attack when in reach, the sensing check passes and the attack timer has run out.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai.soldier;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class SoldierAttackGoal extends Goal {

	private static final double ATTACK_SPEED_MODIFIER = 1.0;

	private static final int PATH_UPDATE_INTERVAL = 10;

	private final AbstractSoldier soldier;

	private int pathUpdateCooldown;

	public SoldierAttackGoal(AbstractSoldier soldier) {
		this.soldier = soldier;
	}

	@Override
	public boolean m_8036_() {
		return FactionIdentifier.isTargetable(soldier, soldier.m_5448_(), true) || FactionIdentifier.isTargetable(soldier.m_269323_(), soldier.m_5448_(), true);
	}

	@Override
	public void m_8056_() {
		// Zero makes the first tick's pre-decrement reach -1, so pathing begins at once.
		pathUpdateCooldown = 0;
	}

	@Override
	public void m_8041_() {
		soldier.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = soldier.m_5448_();
		if (target == null || !target.m_6084_()) {
			return;
		}

		if (--pathUpdateCooldown <= 0) {
			pathUpdateCooldown = PATH_UPDATE_INTERVAL;
			soldier.m_21573_().m_5624_(target, ATTACK_SPEED_MODIFIER);
		}

		soldier.m_21563_().m_24960_(target, 30.0F, 30.0F);

		// Half the target's width is added, e.g. range 2 and width 0.6 give 2.3, compared as 5.29
		// against squared distance.
		double reach = soldier.getAttackRange() + target.m_20205_() * 0.5;
		if (soldier.m_20280_(target) <= reach * reach && soldier.m_21574_().m_148306_(target)) {
			if (soldier.getAttackTicks() <= 0) {
				soldier.tryStartAttack();
			}
		}
	}

}
