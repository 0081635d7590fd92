// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower first). A goal starts when it can be used and each of its flags is
 * free or held by an interruptable goal of a worse priority, which it then stops.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** Stand-in: the goals currently running. */
    public List<Goal> running() {
        return goals.stream().filter(e -> e.running).map(e -> e.goal).toList();
    }

    /** full: stop, start and tick all; otherwise tick only running goals that need every tick. */
    public void tick(boolean full) {
        List<Entry> snapshot = List.copyOf(goals);
        if (full) {
            for (Entry e : snapshot) {
                if (e.running && !e.goal.m_8045_()) stop(e);
            }
            for (Entry e : snapshot) {
                if (e.running || !canReplaceLocks(e) || !e.goal.m_8036_()) continue;
                for (Goal.Flag flag : e.goal.m_7684_()) {
                    Entry holder = locks.put(flag, e);
                    if (holder != null && holder != e && holder.running) stop(holder);
                }
                e.running = true;
                e.goal.m_8056_();
            }
        }
        for (Entry e : snapshot) {
            if (e.running && (full || e.goal.m_183429_())) e.goal.m_8037_();
        }
    }

    private boolean canReplaceLocks(Entry e) {
        for (Goal.Flag flag : e.goal.m_7684_()) {
            Entry holder = locks.get(flag);
            if (holder != null && holder.running && (!holder.goal.m_6767_() || holder.priority <= e.priority)) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.m_8041_();
        locks.values().removeIf(holder -> holder == e);
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
