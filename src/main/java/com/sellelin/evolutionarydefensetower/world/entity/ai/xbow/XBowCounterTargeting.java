package com.sellelin.evolutionarydefensetower.world.entity.ai.xbow;

import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.world.entity.LivingEntity;

/**
 * Counterattack targeting for the Crossbow Tower (see
 * {@link BaseTowerTargetGoal#canCounterattack}).
 *
 * <ul>
 * <li>No current target: switch to the attacker directly.
 * <li>Current target present: if the secondary slot is free, set the attacker
 * as the secondary target.
 * </ul>
 */
public class XBowCounterTargeting extends BaseTowerTargetGoal<XBow> {

	public XBowCounterTargeting(XBow tower) {
		super(tower);
	}

	@Override
	public void m_8037_() {
		LivingEntity revenge = tower.m_21188_();
		// Acts only when there is an attacker and the base goal allows countering it.
		if (revenge == null || !canCounterattack(revenge)) {
			return;
		}

		// Never replaces a target already held. When both slots are full, or the attacker is
		// already the primary, the attacker is ignored. This goal does not check the bullet level.
		if (tower.m_5448_() == null) {
			// Primary slot free -> counterattack the attacker directly.
			tower.m_6710_(revenge);
		} else if (tower.getSecondaryTarget() == null && tower.m_5448_() != revenge) {
			// Already engaged with another mob: fill the free secondary slot with the attacker.
			tower.setSecondaryTarget(revenge);
		}
	}
}
