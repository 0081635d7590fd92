// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core.particles;

// A particle type without options: the type is its own options.
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final String name;

    public SimpleParticleType(boolean overrideLimiter) { this(overrideLimiter, null); }
    SimpleParticleType(boolean overrideLimiter, String name) { super(overrideLimiter); this.name = name; }

    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public String toString() { return name != null ? name : super.toString(); }
}
