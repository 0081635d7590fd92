// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Plain navigation: walks the mob in a straight line to a position or after an entity. */
public class PathNavigation {
    private final Mob mob;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo a position */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speedModifier = speed;
        return true;
    }

    /** moveTo an entity, following it as it moves */
    public boolean m_5624_(Entity entity, double speed) {
        this.target = entity.m_20182_();
        this.targetEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    public void m_26573_() {
        this.target = null;
        this.targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() { return target == null; }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) {
                m_26573_();
                return;
            }
            target = targetEntity.m_20182_();
        }
        double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double arrive = targetEntity == null ? 0.5 : (mob.m_20205_() + targetEntity.m_20205_()) / 2.0;
        if (dist <= arrive) {
            m_26573_();
            return;
        }
        double step = Math.min(dist, mob.m_21133_(Attributes.f_22279_) * speedModifier);
        mob.m_20334_(dx / dist * step, mob.m_20184_().f_82480_, dz / dist * step);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
