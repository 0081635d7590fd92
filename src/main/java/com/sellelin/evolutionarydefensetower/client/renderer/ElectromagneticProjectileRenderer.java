package com.sellelin.evolutionarydefensetower.client.renderer;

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
 * Renderer DINÁMICO estilo "energy swirl" sobre un prisma centrado en el origen.
 * - SIEMPRE orientado en la dirección del movimiento.
 * - El prisma se estira en Z según la velocidad.
 * - Texturas superpuestas en cada eje con orden/tamaño/sentido aleatorio por id (estables).
 */
public class ElectromagneticProjectileRenderer extends EntityRenderer<ElectromagneticProjectile> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "evolutionarydefensetower", "textures/entity/electromagnetic_projectile.png");

    // Medio lado base del prisma
    private static final float BASE_HALF = 0.3f;

    // Animación de UV de la textura energy swirl
    private static final float SPIN_SPEED = 0.05f;

    // Estiramiento en Z al moverse rápido
    private static final float MAX_STRETCH_SPEED = 3.0f;   // velocidad a la que se estira al máximo
    private static final float[] MAX_STRETCH = { 2.0f, 1.5f, 1.2f }; // extra por capa (índice de orden de la capa)

    // Color base (usamos blanco para ver la textura tal cual)
    private static final float CR = 1f, CG = 1f, CB = 1f, CA = 1f;

    /**
     * Per-entity layout derived from a fixed seed, so an entity looks the same on every frame. The
     * draw order is sizes, then order, then directions. Changing that sequence changes every
     * entity's appearance.
     */
    private static final class ChargeConfig {
        final float[] sizes = new float[3];            // multiplicadores de tamaño por eje (X,Y,Z)
        final int[]   order = new int[3];              // orden que se superponen (iterando)
        final boolean[][] dir = new boolean[3][4];     // [axis][face] -> true=CW (+dt), false=CCW (-dt)

        ChargeConfig(long seed) {
            Random r = new Random(seed);
            // tamaños (0.8, 1.0, 1.2)
            List<Float> sz = new ArrayList<>(Arrays.asList(0.8f, 1.0f, 1.2f));
            Collections.shuffle(sz, r);
            sizes[0] = sz.get(0); sizes[1] = sz.get(1); sizes[2] = sz.get(2);

            // orden de capas
            List<Integer> or = new ArrayList<>(Arrays.asList(0, 1, 2));
            Collections.shuffle(or, r);
            order[0] = or.get(0); order[1] = or.get(1); order[2] = or.get(2);

            // direcciones por eje
            for (int a = 0; a < 3; a++) for (int f = 0; f < 4; f++) dir[a][f] = r.nextBoolean();
        }
    }

    // Weak keys drop an entity's layout once the entity is gone.
    private final Map<ElectromagneticProjectile, ChargeConfig> configs = new WeakHashMap<>();

    public ElectromagneticProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0f;
    }

    private ChargeConfig config(ElectromagneticProjectile entity) {
        // The seed XORs the two UUID halves, so equal UUIDs always share one layout.
        UUID id = entity.getUUID();
        return configs.computeIfAbsent(entity, k -> new ChargeConfig(id.getLeastSignificantBits() ^ id.getMostSignificantBits()));
    }

    @Override
    public void render(ElectromagneticProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        final ChargeConfig cfg = config(entity);

        // UV en movimiento según el tiempo del mundo
        float t = (entity.level().getGameTime() + partialTicks) * SPIN_SPEED;
        // The two render types scroll in opposite directions. Each face picks one through its dir
        // flag.
        RenderType rtCW  = RenderType.energySwirl(TEXTURE,  t,  t);
        RenderType rtCCW = RenderType.energySwirl(TEXTURE, -t, -t);

        // Dir y velocidad → estiramiento
        final Vec3 vel = entity.getDeltaMovement();
        final double speed = vel.length();
        // When nearly stationary, the projectile points along +Z so normalize never divides by
        // zero.
        final Vec3 dir = speed > 1.0e-4 ? vel.normalize() : new Vec3(0, 0, 1);
        // Clamped to 0..1. Example: a speed of 1.5 gives 0.5, and anything at or above 3 gives 1.
        final float speedFactor = (float) Math.min(speed, MAX_STRETCH_SPEED) / MAX_STRETCH_SPEED;

        poseStack.pushPose();

        // (0,0,0) del modelo centrado en Y, rota Z → dir, y escala Z
        poseStack.translate(0.0, entity.getBbHeight() * 0.5f, 0.0);
        // Turns the model's +Z onto the direction of motion.
        poseStack.mulPose(new Quaternionf().rotationTo(new Vector3f(0, 0, 1), new Vector3f((float) dir.x, (float) dir.y, (float) dir.z)));

        // Capas por eje
        for (int oi = 0; oi < 3; oi++) {
            // oi is the draw position and axis is the layer being drawn. Sizes and face directions
            // are indexed by axis, while MAX_STRETCH is indexed by oi.
            int axis = cfg.order[oi];                 // eje de la capa
            float half = BASE_HALF * cfg.sizes[axis]; // medio-lado de la capa
            // Axes 0 and 1 swap and 2 stays, which gives the axis the four side faces wrap around.
            int rotAxis = (axis == 0) ? 1 : (axis == 1) ? 0 : 2;

            // Estiramiento extra solo en Z
            float extra = MAX_STRETCH[oi] * speedFactor;          // capas más chicas se estiran más
            // Lengthens the layer from 2*half to 2*half + extra. Example: half 0.3 with extra 2.0
            // gives scaleZ ≈ 4.33, a length of 2.6.
            float scaleZ = 1f + (extra / (2f * half));            // transforma extra en escala relativa

            // Desplazar para que el estiramiento quede hacia atrás
            poseStack.pushPose();
            // The shift is applied before the scale, so the z range becomes [-half - extra, half].
            // The front face stays put and all the stretch trails behind.
            poseStack.translate(0, 0, -extra * 0.5f);
            poseStack.scale(1f, 1f, scaleZ);

            drawAxisLayer(poseStack, buffer, rotAxis, half, cfg.dir[axis], rtCW, rtCCW);
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /** Dibuja las cuatro caras alrededor de rotAxis; cada cara usa el RT indicado por faceDir. */
    private void drawAxisLayer(PoseStack pose, MultiBufferSource buffer, int rotAxis,
                               float half, boolean[] faceDir, RenderType rtCW, RenderType rtCCW) {
        // normales a usar
        int a = -1, b = -1;
        // a and b are the two axes other than rotAxis, in ascending order. No faces are drawn on
        // rotAxis itself.
        for (int i = 0; i < 3; i++) if (i != rotAxis) { if (a < 0) a = i; else b = i; }
        int[] normals = { a, b };

        int face = 0;
        for (int nAxis : normals) {
            // -n y +n
            for (int s = -1; s <= 1; s += 2) {
                // The face index runs 0..3 across both normals and both signs, matching the four
                // flags per axis.
                boolean cw = faceDir[face++];
                VertexConsumer vc = buffer.getBuffer(cw ? rtCW : rtCCW);
                int vAxis = (normals[0] == nAxis) ? normals[1] : normals[0]; // la otra normal = V
                drawFace(pose, vc, nAxis, s, rotAxis, vAxis, half);
            }
        }
    }

    /** Quad [-half..half]^2 sobre el plano (nAxis=±half, uAxis, vAxis). */
    private void drawFace(PoseStack pose, VertexConsumer vc, int nAxis, int s, int uAxis, int vAxis, float half) {
        // normal + base (centrada en origen)
        float[] n = unit(nAxis, s);
        float[] u = unit(uAxis, 1);
        float[] v = unit(vAxis, 1);

        float cx = n[0]*half, cy = n[1]*half, cz = n[2]*half;

        // esquinas y UV del quad
        int[][] c   = new int[][]{{-1,-1},{1,-1},{1,1},{-1,1}};
        // Each corner of c maps to the matching UV corner, so the whole texture covers every face.
        float[][] uv= new float[][]{{0,0},{1,0},{1,1},{0,1}};

        Matrix4f mat = pose.last().pose();
        for (int i = 0; i < 4; i++) {
            float su = c[i][0], sv = c[i][1];
            float x = cx + u[0]*su*half + v[0]*sv*half;
            float y = cy + u[1]*su*half + v[1]*sv*half;
            float z = cz + u[2]*su*half + v[2]*sv*half;

            vc.addVertex(mat, x, y, z)
                    .setColor(CR, CG, CB, CA)
                    .setUv(uv[i][0], uv[i][1])
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(0x00F000F0) // full bright
                    .setNormal(n[0], n[1], n[2]);
        }
    }

    /**
     * One-hot vector along axis with the given sign.
     */
    private static float[] unit(int axis, int sign) {
        float[] v = new float[3];
        v[axis] = sign;
        return v;
    }

    @Override
    public ResourceLocation getTextureLocation(ElectromagneticProjectile entity) {
        return TEXTURE;
    }
}
