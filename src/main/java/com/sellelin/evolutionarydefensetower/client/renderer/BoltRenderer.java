/*
 * Renders a bolt projectile with GeckoLib, pointing it along its velocity instead of the entity
 * yaw. While the bolt moves, yaw and pitch are computed from the velocity and stored on the
 * entity. When it is nearly still, as on impact, those stored angles are reused so it keeps its
 * last heading.
 */
package com.sellelin.evolutionarydefensetower.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BoltRenderer<T extends Bolt> extends GeoEntityRenderer<T> {

    public BoltRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context, model);
        this.shadowRadius = 0.0f;
    }

    /**
     * The superclass rotation logic is never called; the bolt is turned only by the two rotations
     * below.
     */
    @Override
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {

        Vec3 vel = animatable.getDeltaMovement();
        float yRot, xRot;

        // The threshold applies to the squared length, which matches a speed of about 0.0001, so
        // atan2 never works on a near-zero vector.
        if (vel.lengthSqr() > 1.0E-8) {
            double horiz = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
            // A velocity of (0, 0, 1) gives yaw 0 and pitch 0, and (1, 0, 0) gives yaw -90. A
            // velocity of (0, -1, 1) has horiz 1 and gives pitch +45, so downward motion yields
            // positive pitch.
            yRot = (float) Math.toDegrees(Math.atan2(-vel.x, vel.z));
            xRot = (float) Math.toDegrees(Math.atan2(-vel.y, horiz));
            // Guardamos para que el impacto no pierda orientación
            animatable.setRenderYaw(yRot);
            animatable.setRenderPitch(xRot);
        } else {
            // Sin movimiento (impacto): reutilizamos la última orientación guardada
            yRot = animatable.getRenderYaw();
            xRot = animatable.getRenderPitch();
        }

        // Yaw is negated and applied before pitch, so the pitch tilts about the already-turned X
        // axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(xRot)); // eje de inclinación
    }

    @Override
    public void render(T animatable, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Sin traslaciones extra
        super.render(animatable, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
