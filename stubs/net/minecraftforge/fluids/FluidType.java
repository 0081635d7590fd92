// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.fluids;

// A kind of fluid; the stand-in world holds no fluids, so nothing is pushed by one.
public class FluidType {
}
