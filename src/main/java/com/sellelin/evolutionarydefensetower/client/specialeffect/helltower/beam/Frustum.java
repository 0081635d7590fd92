package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * A single truncated-cone laser segment.
 *
 * <p>The cone axis goes from {@link #start} to {@link #end}.
 * {@link #bottomRadius} is the start-cap radius; {@link #topRadius} is the
 * end-cap radius.
 */
public class Frustum {

    // -------------------------------------------------------------------------
    private Vec3  start;
    /**
     * The constructor stores every value as given. Only the setters clamp their input.
     */
    private Vec3  end;

    /** Radius at the start-cap end. */
    private float bottomRadius;

    /** Radius at the end-cap end. */
    private float topRadius;

    /** Overall size scale multiplier — applied on top of {@link #bottomRadius} and {@link #topRadius} at render time. */
    private float scale = 1.0f;

    // -------------------------------------------------------------------------
    /** ARGB start-colour (bottom cap / tower-side end). */
    private int colorStart;
    /** ARGB end-colour (top cap / target-side end). */
    private int colorEnd;
    /** alpha multiplier applied to both colours. */
    private float alphaDepth;

    /**
     * setSides enforces at least 3, since fewer sides cannot form a ring.
     */
    private int sides = 6;
    private int renderOrder = 0;

    /** When {@code false}, skip drawing the flat start and end circular caps. */
    private boolean renderCaps = true;

    // -------------------------------------------------------------------------
    public Frustum(Vec3 start, Vec3 end, float bottomRadius, float topRadius, int colorStart, int colorEnd, float alphaDepth) {
        this.start = start;
        this.end = end;
        this.bottomRadius = bottomRadius;
        this.topRadius = topRadius;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        this.alphaDepth = alphaDepth;
    }

    public Vec3 getStart() { return start; }
    public void setStart(Vec3 start) { this.start = start; }
    public Vec3 getEnd() { return end; }
    public void setEnd(Vec3 end) { this.end = end; }
    public float getBottomRadius() { return bottomRadius; }
    /**
     * Radii set through the setters never go below 0.01. Values passed to the constructor are not
     * limited.
     */
    public void setBottomRadius(float bottomRadius) { this.bottomRadius = Math.max(0.01f, bottomRadius); }
    public float getTopRadius() { return topRadius; }
    public void setTopRadius(float topRadius) { this.topRadius = Math.max(0.01f, topRadius); }
    /** {@link #bottomRadius} × {@link #scale}. */
    public float getEffectiveBottomRadius() { return bottomRadius * scale; }
    /** {@link #topRadius} × {@link #scale}. */
    public float getEffectiveTopRadius() { return topRadius * scale; }
    /**
     * The scale has a floor of 0.01, so a zero or negative scale cannot collapse or invert the
     * cone.
     */
    public void setScale(float scale) { this.scale = Math.max(0.01f, scale); }
    public float getScale() { return scale; }
    public int getColorStart() { return colorStart; }
    public int getColorEnd() { return colorEnd; }
    public void setColors(int colorStart, int colorEnd) {
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
    }
    public float getAlphaDepth() { return alphaDepth; }
    /**
     * Clamped to the range 0 to 1 before it is multiplied into each colour's alpha.
     */
    public void setAlphaDepth(float alphaDepth) { this.alphaDepth = Math.max(0.0f, Math.min(1.0f, alphaDepth)); }
    public int getSides() { return sides; }
    public void setSides(int sides) { this.sides = Math.max(3, sides); }
    public int getRenderOrder() { return renderOrder; }
    public void setRenderOrder(int renderOrder) { this.renderOrder = renderOrder; }

    public boolean isRenderCaps() { return renderCaps; }
    public void setRenderCaps(boolean renderCaps) { this.renderCaps = renderCaps; }

    // -------------------------------------------------------------------------

    public void render(PoseStack poseStack, MultiBufferSource buffer) {
        Vec3 dir = end.m_82546_(start);
        float totalHeight = (float) dir.m_82553_();
        // A near-zero axis has no direction to build a cone around, so nothing is drawn.
        if (totalHeight < 0.001) return;

        FrustumRenderer.drawFrustum(
            sides,
            start, end,
            getEffectiveBottomRadius(), getEffectiveTopRadius(),
            colorStart, colorEnd,
            alphaDepth,
            renderCaps,
            poseStack, buffer
        );
    }
}
