// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.particle;

public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");
    private final String name;

    private ParticleRenderType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
