/*
 * Renders the X-bow tower with GeckoLib at 0.7 scale and aims it before each draw. The horizontal
 * rotation bone takes the target yaw. The vertical rotation bone takes the target pitch, clamped
 * to a limited range.
 */
package com.sellelin.evolutionarydefensetower.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sellelin.evolutionarydefensetower.client.model.XBowModel;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class XBowRenderer extends GeoEntityRenderer<XBow> {

    public XBowRenderer(EntityRendererProvider.Context context) {
        super(context, new XBowModel());
        this.shadowRadius = 1.0f;

        // Shrinks the rendered model to 0.7 of its size in width and height.
        this.withScale(0.7f, 0.7f);
    }

    @Override
    public void preRender(PoseStack poseStack, XBow animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, int color) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, color);

        // Yaw horizontal
        getGeoModel().getBone("tower_horizontal_rotation_component").ifPresent(bone -> bone.setRotY(animatable.getTargetYaw()));

        // Pitch vertical, limitado
        float pitchRange = (float)(Math.PI / 3);
        // The clamp range is asymmetric, [-π/6, π/3]: a target pitch of 1.5 rad becomes about
        // 1.047, and -1 becomes about -0.524.
        float pitch = Mth.clamp(animatable.getTargetPitch(), -pitchRange / 2, pitchRange);
        getGeoModel().getBone("tower_vertical_rotation_component").ifPresent(bone -> bone.setRotX(pitch));
    }
}
