/*
 * Draws one truncated cone between two world points as coloured triangles. It builds a ring of n
 * points around each end, joins neighbouring ring points into two triangles per side, and can
 * close both ends with fans. Every vertex passes through the current pose matrix, and colour runs
 * from the start colour to the end colour along the side.
 */
package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class FrustumRenderer {

	/**
	 * Frustum.render calls this; the radii already include the frustum's scale, and alphaScale
	 * multiplies the alpha from each colour's top byte.
	 */
	public static void drawFrustum(
			int n,
			Vec3 start, Vec3 end,
			float startRadius, float endRadius,
			int colorStart, int colorEnd,
			float alphaScale,
			boolean drawCaps,
			PoseStack poseStack, MultiBufferSource bufferSource)
	{
		// Fewer than three sides cannot form a ring, so nothing is drawn.
		if (n < 3) return;
		Vec3 dir = end.m_82546_(start);
		float height = (float) dir.m_82553_();
		if (height < 0.001) return;

		// Build orthonormal basis for circle plane perpendicular to cone axis. dir is not
		// normalized, so the dot product is compared against 0.9 of its length.
		Vec3 up = new Vec3(0, 1, 0);
		if (Math.abs(dir.m_82526_(up)) > 0.9 * height) up = new Vec3(1, 0, 0);
		Vec3 right = dir.m_82537_(up).m_82541_();
		Vec3 localUp = right.m_82537_(dir).m_82541_();

		Vec3 bottomUp, bottomRight;
		{
			Vec3 upRef = new Vec3(0, 1, 0);
			bottomRight = dir.m_82537_(upRef);
			// When the result is near zero, (1,0,0) is used instead; the start ring uses this
			// pair, not right and localUp.
			if (bottomRight.m_82556_() < 1e-6) bottomRight = new Vec3(1, 0, 0);
			else bottomRight = bottomRight.m_82541_();
			bottomUp = new Vec3(0, 1, 0); // No rotation
		}

		// --- Precompute ring vertices ---
		Vec3[] bottomVerts = new Vec3[n];
		Vec3[] topVerts = new Vec3[n];

		for (int i = 0; i < n; i++) {
			// With n = 6 the ring points sit at 0°, 60°, 120° and so on up to 300°, each one
			// radius from its end point.
			float angle = (float)(i * 2.0 * Math.PI / n);
			double cosA = Math.cos(angle), sinA = Math.sin(angle);
			bottomVerts[i] = start.m_82549_(bottomRight.m_82490_((float) cosA * startRadius)).m_82549_(bottomUp.m_82490_((float) sinA * startRadius));
			topVerts[i] = end.m_82549_(right.m_82490_((float) cosA * endRadius)).m_82549_(localUp.m_82490_((float) sinA * endRadius));
		}

		float[] cStart = argbToRGBA(colorStart, alphaScale);
		float[] cEnd = argbToRGBA(colorEnd, alphaScale);

		Tesselator tess = Tesselator.m_85913_();
		BufferBuilder bb = tess.m_85915_();

		// In TRIANGLES mode every three addVert calls form one triangle, so the sides take 6n
		// vertices and the caps another 6n; n = 6 gives 36 or 72.
		bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

		// Taken once and applied to every vertex, so the world positions follow whatever
		// translation the caller pushed onto the pose.
		Matrix4f matrix = poseStack.m_85850_().m_252922_();

		// ---- Side (lateral surface) triangles ----
		for (int i = 0; i < n; i++) {
			// The modulo closes the ring: with n = 6, i = 5 pairs with vertex 0.
			int next = (i + 1) % n;
			addVert(bb, matrix, bottomVerts[i], cStart);
			addVert(bb, matrix, bottomVerts[next], cStart);
			addVert(bb, matrix, topVerts[next], cEnd);

			addVert(bb, matrix, bottomVerts[i], cStart);
			addVert(bb, matrix, topVerts[next], cEnd);
			addVert(bb, matrix, topVerts[i], cEnd);
		}

		// ---- Start-cap (bottom) and end-cap (top) fans ----
		if (drawCaps) {
			for (int i = 0; i < n; i++) {
				int next = (i + 1) % n;
				// Each cap is a fan from the axis end point to two neighbouring ring points, in
				// that end's colour.
				addVert(bb, matrix, start, cStart);
				addVert(bb, matrix, bottomVerts[i], cStart);
				addVert(bb, matrix, bottomVerts[next], cStart);

				addVert(bb, matrix, end, cEnd);
				addVert(bb, matrix, topVerts[i], cEnd);
				addVert(bb, matrix, topVerts[next], cEnd);
			}
		}

		tess.m_85914_();
	}

	// -------------------------------------------------------------------------
	// Helpers
	// -------------------------------------------------------------------------

	private static void addVert(BufferBuilder bb, Matrix4f matrix, Vec3 pos, float[] rgba) {
		bb.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
				.m_85950_(rgba[0], rgba[1], rgba[2], rgba[3])
				.m_5752_();
	}

	/**
	 * Example: 0xFF993300 with alphaScale 0.6 gives r 0.6, g 0.2, b 0 and a 0.6.
	 */
	private static float[] argbToRGBA(int argb, float alphaScale) {
		float r = ((argb >> 16) & 0xFF) / 255.0f;
		float g = ((argb >> 8) & 0xFF) / 255.0f;
		float b = (argb & 0xFF) / 255.0f;
		float a = ((argb >> 24) & 0xFF) / 255.0f * alphaScale;
		return new float[]{r, g, b, a};
	}
}
