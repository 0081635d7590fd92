// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Now and then (1 in 5 checks) makes the nearest living entity of a class within follow range that
 * passes the filter the mob's target, and keeps it while it is alive, in range and (if it must be
 * seen) not out of sight for more than 60 ticks.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    @Nullable
    private final Predicate<LivingEntity> filter;
    @Nullable
    private LivingEntity target;
    private int unseenTicks;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, @Nullable Predicate<LivingEntity> filter) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        this.filter = filter;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    private double range() { return mob.m_21133_(Attributes.f_22277_); }

    private boolean valid(LivingEntity e) {
        return e != mob && e.m_6084_() && !e.m_5833_() && !(e instanceof Player p && p.m_7500_())
                && mob.m_20280_(e) <= range() * range() && (filter == null || filter.test(e));
    }

    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(5) != 0) return false;
        target = mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82377_(range(), 4.0, range())).stream()
                .filter(e -> valid(e) && (!mustSee || mob.m_21574_().m_148306_(e)))
                .min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        return target != null;
    }

    public void m_8056_() {
        mob.m_6710_(target);
        unseenTicks = 0;
    }

    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_() != null ? mob.m_5448_() : target;
        if (t == null || !t.m_6084_() || mob.m_20280_(t) > range() * range()) return false;
        if (mustSee) unseenTicks = mob.m_21574_().m_148306_(t) ? 0 : unseenTicks + 1;
        if (unseenTicks > 60) return false;
        mob.m_6710_(t);
        return true;
    }

    public void m_8041_() {
        mob.m_6710_(null);
        target = null;
    }
}
