// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }

    /** Stand-in: a fresh buffer source for a new frame. */
    public MultiBufferSource.BufferSource newFrame() {
        bufferSource = new MultiBufferSource.BufferSource();
        return bufferSource;
    }
}
