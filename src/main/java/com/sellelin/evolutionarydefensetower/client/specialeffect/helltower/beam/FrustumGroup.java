/*
 * Holds the frustums that make one beam, applying endpoint and scale changes to every member in
 * one call. Rendering draws a sorted copy, ascending by each frustum's own render order.
 */
package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * 같은 레이저를 이루는 frustum 들의 그룹.
 * 끝점과 scale 을 그룹 단위로 한꺼번에 바꾸고, renderOrder 순서로 그린다.
 */
public class FrustumGroup {

    private final String id;
    /**
     * Returned live by getFrustums, so outside edits change what later calls update and draw.
     */
    private final List<Frustum> frustums = new ArrayList<>();
    private int renderOrder = 0;

    public FrustumGroup(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    /**
     * Returns this so calls can be chained; the same frustum may be added twice.
     */
    public FrustumGroup add(Frustum frustum) { frustums.add(frustum); return this; }

    public List<Frustum> getFrustums() { return frustums; }

    public int getRenderOrder() { return renderOrder; }

    public void setRenderOrder(int renderOrder) { this.renderOrder = renderOrder; }

    public void setEndpoints(Vec3 start, Vec3 end) {
        for (Frustum f : frustums) {
            f.setStart(start);
            f.setEnd(end);
        }
    }

    public void setScale(float scale) {
        for (Frustum f : frustums) {
            f.setScale(scale);
        }
    }

    public void render(PoseStack poseStack, MultiBufferSource buffer) {
        // Sorting a copy keeps insertion order in the stored list, and the stable sort draws equal
        // orders in insertion order.
        List<Frustum> ordered = new ArrayList<>(frustums);
        ordered.sort(Comparator.comparingInt(Frustum::getRenderOrder));
        for (Frustum f : ordered) {
            f.render(poseStack, buffer);
        }
    }
}
