// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head toward what it was told to look at, at most a set angle per tick. */
public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float maxYaw;
    private int cooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt an entity's eyes */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        m_24950_(entity.m_146892_().f_82479_, entity.m_146892_().f_82480_, entity.m_146892_().f_82481_, maxYaw, maxPitch);
    }

    /** setLookAt a point */
    public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {
        this.wanted = new Vec3(x, y, z);
        this.maxYaw = maxYaw;
        this.cooldown = 2;
    }

    public void tick() {
        if (cooldown <= 0 || wanted == null) return;
        cooldown--;
        double dx = wanted.f_82479_ - mob.m_20185_(), dz = wanted.f_82481_ - mob.m_20189_();
        if (dx * dx + dz * dz < 1.0E-7) return;
        float goal = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float delta = ((goal - mob.f_20885_) % 360.0F + 540.0F) % 360.0F - 180.0F;
        mob.m_5616_(mob.f_20885_ + Math.max(-maxYaw, Math.min(maxYaw, delta)));
    }
}
