// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/** Draws a block as a unit cube (0..1 on each axis), the stand-in for its baked model. */
public class BlockRenderDispatcher {
    private static final int[][] FACES = {
        {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
        Matrix4f m = poseStack.m_85850_().m_252922_();
        for (int[] face : FACES) {
            for (int c : face) {
                vc.m_252986_(m, c >> 2 & 1, c >> 1 & 1, c & 1).m_85950_(1, 1, 1, 1).m_7421_(0, 0)
                        .m_86008_(overlay).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
            }
        }
    }
}
