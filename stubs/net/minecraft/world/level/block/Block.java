// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

// A kind of block; solid ones stop movement and rays.
public class Block {
    private final String id;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, boolean solid) { this.id = id; this.solid = solid; }

    public BlockState m_49966_() { return defaultState; }
    public boolean isSolid() { return solid; }
    @Override public String toString() { return id; }
}
