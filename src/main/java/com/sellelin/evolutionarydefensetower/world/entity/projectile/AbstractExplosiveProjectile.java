/*
 * Runs the fire, fly and explode cycle for the tower's explosive shells; subclasses only supply
 * the radius, the damage type, the particles and the sound. On the server each tick it steers,
 * speeds up slightly and counts life, and it explodes at the life cap or once it is farther from
 * its origin than the attack range. The first block hit bounces it and the second detonates it,
 * while an entity hit detonates it at once. explode() gathers the targets, shows effects, deals
 * damage without knockback and removes the entity. Origin, range, damage and the bounce flag
 * persist through NBT.
 */
package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.NoKnockBackDamage;
import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.event.ProjectileHomingEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 飛彈共用流程: 飛行 → 接觸時爆炸 → 收集爆炸範圍內目標 → 改寫音效/粒子/傷害等設定。
 * 同時也會在飛行超過最長生命週期或飛離攻擊範圍時觸發爆炸。
 * 子類需實作:
 * - {@link #getDamageType()} 決定對命中目標造成的傷害類型。
 * - {@link #spawnExplosionParticles} 實作爆炸粒子。
 * - {@link #playExplosionSound} 實作爆炸音效。
 */
public abstract class AbstractExplosiveProjectile extends AbstractHurtingProjectile implements HomingProjectile {

    /**
     * 20 * 120 = 2400 ticks of flight before a forced explosion, counted by life in m_8119_.
     */
    private static final int MAX_LIFE = 20 * 120;

    private int life = 0;
    private Vec3 origin = Vec3.f_82478_; // 發射點 (預設建構值位(0,0,0)，但實際發射位置動態獲取)
    /**
     * A negative value means no range limit; getAttackRange turns it into Double.MAX_VALUE.
     */
    private double attackRange = -1;
    /**
     * Negative values are read as 2 by getDamage, so a caller can never push negative damage into
     * explode.
     */
    private double attackDamage = 2;  //預設2
    /**
     * False until the first block hit; the second block hit explodes instead of bouncing again.
     */
    private boolean bounced = false;  //預設未碰撞

    /**
     * Set only when the owner is a BaseTower; it supplies the homing target and stays null for any
     * other shooter.
     */
    @Nullable private BaseTower homingTower;

    protected AbstractExplosiveProjectile(EntityType<? extends AbstractExplosiveProjectile> entityType, Level level) {
        super(entityType, level);
    }

    @Override protected float m_6884_()  { return 0.99F; }
    @Override protected boolean m_5931_() { return false; }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs only on the server, because the origin and homing data are used only by server-side
        // logic. A non-zero origin loaded from NBT is kept, so a reloaded shell measures range
        // from its real launch point and not from where it was reloaded.
        if (!m_9236_().m_5776_()) {
            if (origin.equals(Vec3.f_82478_)) origin = m_20182_();
            if (m_19749_() instanceof BaseTower t) homingTower = t;
        }
    }

    @Override
    @Nullable
    public UUID getHomingTargetId() {
        // A dead or missing tower gives no target, so steering has nothing to follow.
        if (homingTower == null || !homingTower.m_6084_()) return null;
        LivingEntity target = homingTower.m_5448_();
        return target == null ? null : target.m_20148_();
    }

    public void setAttackRange(double r)  { attackRange  = r; }
    public void setDamage(double d)       { attackDamage = d; }
    /**
     * Example: the default -1 gives MAX_VALUE, whose square overflows to Infinity in m_8119_, so
     * no distance exceeds it and only the life cap or a hit can end the flight.
     */
    public double getAttackRange()        { return attackRange  < 0 ? Double.MAX_VALUE : attackRange; }
    public double getDamage()             { return attackDamage < 0 ? 2 : attackDamage; }

    @Override
    public void m_8119_() {
        // Steering runs before super so the adjusted velocity is the one this tick's movement
        // uses.
        ProjectileHomingEvents.steerHoming(this);
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        // Without this guard a shell already removed by a hit during super's tick could explode a
        // second time.
        if (m_213877_()) return; // 已被移除則不再處理
        Vec3 v = m_20184_();
        // Speeds up by 1% each tick (a speed of 1.0 becomes about 1.01 after one tick); the
        // threshold skips a near-zero vector so a stopped shell stays stopped.
        if (v.m_82556_() > 1.0E-6) m_20256_(v.m_82490_(1.01));
        if (++life >= MAX_LIFE) { explode(); return; }
        // Squared distances are compared to avoid a square root. Example: range 16 explodes once
        // the squared distance from origin passes 256.
        if (m_20182_().m_82557_(origin) > getAttackRange() * getAttackRange()) explode();
    }

    @Override
    protected boolean m_5603_(Entity e) {
        return super.m_5603_(e) && FactionIdentifier.canArrowHit(m_19749_(), e);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Centres the blast on the middle of the struck entity's box rather than the contact
        // point, so that entity sits inside the radius.
        explode(result.m_82443_().m_20191_().m_82399_());
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Bouncing and exploding are left to the server, which syncs the resulting motion to
        // clients.
        if (m_9236_().m_5776_()) return;
        if (bounced) {
            explode(result.m_82450_());
            return;
        }
        bounced = true;
        Direction face = result.m_82434_();
        Vec3 normal = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
        Vec3 vel = m_20184_();
        // dot is the velocity's component along the face normal; v - 2*dot*n reflects it and 0.6
        // damps it. Example: (0,-1,0) on an upward face gives dot -1, reflected (0,1,0), damped to
        // (0,0.6,0).
        double dot = vel.f_82479_ * normal.f_82479_ + vel.f_82480_ * normal.f_82480_ + vel.f_82481_ * normal.f_82481_;
        Vec3 bounceVel = vel.m_82546_(normal.m_82490_(2 * dot)).m_82490_(0.6);
        m_20256_(bounceVel);
        // Moves the shell half its width plus 0.05 off the face, so its body starts outside the
        // block and the next tick does not strike the same face at once.
        double radius = m_20205_() / 2.0;
        Vec3 hit = result.m_82450_();
        m_6034_(
                hit.f_82479_ + normal.f_82479_ * (radius + 0.05),
                hit.f_82480_ + normal.f_82480_ * (radius + 0.05),
                hit.f_82481_ + normal.f_82481_ * (radius + 0.05));
    }

    /**
     * 以給定中心向外蒐集在 {@link #getExplosionRadius()} 球體內的敵對生物。
     *
     * @param center 爆炸中心位置 (世界座標)
     * @return 在爆炸半徑內且通過 {@link FactionIdentifier#canArrowHit} 陣營檢查的活體目標清單
     */
    protected List<LivingEntity> collectTargets(Vec3 center) {
        double radius = getExplosionRadius();
        AABB area = new AABB(
                center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        List<LivingEntity> targets = new ArrayList<>();
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, area)) {
            // Measures from the centre to the nearest point of each entity's box, so a large mob
            // whose edge lies within the radius is hit even if its middle is not. Example: radius
            // 2.5, box edge 2 away, centre 3 away, and it is hit.
            if (e.m_20191_().m_272282_(center) <= radius * radius && FactionIdentifier.canArrowHit(m_19749_(), e)) targets.add(e);
        }
        return targets;
    }

    /** 在目前位置爆炸。*/
    protected void explode() { explode(m_20182_()); }

    /** 以給定中心爆炸。*/
    protected void explode(Vec3 center) {
        if (m_9236_().m_5776_()) return;
        // explode() passes the current position, and a null centre falls back to the same
        // position.
        if (center == null) center = m_20182_();
        Level level = m_9236_();
        // Targets are gathered before damage is dealt, so entities killed by this blast do not
        // change the set.
        List<LivingEntity> targets = collectTargets(center);
        spawnExplosionParticles((ServerLevel) level, center);
        Entity shooter = m_19749_();
        ResourceKey<DamageType> typeKey = getDamageType();
        // A living shooter is credited as attacker with this entity as the direct cause; otherwise
        // a source with no attacker is built.
        DamageSource source = shooter instanceof LivingEntity le
                ? EDTDamage.source(level, typeKey, le, this)
                : EDTDamage.source(level, typeKey);
        float damage = (float) getDamage();
        for (LivingEntity e : targets) NoKnockBackDamage.hurt(e, source, damage);
        playExplosionSound(level, center);
        // Every explosion ends the entity, whichever path reached it.
        m_146870_(); 
    }

    /** @return 爆炸半徑。*/
    protected abstract double getExplosionRadius();

    /** @return 對命中目標造成傷害所使用的傷害類型鍵。*/
    protected abstract ResourceKey<DamageType> getDamageType();

    /** 在爆炸瞬間生成爆炸視覺效果粒子。*/
    protected abstract void spawnExplosionParticles(ServerLevel level, Vec3 center);

    /** 在爆炸瞬間播放爆炸音效。*/
    protected abstract void playExplosionSound(Level level, Vec3 center);

    /**
     * Zero spread and zero speed put every particle at the single centre point.
     */
    protected void emit(ServerLevel level, Vec3 center, SimpleParticleType particle, int count) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_,
                count, 0.0, 0.0, 0.0, 0.0);
    }
    /**
     * 儲存爆拋射物的發射原點、攻擊範圍、真實傷害值，以及是否已發生過碰撞(用於第二次碰撞引爆)。
     * @param tag 原本的nbt，存放儲存資料
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("OriginX", origin.f_82479_);
        tag.m_128347_("OriginY", origin.f_82480_);
        tag.m_128347_("OriginZ", origin.f_82481_);
        tag.m_128347_("AttackRange", attackRange);
        tag.m_128347_("AttackDamage", attackDamage);
        tag.m_128379_("Bounced", bounced);
    }

    /**
     * 讀取並恢復爆拋射物的發射原點、攻擊範圍、真實傷害值，以及是否已發生過碰撞(用於第二次碰撞引爆)。
     * @param tag 原本的nbt，存放儲存資料
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keys absent from the tag read as 0.
        origin      = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ"));
        attackRange = tag.m_128459_("AttackRange");
        attackDamage= tag.m_128459_("AttackDamage");
        bounced = tag.m_128471_("Bounced");
    }
}
