// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.fluids.FluidType;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public boolean f_19794_;
    public int f_19802_;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;
    private boolean onGround, noGravity, shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.m_6034_(0.0, 0.0, 0.0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    public abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    public abstract void m_7380_(CompoundTag tag);

    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {}

    /** Forge: called by the level once the entity is added. */
    public void onAddedToWorld() {}

    /** Forge: whether flowing fluid pushes this entity. */
    public boolean isPushedByFluid(FluidType type) { return true; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public int m_19879_() { return id; }

    public UUID m_20148_() { return uuid; }

    public String m_20149_() { return uuid.toString(); }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /** getScoreboardName */
    public String m_6302_() { return m_20149_(); }

    @Nullable
    public Team m_5647_() { return level.m_6188_().m_83500_(m_6302_()); }

    public DamageSources m_269291_() { return level.m_269111_(); }

    public void m_8119_() { this.baseTick(); }

    protected void baseTick() {
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19859_ = yRot;
        if (f_19802_ > 0) f_19802_--;
        if (m_20069_()) remainingFireTicks = 0;
        // Lava here only sets the entity on fire for 15 seconds; the host also deals 4 lava damage
        // while the entity is inside it.
        if (m_20077_()) m_20254_(15);
        if (remainingFireTicks > 0 && !level.m_5776_()) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
        f_19797_++;
    }

    // ---- position, motion, rotation, size

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public Vec3 m_20182_() { return position; }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        float w = dimensions.f_20377_ / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20186_() + eyeHeight, m_20189_()); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public AABB m_20191_() { return bb; }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    /** refreshDimensions */
    public void m_6210_() {
        // The pose is always STANDING here, while the host passes the entity's current pose.
        this.dimensions = m_6972_(Pose.STANDING);
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public boolean m_20096_() { return onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /** Plain movement: moves by delta; falling stops on top of the first non-air block passed. */
    protected void moveBy(Vec3 delta) {
        double x = m_20185_() + delta.f_82479_, y = m_20186_() + delta.f_82480_, z = m_20189_() + delta.f_82481_;
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        // Rising and sideways motion pass through blocks, and only the block column under the new
        // x and z is checked, whereas the host collides the whole bounding box on every axis.
        if (!f_19794_ && delta.f_82480_ < 0.0) {
            for (int by = (int) Math.floor(m_20186_()); by >= (int) Math.floor(y); by--) {
                if (by + 1 <= m_20186_() + 1.0E-6 && !level.m_8055_(new BlockPos(bx, by, bz)).m_60795_()) {
                    y = by + 1;
                    deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
                    break;
                }
            }
        }
        m_6034_(x, y, z);
        // Ground is judged by the one block under the centre, not by the whole footprint as in the
        // host.
        this.onGround = !f_19794_ && !level.m_8055_(new BlockPos(bx, (int) Math.floor(y - 1.0E-3), bz)).m_60795_();
    }

    // ---- fire and fluids

    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    public int m_20094_() { return remainingFireTicks; }

    public boolean m_6060_() { return remainingFireTicks > 0 && !m_5825_(); }

    public boolean m_5825_() { return type.m_20672_(); }

    public boolean m_20069_() { return inBlock(Blocks.f_49990_); }

    public boolean m_20077_() { return inBlock(Blocks.f_49991_); }

    private boolean inBlock(Block block) { return level.m_8055_(m_20183_()).m_60713_(block); }

    // ---- interaction flags

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_6087_() { return false; }

    public boolean m_6094_() { return false; }

    public void m_7334_(Entity other) {}

    public boolean m_5829_() { return false; }

    public boolean m_5833_() { return false; }

    public boolean m_271807_() { return m_6084_() && m_6087_(); }

    public float m_6041_() { return 1.0F; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Sounds always play as NEUTRAL and there is no silent flag; the host uses the entity's
        // own sound source, HOSTILE for monsters, and plays nothing for a silent entity.
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    // ---- removal

    // A removed entity other than a player leaves its scoreboard team at once, as in the host.
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (!(this instanceof Player)) level.m_6188_().leave(m_6302_());
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public boolean m_213877_() { return removalReason != null; }

    public enum RemovalReason { KILLED, DISCARDED }

    // ---- save / load

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // These keys differ from the host, which writes Pos, Motion and Rotation lists; pitch is
        // not saved here, so it is lost on reload.
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("X")) m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (tag.m_128441_("MotionX")) m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        if (tag.m_128441_("Yaw")) yRot = tag.m_128457_("Yaw");
        if (tag.m_128441_("Fire")) remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("NoGravity")) noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }
}
