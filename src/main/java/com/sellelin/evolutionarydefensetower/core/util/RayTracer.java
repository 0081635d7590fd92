/*
 * Classifies line of sight from an observer to a target using up to two block ray casts on the
 * observer's level. The first cast ignores fluids and the second includes them.
 * FactionIdentifier.isTargetable treats only SOLID_BLOCKED as blocking.
 */
package com.sellelin.evolutionarydefensetower.core.util;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 视线阻挡检测：从观察者眼睛位置（塔使用其塔眼位置）到目标碰撞箱中心做射线检测，
 * 区分固体方块遮挡与流体遮挡。
 */
public final class RayTracer {

    private RayTracer() {}

    /** 视线检测结果。 */
    public enum SightStatus {
        /** 无遮挡。 */
        VISIBLE,
        /** 仅被流体遮挡。 */
        FLUID_BLOCKED,
        /** 被固体方块遮挡。 */
        SOLID_BLOCKED
    }

    /**
     * 检查观察者是否能看到目标。
     *
     * @param target 目标（取其碰撞箱中心）
     * @param observer 观察者（塔或其他实体）
     */
    public static SightStatus checkSight(LivingEntity target, LivingEntity observer) {
        Level level = observer.m_9236_();
        Vec3 start = observer instanceof BaseTower baseTower
                ? baseTower.getTowerEyePosition()
                : observer.m_146892_();
        // The ray ends at the center of the target's box, so a target whose center is hidden
        // counts as blocked even if its edges show.
        Vec3 end = target.m_20191_().m_82399_();

        ClipContext solidContext = new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, observer);
        BlockHitResult solidHit = level.m_45547_(solidContext);
        // Any non-MISS result means a block collider lies on the segment, so the fluid pass is
        // skipped.
        if (solidHit.m_6662_() != HitResult.Type.MISS) {
            return SightStatus.SOLID_BLOCKED;
        }

        // 固体无遮挡时再检测流体
        ClipContext fluidContext = new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, observer);
        BlockHitResult fluidHit = level.m_45547_(fluidContext);
        // Fluid.ANY adds fluids as hits; since the collider-only pass already missed, a hit here
        // can only be a fluid.
        return fluidHit.m_6662_() == HitResult.Type.MISS ? SightStatus.VISIBLE : SightStatus.FLUID_BLOCKED;
    }

}
