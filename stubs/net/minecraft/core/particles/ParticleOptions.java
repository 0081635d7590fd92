// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core.particles;

// What a particle call names: its type (and any options).
public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
