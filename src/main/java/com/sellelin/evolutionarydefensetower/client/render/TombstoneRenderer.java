/*
 * Renders the tombstone with its GeckoLib model and a 0.6 shadow, and hands the parent rotation
 * the tombstone's own facing angle in place of the renderer-supplied yaw.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sellelin.evolutionarydefensetower.client.model.TombstoneModel;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Decoration tombstone. The model is rotated by the entity's facing plus FACING_OFFSET.
 */
public class TombstoneRenderer extends GeoEntityRenderer<Tombstone> {

    /** Rotation offset added to getFacingDegrees(). */
    private static final float FACING_OFFSET = 0.0f;

    public TombstoneRenderer(EntityRendererProvider.Context context) {
        super(context, new TombstoneModel());
        this.f_114477_ = 0.6F;
    }

    @Override
    protected void applyRotations(Tombstone animatable, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick) {
        // The incoming rotationYaw is discarded, but the parent's remaining rotation steps still
        // run with the substituted angle. With FACING_OFFSET at 0, a facing of 90 degrees is
        // passed on as 90.
        super.applyRotations(animatable, poseStack, ageInTicks,
                animatable.getFacingDegrees() + FACING_OFFSET, partialTick);
    }
}
