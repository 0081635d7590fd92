/*
 * Renders the XBow tower with GeckoLib from XBowModel at a base scale of 0.7, then adjusts it each
 * frame per entity. It applies an extra uniform factor from the tower's TOWER_SCALE value, a yaw
 * on the horizontal rotation bone and a bounded pitch on the vertical rotation bone.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sellelin.evolutionarydefensetower.client.model.XBowModel;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class XBowRenderer extends GeoEntityRenderer<XBow> {
    public XBowRenderer(EntityRendererProvider.Context context) {
        super(context, new XBowModel());
        this.f_114477_ = 1.0F;
        withScale(0.7F, 0.7F);
    }

    @Override
    public void preRender(PoseStack poseStack, XBow animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        float scale = (float) animatable.m_21133_(EDTAttributes.TOWER_SCALE.get());
        // Skipping exactly 1.0 leaves the pose untouched for unscaled towers; a value of 1.5, for
        // example, is passed as 1.5 on all three axes.
        if (scale != 1.0F) {
            poseStack.m_85841_(scale, scale, scale);
        }
        this.getGeoModel().getBone("tower_horizontal_rotation_component")
            .ifPresent(bone -> bone.setRotY(animatable.getTargetYaw()));
        // The target pitch goes to m_14036_ with the bounds -30° and 60° as radians, about -0.524
        // and 1.047, before it reaches the vertical bone.
        float pitch = Mth.m_14036_(animatable.getTargetPitch(), (float)(-Math.toRadians(30.0)), (float)Math.toRadians(60.0));

        this.getGeoModel().getBone("tower_vertical_rotation_component")
            .ifPresent(bone -> bone.setRotX(pitch));
    }
}
