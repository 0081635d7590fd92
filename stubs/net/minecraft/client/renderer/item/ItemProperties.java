// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation id, ClampedItemPropertyFunction fn) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(id, fn);
        return fn;
    }

    public static ClampedItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }
}
