// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

// Anything that stands for an item.
public interface ItemLike {
    Item m_5456_();
}
