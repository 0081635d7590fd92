/*
 * Draws an entity as a set of block models that tumble according to its movement. Blocks are
 * registered with chained addBlock calls before rendering. On each render call the entity's stored
 * angles are advanced by its velocity, the whole group is rotated about a pivot at half of
 * yOffset, and each block is offset, centred, scaled and drawn.
 */
package com.sellelin.evolutionarydefensetower.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class BlockRenderer<E extends Entity> extends EntityRenderer<E> {

    /**
     * A block state with a uniform scale and an offset; the shorter constructors default to scale
     * 1 and no offset.
     */
    public record BlockEntry(BlockState state, float scale, Vec3 offset) {
        public BlockEntry(BlockState state) { this(state, 1f, Vec3.ZERO); }

        public BlockEntry(BlockState state, float scale) { this(state, scale, Vec3.ZERO); }
    }

    private final List<BlockEntry> blocks = new ArrayList<>();
    private final float yOffset;

    // Rotation persistence; weak keys drop the angles of gone entities
    private final Map<E, Vec3> rotationAngles = new WeakHashMap<>();
    /**
     * Radians added per render call for each unit of velocity on an axis.
     */
    private static final double ANGULAR_SPEED_FACTOR = 0.06283185307179587;

    public BlockRenderer(EntityRendererProvider.Context context, float yOffset) {
        super(context);
        this.yOffset = yOffset;
        this.shadowRadius = 0.0f;
    }

    /**
     * Each addBlock overload returns this so calls can be chained, and each uses the block's
     * default state.
     */
    public BlockRenderer<E> addBlock(Block block) {
        return addBlock(block, 1f, Vec3.ZERO);
    }

    public BlockRenderer<E> addBlock(Block block, float scale) { return addBlock(block, scale, Vec3.ZERO); }

    public BlockRenderer<E> addBlock(Block block, float scale, Vec3 offset) {
        blocks.add(new BlockEntry(block.defaultBlockState(), scale, offset));
        return this;
    }

    @Override
    public void render(E entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // With no blocks nothing is drawn and the stored angles are not advanced.
        if (blocks.isEmpty()) return;

        // Angles accumulate per entity across render calls; an entity seen for the first time
        // starts at zero.
        Vec3 currentAngles = rotationAngles.getOrDefault(entity, Vec3.ZERO);

        // Delta rotation: inverse axis of velocity, speed ∝ velocity
        Vec3 vel = entity.getDeltaMovement();
        // Each axis turns opposite to the velocity on that axis: a velocity of (0.5, 0, 0)
        // subtracts about 0.0314 rad from the X angle on every render call.
        double angVelX = -vel.x * ANGULAR_SPEED_FACTOR;
        double angVelY = -vel.y * ANGULAR_SPEED_FACTOR;
        double angVelZ = -vel.z * ANGULAR_SPEED_FACTOR;

        double newX = currentAngles.x + angVelX;
        double newY = currentAngles.y + angVelY;
        double newZ = currentAngles.z + angVelZ;
        // wrap angles
        newX %= (2 * Math.PI);
        newY %= (2 * Math.PI);
        newZ %= (2 * Math.PI);

        currentAngles = new Vec3(newX, newY, newZ);
        rotationAngles.put(entity, currentAngles);

        // The outer push, popped at the end, contains the group rotations. They are applied in X,
        // Y, Z order about (0, yOffset/2, 0), the height where each block is centred below, so the
        // blocks spin in place; zero angles are skipped.
        poseStack.pushPose();
        // Rotacion en ejes globales
        if (newX != 0)
            poseStack.rotateAround(Axis.XP.rotation((float) newX), 0, yOffset / 2, 0);
        if (newY != 0)
            poseStack.rotateAround(Axis.YP.rotation((float) newY), 0, yOffset / 2, 0);
        if (newZ != 0)
            poseStack.rotateAround(Axis.ZP.rotation((float) newZ), 0, yOffset / 2, 0);

        // Render each block scaled and translated
        for (BlockEntry entry : blocks) {
            poseStack.pushPose();
            poseStack.translate(entry.offset.x, entry.offset.y, entry.offset.z);
            // Centrar antes de escalar, con translacion vertical ajustable
            float half = entry.scale / 2f;
            // With scale 0.5, half is 0.25 and the shift is (-0.25, yOffset/2 - 0.25, -0.25), so
            // the unit block model, once scaled, spans -0.25..0.25 around the pivot height.
            poseStack.translate(-half, yOffset / 2 - half, -half);
            poseStack.scale(entry.scale, entry.scale, entry.scale);

            Minecraft.getInstance().getBlockRenderer()
                    .renderSingleBlock(entry.state, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
            // Popping per block keeps one entry's offset and scale from carrying into the next.
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(E entity) { return null; }
}
