// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The client: its level and player, particle engine, renderers, and a tick and a frame to drive them. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The local player (a LocalPlayer in the host). */
    public Player f_91074_;
    public ClientLevel f_91073_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Camera camera = new Camera();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Runs the task on the client thread: at the start of the next client tick. */
    public void m_6937_(Runnable task) { tasks.add(task); }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public Camera camera() { return camera; }

    /** Stand-in client tick: queued tasks, ClientTickEvent START, the level, the particles, END. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Stand-in frame: every entity of the level through its renderer, camera-relative, then the level-stage event. */
    public MultiBufferSource.BufferSource renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.newFrame();
        PoseStack poseStack = new PoseStack();
        PoseStack.Pose base = poseStack.m_85850_();
        var cam = camera.m_90583_();
        for (Entity e : f_91073_.m_104735_()) {
            entityRenderDispatcher.m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_,
                    e.m_20189_() - cam.f_82481_, e.m_146908_(), partialTick, poseStack, buffers, 15728880);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, camera));
        if (poseStack.m_85850_() != base) throw new IllegalStateException("a renderer left its pose pushed");
        return buffers;
    }
}
