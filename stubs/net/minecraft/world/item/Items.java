// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties(), "item.minecraft.air");
    public static final Item f_42412_ = new Item(new Item.Properties(), "item.minecraft.arrow");
}
