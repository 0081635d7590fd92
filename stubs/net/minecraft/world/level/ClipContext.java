// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// A ray from one point to another and what blocks it: solid blocks, and fluids when asked.
public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid { NONE, ANY }

    final Vec3 from, to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.fluid = fluid;
    }

    boolean stops(BlockState state) {
        return state.m_280296_() || fluid == Fluid.ANY && (state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_));
    }
}
