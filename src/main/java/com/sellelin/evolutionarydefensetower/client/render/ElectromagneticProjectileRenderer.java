package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.ElectromagneticProjectile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws three open-ended textured layers, each stretched along the direction of motion. The layout
 * of each layer comes from a per-UUID random seed and is kept until the entity is gone.
 */
public class ElectromagneticProjectileRenderer extends EntityRenderer<ElectromagneticProjectile> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evolutionarydefensetower", "textures/entity/electromagnetic_projectile.png");

    // Each layer is drawn as a cube whose half-size is BASE_HALF * sizes[axis].
    private static final float BASE_HALF = 0.3F;

    private static final float SPIN_SPEED = 0.05F;

    private static final float MAX_STRETCH_SPEED = 3.0F;

    // Each layer extends MAX_STRETCH[oi] * speedFactor along the direction of motion.
    // When speed = 0 there is no stretch.
    private static final float[] MAX_STRETCH = {2.0F, 1.5F, 1.2F};

    // White tint applied to all faces
    private static final float CR = 1.0F, CG = 1.0F, CB = 1.0F, CA = 1.0F;

    private final Map<ElectromagneticProjectile, ChargeConfig> configs = new WeakHashMap<>();

    /**
     * sizes is a shuffle of {0.8, 1.0, 1.2}, so every axis gets a distinct size. order is a
     * permutation of 0..2. Each layer uses exactly four dir flags, one per face.
     */
    private static final class ChargeConfig {
        final float[] sizes = new float[3];
        final int[]   order = new int[3];
        final boolean[][] dir = new boolean[3][4];

        /**
         * The same seed always yields the same layout. Reordering the shuffle or nextBoolean calls
         * would change which layout a given seed produces.
         */
        ChargeConfig(long seed) {
            Random r = new Random(seed);

            List<Float> sz = new ArrayList<>(Arrays.asList(0.8F, 1.0F, 1.2F));
            Collections.shuffle(sz, r);
            sizes[0] = sz.get(0); sizes[1] = sz.get(1); sizes[2] = sz.get(2);

            List<Integer> or = new ArrayList<>(Arrays.asList(0, 1, 2));
            Collections.shuffle(or, r);
            order[0] = or.get(0); order[1] = or.get(1); order[2] = or.get(2);

            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 4; j++)
                    dir[i][j] = r.nextBoolean();
        }
    }

    private ChargeConfig config(ElectromagneticProjectile entity) {
        // The seed is derived only from the UUID. An entity therefore keeps the same look across
        // frames and if this entry is recreated.
        UUID id = entity.m_20148_();
        return configs.computeIfAbsent(entity, k -> new ChargeConfig(
                id.getLeastSignificantBits() ^ id.getMostSignificantBits()));
    }

    public ElectromagneticProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Disable drop shadow
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(ElectromagneticProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {

        ChargeConfig cfg = config(entity);

        // Adding partialTicks makes the scroll move smoothly between ticks. The two render types
        // use opposite offsets, so faces scroll in opposite directions.
        float t = (entity.m_9236_().m_46467_() + partialTicks) * SPIN_SPEED;
        RenderType rtCW  = RenderType.m_110436_(TEXTURE, t, t);
        RenderType rtCCW = RenderType.m_110436_(TEXTURE, -t, -t);

        Vec3 vel = entity.m_20184_();
        double speed = vel.m_82553_();
        // Near zero speed this falls back to +Z to avoid normalising a tiny vector. speedFactor is
        // then about 0, so there is no stretch.
        Vec3 dir = (speed > 1e-4) ? vel.m_82541_() : new Vec3(0, 0, 1);
        // speedFactor lies in [0, 1]. A speed of 1.5 gives 0.5, and any speed of 3 or more gives
        // 1.
        float speedFactor = (float) Math.min(speed, MAX_STRETCH_SPEED) / MAX_STRETCH_SPEED;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, entity.m_20206_() * 0.5F, 0.0);

        // Maps local +Z onto the direction of travel, so the Z stretch below follows the motion.
        poseStack.m_252781_(new Quaternionf().rotationTo(
                new Vector3f(0, 0, 1),
                new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)));

        for (int oi = 0; oi < 3; oi++) {
            int   axis       = cfg.order[oi];
            float half       = BASE_HALF * cfg.sizes[axis];

            // rotAxis = the axis whose faces are not drawn for this layer
            int rotAxis = (axis == 0) ? 1 : (axis == 1) ? 0 : 2;

            // Stretch along the direction of motion.
            float extra = MAX_STRETCH[oi] * speedFactor;
            // The total length becomes 2·half + extra. For example, half 0.3 and extra 2.0 give
            // scaleZ = 1 + 2/0.6 ≈ 4.33, and 0.6 × 4.33 = 2.6.
            float scaleZ = 1.0F + extra / (2.0F * half);
            poseStack.m_85836_();
            // The shift is applied before the scale, so the front face stays at +half. The added
            // length trails behind, to -half - extra.
            poseStack.m_85837_(0.0, 0.0, -extra * 0.5);
            poseStack.m_85841_(1.0F, 1.0F, scaleZ);
            drawAxisLayer(poseStack, bufferSource, rotAxis, half, cfg.dir[axis], rtCW, rtCCW);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    /**
     * Draws the four faces normal to the two axes other than {@code rotAxis};
     * the faces normal to {@code rotAxis} are skipped.
     */
    private void drawAxisLayer(PoseStack pose, MultiBufferSource buffer,
                               int rotAxis, float half, boolean[] faceDir,
                               RenderType rtCW, RenderType rtCCW) {
        // a and b become the two axes other than rotAxis, in ascending order.
        int a = -1, b = -1;
        for (int i = 0; i < 3; i++) {
            if (i == rotAxis) continue;
            if (a < 0) a = i; else b = i;
        }
        int[] normals = {a, b};
        int face = 0;
        for (int nAxis : normals) {
            for (int s = -1; s <= 1; s += 2) {
                // The four flags are consumed in this order: axis a at -1, a at +1, b at -1, b at
                // +1.
                boolean cw = faceDir[face++];
                VertexConsumer vc = buffer.m_6299_(cw ? rtCW : rtCCW);
                int vAxis = (normals[0] == nAxis) ? normals[1] : normals[0];
                // uAxis = rotAxis (full diameter), vAxis = the other extent axis (full width)
                drawFace(pose, vc, nAxis, s, rotAxis, vAxis, half);
            }
        }
    }

    private void drawFace(PoseStack pose, VertexConsumer vc,
                          int nAxis, int s, int uAxis, int vAxis, float half) {
        float[] n = unit(nAxis, s);
        float[] u = unit(uAxis, 1);
        float[] v = unit(vAxis, 1);

        // The face centre lies at distance half along its outward normal.
        float cx = n[0] * half;
        float cy = n[1] * half;
        float cz = n[2] * half;

        int[][] c = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

        Matrix4f mat = pose.m_85850_().m_252922_();
        for (int i = 0; i < 4; i++) {
            float su = c[i][0], sv = c[i][1];
            float x = cx + u[0]*su*half + v[0]*sv*half;
            float y = cy + u[1]*su*half + v[1]*sv*half;
            float z = cz + u[2]*su*half + v[2]*sv*half;
            vc.m_252986_(mat, x, y, z)
              .m_85950_(CR, CG, CB, CA)
              .m_7421_(uv[i][0], uv[i][1])
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(15728880)
              .m_5601_(n[0], n[1], n[2])
              .m_5752_();
        }
    }

    /** Returns a unit vector in the chosen axis direction. */
    private static float[] unit(int axis, int sign) {
        // sign is only ever ±1 here, so the vector has unit length.
        float[] v = {0, 0, 0};
        v[axis] = sign;
        return v;
    }

    @Override
    public ResourceLocation m_5478_(ElectromagneticProjectile entity) {
        return TEXTURE;
    }
}
