// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

// Teams by name and which team each member is on (one team per member).
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    // addPlayerToTeam: leaves the old team first
    public boolean m_6546_(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.put(member, team);
        if (old != null) old.players.remove(member);
        team.players.add(member);
        return true;
    }

    // Stand-in: drops a member's team entry.
    public void leave(String member) {
        PlayerTeam old = teamOf.remove(member);
        if (old != null) old.players.remove(member);
    }

    public PlayerTeam m_83500_(String member) { return teamOf.get(member); }
}
