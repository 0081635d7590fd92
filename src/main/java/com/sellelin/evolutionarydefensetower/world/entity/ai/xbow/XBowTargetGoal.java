package com.sellelin.evolutionarydefensetower.world.entity.ai.xbow;

import com.sellelin.evolutionarydefensetower.world.entity.ai.BaseTowerTargetGoal;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * Target selection for the Crossbow Tower. Counterattack is a SEPARATE Goal
 * ({@link XBowCounterTargeting}).
 *
 * <p>At bullet level 2 this Goal also fills the
 * {@link XBow#getSecondaryTarget()} slot with a different target than the
 * primary, so the attack Goal's twin magic bolts can shoot two mobs. The slot
 * is refilled once its target is no longer targetable or has become the
 * primary.
 */
public class XBowTargetGoal extends BaseTowerTargetGoal<XBow> {

	public XBowTargetGoal(XBow tower) {
		super(tower);
	}

	@Override
	public void m_8037_() {
		// Primary: switch only when no longer targetable -- no distance preference
		// once selected.
		if (!isTargetable(tower.m_5448_())) {
			// Passing null excludes nothing beyond the tower itself. If no candidate is found, the
			// primary becomes null.
			tower.m_6710_(selectTarget(null));
		}

		// Secondary slot (bullet level 2); selectTarget excludes the primary
		// so the two fire muzzles shoot two different mobs.
		if (tower.getBulletLevel() == 2 && (!isTargetable(tower.getSecondaryTarget())
				|| tower.getSecondaryTarget() == tower.m_5448_())) {
			// This runs after the primary refresh, so the exclusion uses the primary chosen this
			// tick. At other levels this goal leaves the secondary slot untouched.
			tower.setSecondaryTarget(selectTarget(tower.m_5448_()));
		}
	}

	/**
	 * Nearest valid target, excluding {@code exclude}. Without ballistic ammo the
	 * nearest candidate is taken. With ballistic ammo only targets it can hit
	 * ballistically count: visible targets first; only if none are visible may the
	 * nearest fluid-blocked target be selected.
	 */
	private LivingEntity selectTarget(LivingEntity exclude) {
		List<LivingEntity> candidates = tower.m_9236_().m_6443_(LivingEntity.class,
				scanBox(),
				e1 -> e1 != tower && e1 != exclude && canAttack(e1));
		// Without ballistic ammo, sight and ballistic reach are not checked.
		if (!tower.usesBallisticAmmo()) {
			return nearest(candidates);
		}
		List<LivingEntity> visible = new ArrayList<>();
		List<LivingEntity> fluidBlocked = new ArrayList<>();
		for (LivingEntity e : candidates) {
			if (!tower.canHitBallistically(e)) {
				continue; // out of ballistic reach
			}
			switch (checkSight(e)) {
				case VISIBLE -> visible.add(e);
				case FLUID_BLOCKED -> fluidBlocked.add(e);
				default -> {
					// any other sight result: never select
				}
			}
		}
		LivingEntity nearest = nearest(visible);
		if (nearest != null) {
			return nearest;
		}
		// Fluid-blocked targets are used only when no target is visible, even if they are closer.
		// Returns null when both lists are empty.
		return nearest(fluidBlocked);
	}

	private LivingEntity nearest(List<LivingEntity> list) {
		LivingEntity best = null;
		double bestDistSqr = Double.MAX_VALUE;
		for (LivingEntity e : list) {
			double d = e.m_20280_(tower);
			// The strict comparison keeps the first of equally distant entities. An empty list
			// returns null.
			if (d < bestDistSqr) {
				bestDistSqr = d;
				best = e;
			}
		}
		return best;
	}
}
