// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Blocks;

/** Now and then walks to a random spot within 10 blocks that is not water. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX, wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(60) != 0) return false;
        wantedX = mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10;
        wantedZ = mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10;
        BlockPos spot = new BlockPos((int) Math.floor(wantedX), (int) Math.floor(mob.m_20186_()), (int) Math.floor(wantedZ));
        return !mob.m_9236_().m_8055_(spot).m_60713_(Blocks.f_49990_);
    }

    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    public void m_8056_() { mob.m_21573_().m_26519_(wantedX, mob.m_20186_(), wantedZ, speedModifier); }

    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
