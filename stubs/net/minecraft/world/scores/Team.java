// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.scores;

// A team as entities see it.
public abstract class Team {
    public abstract String m_5758_();
}
