/*
 * Fires a tower arrow that homes, hurts only what its faction rules allow and then vanishes. On
 * the server, onAddedToWorld records a BaseTower owner, getHomingTargetId reads that tower's
 * current target, and m_8119_ steers before the normal arrow tick. Homing stops once f_36703_ is
 * set. An entity hit deals base damage without knockback, plays a hit sound and removes the bolt,
 * and the bolt can never be picked up.
 */
package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.NoKnockBackDamage;
import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.event.ProjectileHomingEvents;

import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Bolt extends AbstractArrow implements GeoEntity, HomingProjectile {

    /**
     * GeckoLib animation state for this bolt, handed back from getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Stored render angles, set and read only through the accessors below.
     */
    private float renderYaw;
    private float renderPitch;

    @Nullable private BaseTower homingTower;

    public Bolt(EntityType<? extends Bolt> entityType, Level level) {
        super(entityType, level);
        // Blocks pickup from the start; m_142470_ also refuses every pickup attempt.
        this.f_36705_ = Pickup.DISALLOWED;
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Only a BaseTower owner enables homing; any other owner leaves homingTower null and the
        // bolt flies straight.
        if (!m_9236_().m_5776_() && m_19749_() instanceof BaseTower t) {
            homingTower = t;
        }
    }

    @Override
    @Nullable
    public UUID getHomingTargetId() {
        // Homing ends when the tower dies or loses its target.
        if (homingTower == null || !homingTower.m_6084_()) return null;
        LivingEntity t = homingTower.m_5448_();
        return t == null ? null : t.m_20148_();
    }

    @Override
    public boolean isHomingActive() { return !f_36703_; }

    @Override
    public void m_8119_() {
        // Steering first lets this tick's movement use the corrected velocity.
        ProjectileHomingEvents.steerHoming(this);
        super.m_8119_();
    }

    @Override
    protected boolean m_142470_(@ParametersAreNonnullByDefault Player player) {
        return false;
    }

    @Override
    @MethodsReturnNonnullByDefault
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }

    protected ResourceKey<DamageType> getDamageTypeKey() { return EDTDamage.BOLT; }

    public float getRenderYaw() { return renderYaw; }
    public float getRenderPitch() { return renderPitch; }

    public void setRenderYaw(float yaw) { this.renderYaw = yaw; }
    public void setRenderPitch(float pitch) { this.renderPitch = pitch; }

    @Override
    protected boolean m_5603_(@ParametersAreNonnullByDefault Entity e) {
        // Both the normal arrow rules and the faction check must pass.
        return super.m_5603_(e) && FactionIdentifier.canArrowHit(m_19749_(), e);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity e = result.m_82443_();
        // Returns before anything else runs, so a creative player takes no damage and the bolt is
        // neither removed nor has its sound played.
        if (e instanceof Player pl && pl.m_7500_()) return; // 創造玩家：本箭視為不存在
        // The client only removes its copy; damage and sound come from the server.
        if (m_9236_().m_5776_()) { m_146870_(); return; }
        Entity shooter = m_19749_();
        DamageSource source = shooter instanceof LivingEntity le
                ? EDTDamage.source(m_9236_(), getDamageTypeKey(), le, this)
                : EDTDamage.source(m_9236_(), getDamageTypeKey());
        // Uses the arrow's base damage with no knockback.
        NoKnockBackDamage.hurt(e, source, (float) m_36789_());
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                EDTSounds.BOLT_HIT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        m_146870_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller that always returns STOP, so no animation plays.
        controllers.add(new AnimationController<>(this, "static", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
