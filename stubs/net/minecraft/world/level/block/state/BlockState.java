// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// A block as placed (this stand-in has no properties: one state per block).
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    // blocksMotion
    public boolean m_280296_() { return block.isSolid(); }
    // isFaceSturdy: full solid cubes only
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.isSolid(); }
    @Override public String toString() { return block.toString(); }
}
