/*
 * Builds a translucent mesh along a trail of points and draws it at once. renderTrail finds a
 * tangent and a horizontal side vector at each point and gives each point a spindle-shaped width.
 * It then builds a flat core strip at axis height and two narrower strips raised and lowered by
 * Y_OFFSET, joined to the core by four slanted faces. addQuad splits each face into two triangles,
 * and vertex writes each corner's transformed position and its color with scaled alpha into one
 * triangle batch. The points and alpha normally come from a MagicBoltTrailManager.TrailView.
 */
package com.sellelin.evolutionarydefensetower.client.specialeffect.xbow;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 《魔能弩箭特效渲染器》魔能弩箭特效渲染器。
 * 内核采用纺锤形半径分布，侧面柱以固定比例跟随核心变化，
 * 高度方向扩展 0.2 格，整体为半透明空心圆柱。
 */
public class MagicBlotSpecialEffect {
    /* ========== 特效参数（可自由修改） ========== */
    private static final float CORE_MAX_RADIUS = 0.3f;
    /**
     * The side strips are 80% of the core width at the same point; a core half-width of 0.3 gives
     * 0.24.
     */
    private static final float SIDE_SCALE = 0.80f;
    /**
     * Applied along world Y, not along a local axis, so on a vertical trail the side strips shift
     * along the trail rather than away from it.
     */
    private static final float Y_OFFSET = 0.2f;

    /**
     * RGBA; the fourth value is multiplied by alphaMul at each vertex.
     */
    private static final float[] CORE_COLOR = {0.1f, 0.4f, 1.0f, 0.5f};
    private static final float[] SIDE_COLOR = {0.5f, 0.8f, 1.0f, 0.3f};

