// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Per frame: bones back to the file pose, preRender (scale), applyRotations, the animation
 * controllers, then every cube of every bone as quads (pivot, rotation Z-Y-X, scale).
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final int[][] FACES = {
        {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    protected final GeoModel<T> model;
    protected float scaleWidth = 1, scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    public GeoEntityRenderer<T> withScale(float width, float height) {
        scaleWidth = width;
        scaleHeight = height;
        return this;
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return model.getTextureResource(entity); }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        ResourceLocation texture = m_5478_(entity);
        try {
            GeoModel.open(texture).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        poseStack.m_85836_();
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        baked.resetBones();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(texture));
        preRender(poseStack, entity, baked, buffer, vc, false, partialTick, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        double tick = entity.m_9236_().m_46467_() + partialTick;
        applyRotations(entity, poseStack, (float) tick, yaw, partialTick);
        // Moving: it went somewhere along the ground in its last tick.
        double dx = entity.m_20185_() - entity.f_19854_, dz = entity.m_20189_() - entity.f_19856_;
        // Moving here means a squared horizontal step above 1.0E-6 since the last tick, while
        // GeckoLib decides it from the limb swing amount.
        boolean moving = dx * dx + dz * dz > 1.0E-6;
        model.handleAnimations(entity, entity.m_19879_(), new AnimationState<>(entity, 0, 0, partialTick, moving), tick);
        for (GeoBone bone : baked.topLevelBones()) renderBone(poseStack, bone, vc, light);
        poseStack.m_85849_();
    }

    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
            VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        poseStack.m_85841_(scaleWidth, scaleHeight, scaleWidth);
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the yaw turn is applied, while GeckoLib's version also tips dying entities over and
        // handles sleeping and other special poses.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    private void renderBone(PoseStack poseStack, GeoBone bone, VertexConsumer vc, int light) {
        float[] p = bone.getPivot();
        poseStack.m_85836_();
        poseStack.m_252880_(p[0] / 16, p[1] / 16, p[2] / 16);
        poseStack.m_252781_(Axis.f_252403_.m_252961_(bone.getRotZ()));
        poseStack.m_252781_(Axis.f_252436_.m_252961_(bone.getRotY()));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(bone.getRotX()));
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.m_252880_(-p[0] / 16, -p[1] / 16, -p[2] / 16);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        for (float[] c : bone.getCubes()) {
            for (int[] face : FACES) {
                for (int k : face) {
                    // Every vertex gets UV 0,0, white colour and an upward normal, while GeckoLib
                    // writes each cube face's own UVs and normal.
                    vc.m_252986_(m, (c[0] + (k >> 2 & 1) * c[3]) / 16, (c[1] + (k >> 1 & 1) * c[4]) / 16,
                            (c[2] + (k & 1) * c[5]) / 16).m_85950_(1, 1, 1, 1).m_7421_(0, 0)
                            .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
                }
            }
        }
        for (GeoBone child : bone.getChildBones()) renderBone(poseStack, child, vc, light);
        poseStack.m_85849_();
    }
}
