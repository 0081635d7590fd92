// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

// A scoreboard team: a name and its members (player names or entity UUID strings).
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }
    public Collection<String> m_6809_() { return players; }
    @Override public String toString() { return name; }
}
