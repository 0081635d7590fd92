// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level.block;

// The host's blocks the mod and the stand-in name.
public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", false);
    public static final Block f_50069_ = new Block("minecraft:stone", true);
    public static final Block f_49990_ = new Block("minecraft:water", false);
    public static final Block f_49991_ = new Block("minecraft:lava", false);
    public static final Block f_50450_ = new Block("minecraft:magma_block", true);
}
