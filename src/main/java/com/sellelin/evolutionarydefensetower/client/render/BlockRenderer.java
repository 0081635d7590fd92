package com.sellelin.evolutionarydefensetower.client.render;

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

/**
 * Draws a list of block states around an entity and spins them by an angle built up from its
 * velocity. The angle is kept per entity in this renderer instance until the entity is gone.
 */
public class BlockRenderer<E extends Entity> extends EntityRenderer<E> {

    private final List<BlockEntry> blocks = new ArrayList<>();
    /**
     * Both the rotation pivot and the vertical centre of every block sit at yOffset / 2.
     */
    private final float yOffset;
    /** Accumulated rotation angles (in radians) per entity; weak keys drop those of gone entities. */
    private final Map<E, Vec3> rotationAngles = new WeakHashMap<>();

    /** Radians of rotation per unit of velocity, applied each frame. */
    private static final double ANGULAR_SPEED_FACTOR = 0.06283185307179587;

    /**
     * The shorter constructors default to scale 1 and offset Vec3.f_82478_.
     */
    public record BlockEntry(BlockState state, float scale, Vec3 offset) {
        public BlockEntry(BlockState state) {
            this(state, 1.0F, Vec3.f_82478_);
        }

        public BlockEntry(BlockState state, float scale) {
            this(state, scale, Vec3.f_82478_);
        }
    }

    public BlockRenderer(EntityRendererProvider.Context context, float yOffset) {
        super(context);
        this.yOffset = yOffset;
        // Disable drop shadow
        this.f_114477_ = 0.0F;
    }

    public BlockRenderer<E> addBlock(Block block) {
        return this.addBlock(block, 1.0F, Vec3.f_82478_);
    }

    public BlockRenderer<E> addBlock(Block block, float scale) {
        return this.addBlock(block, scale, Vec3.f_82478_);
    }

    /**
     * Entries are drawn in the order they were added. Returning this lets the calls be chained at
     * registration.
     */
    public BlockRenderer<E> addBlock(Block block, float scale, Vec3 offset) {
        this.blocks.add(new BlockEntry(block.m_49966_(), scale, offset));
        return this;
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void m_7392_(E entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // Returning here means no angle is stored for an entity while the list is empty.
        if (this.blocks.isEmpty()) return;

        // The first frame of an entity starts from zero angles.
        Vec3 currentAngles = this.rotationAngles.getOrDefault(entity, Vec3.f_82478_);

        // Update accumulated rotation based on current velocity.
        // Negating velocity reverses spin direction.
        Vec3 vel = entity.m_20184_();
        // With the factor 2π/100, a speed of 1 on one axis adds 0.0628 rad per render, which is
        // one full turn every 100 renders.
        double angVelX = -vel.f_82479_ * ANGULAR_SPEED_FACTOR;
        double angVelY = -vel.f_82480_ * ANGULAR_SPEED_FACTOR;
        double angVelZ = -vel.f_82481_ * ANGULAR_SPEED_FACTOR;

        double newX = currentAngles.f_82479_ + angVelX;
        double newY = currentAngles.f_82480_ + angVelY;
        double newZ = currentAngles.f_82481_ + angVelZ;

        // Wrap into (-2π, 2π)
        double tau = Math.PI * 2;
        newX %= tau;
        newY %= tau;
        newZ %= tau;

        Vec3 newAngles = new Vec3(newX, newY, newZ);
        this.rotationAngles.put(entity, newAngles);

        // This is balanced by the m_85849_ call at the end of the method. Any early return must
        // come before it.
        poseStack.m_85836_();

        // Apply accumulated rotation around the center of the model (0, yOffset/2, 0)
        if (newX != 0)
            poseStack.m_272245_(Axis.f_252529_.m_252961_((float) newX), 0f, yOffset / 2, 0f);
        // The rotations are applied X, then Y, then Z. Changing this order changes the final
        // orientation, because rotations do not commute.
        if (newY != 0)
            poseStack.m_272245_(Axis.f_252436_.m_252961_((float) newY), 0f, yOffset / 2, 0f);
        if (newZ != 0)
            poseStack.m_272245_(Axis.f_252403_.m_252961_((float) newZ), 0f, yOffset / 2, 0f);

        for (BlockEntry entry : this.blocks) {
            poseStack.m_85836_();
            // The offset is applied before the scale, so it is in unscaled units.
            poseStack.m_85837_(entry.offset.f_82479_, entry.offset.f_82480_, entry.offset.f_82481_);

            float half = entry.scale / 2F;
            // This centres a unit block on x/z and puts its middle at yOffset / 2. For example,
            // with scale 0.5 and yOffset 0.5: half = 0.25, the shift is (-0.25, 0, -0.25), and the
            // block spans y 0..0.5 around the pivot at 0.25.
            poseStack.m_252880_(-half, yOffset / 2 - half, -half);
            poseStack.m_85841_(entry.scale, entry.scale, entry.scale);

            Minecraft.m_91087_().m_91289_().m_110912_(
                    entry.state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);

            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(E entity) {
        return null;
    }
}
