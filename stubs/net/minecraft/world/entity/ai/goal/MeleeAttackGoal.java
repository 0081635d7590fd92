// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Walks after the mob's target and hits it in reach once every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        cooldown = 0;
    }

    public void m_8041_() { mob.m_21573_().m_26573_(); }

    public boolean m_183429_() { return true; }

    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (mob.m_21573_().m_26571_()) mob.m_21573_().m_5624_(target, speedModifier);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.m_20205_() * 2.0 + target.m_20205_();
        if (cooldown == 0 && mob.m_20280_(target) <= reach * reach) {
            cooldown = 20;
            mob.m_7327_(target);
        }
    }
}
