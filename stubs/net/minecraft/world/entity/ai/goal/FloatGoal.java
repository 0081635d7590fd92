// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Swims up while in water or lava. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    public boolean m_8036_() { return mob.m_20069_() || mob.m_20077_(); }

    public boolean m_183429_() { return true; }

    public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8F) {
            Vec3 m = mob.m_20184_();
            mob.m_20334_(m.f_82479_, Math.max(m.f_82480_, 0.0) + 0.12, m.f_82481_);
        }
    }
}
