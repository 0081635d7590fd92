/*
 * Renders the hell tower with GeckoLib and, before each draw, adjusts the pose and two bones from
 * the entity's state. The pose gets a uniform scale from the TOWER_SCALE attribute, the 'core'
 * bone gets a per-axis stretch chosen by the client combo, and the horizontal rotation bone is set
 * to the target yaw.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sellelin.evolutionarydefensetower.client.model.HellTowerModel;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HellTowerRenderer extends GeoEntityRenderer<HellTower> {

    public HellTowerRenderer(EntityRendererProvider.Context context) {
        super(context, new HellTowerModel());
        this.f_114477_ = 1.4f;
    }

    // Escala de 'core' por combo [x, y, z]
    private static final float[][] CORE_SCALES = {
            { 1f,   1f,   1f   }, // 0
            { 1f,   1f,   1f   }, // 1
            { 1f,   1f,   1.3f }, // 2
            { 1f,   1f,   1.3f }, // 3
            { 1f,   1f,   1.3f }, // 4
            { 1f,   1f,   1.4f }, // 5
            { 1f,   1f,   1.4f }, // 6
            { 1f,   1.1f, 1.7f }, // 7
            { 1f,   1.1f, 1.7f }, // 8
            { 1f,   1.1f, 2.5f }  // 9
    };

    @Override
    public void preRender(PoseStack poseStack, HellTower animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        float towerScale = (float) animatable.m_21133_(EDTAttributes.TOWER_SCALE.get());
        // A value of exactly 1 leaves the pose stack untouched; any other value is passed to
        // m_85841_ for all three axes.
        if (towerScale != 1.0F) {
            poseStack.m_85841_(towerScale, towerScale, towerScale);
        }

        // Clamping to 0..9 keeps the index inside the ten CORE_SCALES rows: a combo of 12 uses row
        // 9, stretching the core to 1.1 on Y and 2.5 on Z, while a negative combo uses row 0, the
        // unscaled core.
        int combo = Math.max(0, Math.min(9, animatable.getClientCombo()));
        var scales = CORE_SCALES[combo];

        // Scales are rewritten on every draw, so the core follows the current combo; if the model
        // has no bone with this name, ifPresent skips it, as for the rotation bone below.
        getGeoModel().getBone("core").ifPresent(bone -> {
            bone.setScaleX(scales[0]);
            bone.setScaleY(scales[1]);
            bone.setScaleZ(scales[2]);
        });

        getGeoModel().getBone("tower_horizontal_rotation_component").ifPresent(bone -> bone.setRotY(animatable.getTargetYaw()));
    }
}
