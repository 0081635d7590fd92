// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

// A world: entities, blocks (air, with a stone floor below y=0 unless set), game time, rules, teams,
// and the sounds and particles played in it, recorded.
public class Level {
    public record SoundRecord(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
    public record ParticleRecord(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz, int count) {}

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final List<SoundRecord> sounds = new ArrayList<>();
    public final List<ParticleRecord> particles = new ArrayList<>();
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private DamageSources damageSources;
    private long gameTime;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean m_5776_() { return clientSide; }
    public long m_46467_() { return gameTime; }
    public GameRules m_46469_() { return gameRules; }
    public Scoreboard m_6188_() { return scoreboard; }
    public RegistryAccess m_9598_() { return RegistryAccess.STANDIN; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    // One game tick: time passes, every entity ticks, removed entities leave.
    public void tick() {
        gameTime++;
        if (!clientSide) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            if (e.m_213877_()) {
                it.remove();
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            }
        }
        if (!clientSide) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    // addFreshEntity
    public boolean m_7967_(Entity e) {
        if (e.m_213877_() || entities.contains(e)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        entities.add(e);
        e.onAddedToWorld();
        return true;
    }

    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }

    public Player m_46003_(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_() && p.m_20148_().equals(id)) return p;
        return null;
    }

    // getNearestPlayer within distance (negative: any distance)
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Entity e : entities) {
            if (e instanceof Player p && !p.m_5833_() && !p.m_213877_() && p.m_20280_(from) < bestSq) {
                best = p;
                bestSq = p.m_20280_(from);
            }
        }
        return best;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : (pos.m_123342_() < 0 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    // setBlockAndUpdate
    public boolean m_46597_(BlockPos pos, BlockState state) { blocks.put(pos, state); return true; }

    /**
     * Fixed at -64 in this stub; the real Level takes its minimum build height from its dimension
     * type.
     */
    public int m_141937_() { return -64; }

    // clip: walks the blocks the segment passes (in order) and stops at the first that blocks it
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, d = c.to.m_82546_(c.from);
        int x = (int) Math.floor(a.f_82479_), y = (int) Math.floor(a.f_82480_), z = (int) Math.floor(a.f_82481_);
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double tx = next(a.f_82479_, x, sx, d.f_82479_), ty = next(a.f_82480_, y, sy, d.f_82480_), tz = next(a.f_82481_, z, sz, d.f_82481_);
        double dx = sx == 0 ? Double.MAX_VALUE : sx / d.f_82479_, dy = sy == 0 ? Double.MAX_VALUE : sy / d.f_82480_;
        double dz = sz == 0 ? Double.MAX_VALUE : sz / d.f_82481_;
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Any stopping state counts as a full cube, and the hit is where the ray enters its
            // cell; the real clip tests each block's collision or fluid shape instead.
            if (c.stops(m_8055_(pos))) return new BlockHitResult(a.m_82549_(d.m_82490_(t)), face, pos, false);
            if (tx <= ty && tx <= tz) { t = tx; tx += dx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += dy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += dz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.m_82426_(c.to, face, new BlockPos((int) Math.floor(c.to.f_82479_), (int) Math.floor(c.to.f_82480_), (int) Math.floor(c.to.f_82481_)));
    }

    private static double next(double p, int cell, int step, double d) {
        return step == 0 ? Double.MAX_VALUE : ((step > 0 ? cell + 1 : cell) - p) / d;
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded in this stub: nothing is played or sent, and the player argument is
        // ignored, while the real Level uses it to leave that player out.
        sounds.add(new SoundRecord(sound, source, x, y, z, volume, pitch));
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    // addParticle
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side with count 1 in this stub; the real Level's addParticle does
        // nothing on a server.
        particles.add(new ParticleRecord(type, x, y, z, dx, dy, dz, 1));
    }
}
