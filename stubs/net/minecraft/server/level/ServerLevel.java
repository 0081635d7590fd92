// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

// The server's world: a flat empty one (see Level). Lookups skip removed entities, as they leave at once.
public class ServerLevel extends Level {
    public ServerLevel() { super(false); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    // sendParticles: recorded with the spread as dx, dy, dz; returns how many were sent
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(type, x, y, z, dx, dy, dz, count));
        return count;
    }
}
