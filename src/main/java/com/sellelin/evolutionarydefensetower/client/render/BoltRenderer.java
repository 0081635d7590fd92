/*
 * Turns a bolt's velocity into yaw and pitch and rotates its GeckoLib model by them, so the bolt
 * points along its flight. The angles are stored on the bolt, so a bolt that stops moving keeps
 * its last orientation.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for bolt projectiles.
 * Orients the model to face the direction of travel.
 */
public class BoltRenderer<T extends Bolt> extends GeoEntityRenderer<T> {

    public BoltRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context, model);
        // Disable drop shadow
        this.f_114477_ = 0.0F;
    }

    @Override
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        Vec3 vel = animatable.m_20184_();
        float yaw;
        float pitch;
        // Below a squared speed of 1e-8 the direction cannot be trusted, so the stored angles are
        // reused.
        if (vel.m_82556_() > 1.0e-8) {
            double horiz = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
            // Velocity (1, 0, 0) gives yaw atan2(-1, 0) = -90 degrees, and a straight drop (0, -1,
            // 0) gives pitch atan2(1, 0) = 90 degrees.
            yaw = (float) Math.toDegrees(Math.atan2(-vel.f_82479_, vel.f_82481_));
            pitch = (float) Math.toDegrees(Math.atan2(-vel.f_82480_, horiz));
            animatable.setRenderYaw(yaw);
            animatable.setRenderPitch(pitch);
        } else {
            // No meaningful velocity - reuse last known orientation
            yaw = animatable.getRenderYaw();
            pitch = animatable.getRenderPitch();
        }
        // Yaw is applied first, so the pitch tilt happens in the already turned frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
    }
}
