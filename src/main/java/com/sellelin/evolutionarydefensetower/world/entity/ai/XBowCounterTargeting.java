package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.world.entity.LivingEntity;

/**
 * X-弩的反击目标：把最近打过塔的实体设为反击目标。
 *
 * <p>规则：
 * <ul>
 *   <li>无主目标：置为主仇恨。</li>
 *   <li>已有主仇恨（不是它）且无副仇恨：置为副仇恨。</li>
 *   <li>否则：不做处理。</li>
 * </ul>
 */
public class XBowCounterTargeting extends BaseTowerTargetGoal<XBow> {

    public XBowCounterTargeting(XBow tower) {
        super(tower);
    }

    @Override
    public void tick() {
        // This only fills an empty slot, primary first and then secondary; an existing target is
        // never replaced here, and the primary never fills the secondary too. The last attacker
        // is read again every tick.
        LivingEntity rev = tower.getLastHurtByMob();
        if (rev == null || !this.canCounterattack(rev)) return;
        if (tower.getTarget() == null) tower.setTarget(rev);
        else if (tower.getSecondaryTarget() == null && tower.getTarget() != rev) tower.setSecondaryTarget(rev);
    }
}
