// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL (not the advanced tooltips). */
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
