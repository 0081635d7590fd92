/*
 * Draws the broken shield's GeckoLib model with no shadow, turned about the vertical axis only by
 * the shield's own facing yaw.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sellelin.evolutionarydefensetower.client.model.BrokenShieldModel;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.BrokenShield;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BrokenShieldRenderer extends GeoEntityRenderer<BrokenShield> {

    public BrokenShieldRenderer(EntityRendererProvider.Context context) {
        super(context, new BrokenShieldModel());
        this.f_114477_ = 0.0F;
    }

    /**
     * No parent rotations run here, so the renderer-supplied yaw and any other built-in turning
     * are dropped; the facing yaw is negated before it is applied.
     */
    @Override
    protected void applyRotations(BrokenShield animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-animatable.getFacingYaw()));
    }
}
