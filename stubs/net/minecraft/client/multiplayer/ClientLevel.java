// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the world: ticks like any level, and its particles go to the particle engine. */
public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public Iterable<Entity> m_104735_() { return entities(); }

    @Override
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(type, x, y, z, dx, dy, dz);
        Minecraft.m_91087_().f_91061_.m_107370_(type, x, y, z, dx, dy, dz);
    }
}
