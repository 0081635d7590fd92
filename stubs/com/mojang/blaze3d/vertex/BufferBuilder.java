// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Records every finished vertex as {x, y, z, r, g, b, a}. */
public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();
    private float[] next = new float[] {0, 0, 0, 1, 1, 1, 1};
    private VertexFormat.Mode mode;
    private boolean building;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("already building");
        building = true;
        this.mode = mode;
        vertices.clear();
    }

    /** Stand-in: ends the batch, handing over its vertices. */
    List<float[]> end() {
        if (!building) throw new IllegalStateException("not building");
        building = false;
        List<float[]> out = new ArrayList<>(vertices);
        vertices.clear();
        return out;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        next[0] = (float) x;
        next[1] = (float) y;
        next[2] = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        next[3] = r;
        next[4] = g;
        next[5] = b;
        next[6] = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public VertexConsumer m_86008_(int overlay) { return this; }

    @Override
    public VertexConsumer m_85969_(int light) { return this; }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override
    public void m_5752_() {
        vertices.add(next.clone());
    }
}
