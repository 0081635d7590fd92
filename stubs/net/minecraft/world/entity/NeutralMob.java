// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity;

public interface NeutralMob {
    void m_6703_(LivingEntity attacker);

    void m_6710_(LivingEntity target);

    /** stopBeingAngry */
    default void m_21662_() {
        m_6703_(null);
        m_6710_(null);
    }
}
