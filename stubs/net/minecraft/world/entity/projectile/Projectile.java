// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// A shot entity with an owner; finds what its next move would hit and hands it to the hit handlers.
public abstract class Projectile extends Entity {
    private static final java.util.Random SPREAD = new java.util.Random();
    @Nullable private UUID ownerId;
    @Nullable private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    // setOwner
    public void m_5602_(@Nullable Entity entity) {
        owner = entity;
        ownerId = entity == null ? null : entity.m_20148_();
    }

    // getOwner: looked up again by UUID once the cached one is gone
    @Nullable
    public Entity m_19749_() {
        if (owner != null && !owner.m_213877_()) return owner;
        if (ownerId != null && m_9236_() instanceof ServerLevel server) return owner = server.m_8791_(ownerId);
        return null;
    }

    @Override
    public void m_8119_() {
        // The owner may be hit only after the projectile has once been clear of it.
        if (!leftOwner) {
            Entity o = m_19749_();
            leftOwner = o == null || !m_20191_().m_82369_(m_20184_()).m_82400_(1.0).m_82381_(o.m_20191_());
        }
        super.m_8119_();
    }

    // shoot: velocity along (x, y, z), spread by inaccuracy
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_()
                .m_82520_(SPREAD.nextGaussian() * 0.0075 * inaccuracy, SPREAD.nextGaussian() * 0.0075 * inaccuracy, SPREAD.nextGaussian() * 0.0075 * inaccuracy)
                .m_82490_(velocity);
        m_20256_(v);
        faceMotion();
    }

    // Stand-in: yaw/pitch from the motion, as the host turns its projectiles.
    protected void faceMotion() {
        Vec3 v = m_20184_();
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)) * 180.0 / Math.PI));
    }

    // canHitEntity
    protected boolean m_5603_(Entity e) {
        return e.m_271807_() && !e.m_5833_() && (leftOwner || e != m_19749_());
    }

    // Stand-in: the first block or hittable entity on the segment of this tick's move (host: ProjectileUtil).
    protected HitResult hitOnMove() {
        Vec3 from = m_20182_(), move = m_20184_();
        Vec3 to = from.m_82549_(move);
        HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        Entity best = null;
        Vec3 bestAt = null;
        for (Entity e : m_9236_().m_45976_(Entity.class, m_20191_().m_82369_(move).m_82400_(1.0))) {
            if (e == this || !m_5603_(e)) continue;
            AABB box = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> at = box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
            if (at.isPresent() && (bestAt == null || from.m_82557_(at.get()) < from.m_82557_(bestAt))) {
                best = e;
                bestAt = at.get();
            }
        }
        return best != null ? new EntityHitResult(best, bestAt) : block;
    }

    // onHit
    protected void m_6532_(HitResult hit) {
        if (hit.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) hit);
        else if (hit.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) hit);
    }

    // onHitEntity
    protected void m_5790_(EntityHitResult hit) {
    }

    // onHitBlock
    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128379_("LeftOwner", leftOwner);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
