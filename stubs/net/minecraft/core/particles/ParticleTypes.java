// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.core.particles;

// The host's particle types the mod names.
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = make("flame");
    public static final SimpleParticleType f_123745_ = make("soul_fire_flame");
    public static final SimpleParticleType f_123756_ = make("electric_spark");
    public static final SimpleParticleType f_123762_ = make("smoke");
    public static final SimpleParticleType f_123796_ = make("flash");
    public static final SimpleParticleType f_123812_ = make("explosion");
    public static final SimpleParticleType f_123813_ = make("explosion_emitter");
    public static final SimpleParticleType f_175834_ = make("small_flame");

    private static SimpleParticleType make(String name) { return new SimpleParticleType(false, "minecraft:" + name); }
}