    /**
     * 渲染魔能弩箭的半透明尾迹。
     *
     * @param axis       轨迹轴线点数组（由 {@link MagicBoltTrailManager} 提供）
     * @param alphaMul   整体透明度倍率（0 ~ 1），新弹为 1.0
     * @param poseStack  当前 PoseStack
     */
    public static void renderTrail(Vec3[] axis, float alphaMul, PoseStack poseStack) {
        // Needs at least two points and a non-null last point; the other entries are read without
        // checks and must be non-null.
        if (axis == null || axis.length < 2 || axis[axis.length - 1] == null) return;
        int N = axis.length;

        // 检查轨迹总长度，消"点太近导致分割平面退化"的问题
        // when 起点到终点几乎重合，所有采样点都挤在一起，切面跟着点跑，无法形成筒状。
        float totalLen = 0f;
        for (int i = 0; i < N - 1; i++) {
            totalLen += (float) axis[i].m_82554_(axis[i + 1]);
        }
        // 整条轨迹总长小于 0.0001 格，视为"基本不动"，不渲染
        if (totalLen < 0.0001f) return;

        // 沿轴线计算稳定的切线与横向基向量
        Vec3[] tangent = new Vec3[N];
        Vec3[] perp = new Vec3[N];
        Vec3 up = new Vec3(0, 1, 0);
        for (int i = 0; i < N; i++) {
            Vec3 t;
            // The end points use one-sided differences and interior points use central ones; for
            // points at x = 0, 1 and 3, the middle tangent is (3,0,0) before normalizing.
            if (i == 0) t = axis[1].m_82546_(axis[0]);
            else if (i == N - 1) t = axis[N - 1].m_82546_(axis[N - 2]);
            else t = axis[i + 1].m_82546_(axis[i - 1]);
            // A zero-length tangent, from repeated points, falls back to +Z so normalizing still
            // yields a direction.
            if (t.m_82556_() < 1e-10) t = new Vec3(0, 0, 1);
            t = t.m_82541_();
            tangent[i] = t;

            // 用"上方向向量"与切线叉积，得到一个垂直于切线、同时尽量被 上方向向量 对齐的向量 perp；
            // 这样就有了一个稳定的横向基向量。
                        // 如果切线正好平行于上向量，则换一个"右向量"重新叉积，避免叉积结果为零向量的数学病态。
                        // 效果：每个切面能稳定定位横向半径，不会因为视角或轨迹方向变化而扭曲。
            Vec3 h = t.m_82537_(up);
            if (h.m_82556_() < 1e-10) h = t.m_82537_(new Vec3(1, 0, 0));
            // For t = (tx,ty,tz), t × up is (-tz,0,tx), which has no Y part, so the core strip
            // always lies flat and the side strips are separated only vertically.
            perp[i] = h.m_82541_();
        }

        // 计算每个切面的核心半径（纺锤形，两端为 0，中点最大）
        float[] radius = new float[N];
        for (int i = 0; i < N; i++) {
            // The width is 4t(1-t) times the maximum, zero at both ends; with 10 points, i = 4
            // gives t ≈ 0.444 and about 0.296, and the full 0.3 is reached only at t = 0.5, which
            // no sample hits when N is even.
            float t = (float) i / (N - 1);
            radius[i] = CORE_MAX_RADIUS * 4.0f * t * (1.0f - t);
        }

        // 构建顶点数组
        // 核心顶点（按切面半径）
        Vec3[][] core = new Vec3[N][2];
        // 侧面顶点（核心半径 × SIDE_SCALE，再加 Y 偏移）
        Vec3[][] sideP = new Vec3[N][2];
        Vec3[][] sideM = new Vec3[N][2];

        for (int i = 0; i < N; i++) {
            Vec3 p = axis[i];
            Vec3 h = perp[i];
            double r = radius[i];
            double rs = r * SIDE_SCALE;

            core[i][0] = p.m_82549_(h.m_82490_(r));
            core[i][1] = p.m_82549_(h.m_82490_(-r));
            // The offset is added after the side offset, so each side corner sits Y_OFFSET above
            // the matching core corner, pulled inward by SIDE_SCALE.
            sideP[i][0] = p.m_82549_(h.m_82490_(rs)).m_82549_(new Vec3(0, Y_OFFSET, 0));
            sideP[i][1] = p.m_82549_(h.m_82490_(-rs)).m_82549_(new Vec3(0, Y_OFFSET, 0));
            sideM[i][0] = p.m_82549_(h.m_82490_(rs)).m_82549_(new Vec3(0, -Y_OFFSET, 0));
            sideM[i][1] = p.m_82549_(h.m_82490_(-rs)).m_82549_(new Vec3(0, -Y_OFFSET, 0));
        }

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bb = tesselator.m_85915_();
        // Opens a triangle batch; its vertex format must match what vertex writes, a position
        // followed by a color.
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Each axis point is transformed by the current pose matrix as it is written, so the
        // points must be in the space that matrix expects.
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // Each segment emits 7 faces, or 14 triangles and 42 vertices; 10 points give 9 segments
        // and 378 vertices.
        for (int i = 0; i < N - 1; i++) {
            int j = i + 1;
            // 顶面（核心外壁）
            addQuad(bb, mat, core[i][0], core[i][1], core[j][1], core[j][0],
                    CORE_COLOR, CORE_COLOR, CORE_COLOR, CORE_COLOR, alphaMul);
            // 上侧面
            addQuad(bb, mat, sideP[i][0], sideP[i][1], sideP[j][1], sideP[j][0],
                    SIDE_COLOR, SIDE_COLOR, SIDE_COLOR, SIDE_COLOR, alphaMul);
            // 下侧面
            addQuad(bb, mat, sideM[i][0], sideM[i][1], sideM[j][1], sideM[j][0],
                    SIDE_COLOR, SIDE_COLOR, SIDE_COLOR, SIDE_COLOR, alphaMul);
            // 连接面（核心 → 侧面，柔和过渡）
            addQuad(bb, mat, core[i][0], sideP[i][0], sideP[j][0], core[j][0],
                    CORE_COLOR, SIDE_COLOR, SIDE_COLOR, CORE_COLOR, alphaMul);
            addQuad(bb, mat, core[i][1], sideP[i][1], sideP[j][1], core[j][1],
                    CORE_COLOR, SIDE_COLOR, SIDE_COLOR, CORE_COLOR, alphaMul);
            addQuad(bb, mat, core[i][0], sideM[i][0], sideM[j][0], core[j][0],
                    CORE_COLOR, SIDE_COLOR, SIDE_COLOR, CORE_COLOR, alphaMul);
            addQuad(bb, mat, core[i][1], sideM[i][1], sideM[j][1], core[j][1],
                    CORE_COLOR, SIDE_COLOR, SIDE_COLOR, CORE_COLOR, alphaMul);
        }

        // Finishes and draws the batch opened above; every vertex between the two calls lands in
        // this single draw.
        tesselator.m_85914_();
    }

    /* ======= 辅助方法 ======= */

    private static void addQuad(BufferBuilder bb, Matrix4f matrix,
                                Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                float[] colorA, float[] colorB, float[] colorC, float[] colorD,
                                float alphaMul) {
        // The triangles are a-b-c and a-c-d, sharing the diagonal a–c, so a, b, c and d must be
        // passed in order around the face.
        vertex(bb, matrix, a, colorA, alphaMul);
        vertex(bb, matrix, b, colorB, alphaMul);
        vertex(bb, matrix, c, colorC, alphaMul);
        vertex(bb, matrix, a, colorA, alphaMul);
        vertex(bb, matrix, c, colorC, alphaMul);
        vertex(bb, matrix, d, colorD, alphaMul);
    }

    private static void vertex(BufferBuilder bb, Matrix4f matrix,
                               Vec3 point, float[] color, float alphaMul) {
        // Alpha is scaled per vertex; a core alpha of 0.5 with alphaMul 0.4 becomes 0.2.
        bb.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(color[0], color[1], color[2], color[3] * alphaMul)
                .m_5752_();
    }
}
