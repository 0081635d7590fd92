// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.eventbus.api;

// Forge's event base, carried by the real event bus engine (net.neoforged:bus).
public class Event extends net.neoforged.bus.api.Event {
}
