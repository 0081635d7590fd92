// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    // The game bus: world, entity and tick events.
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
