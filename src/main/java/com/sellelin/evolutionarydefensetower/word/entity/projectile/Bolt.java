/*
 * A non-pickupable arrow rendered through GeckoLib that speeds up while in flight and, on striking
 * an entity it is allowed to hit, deals damage of a type chosen by an overridable hook. An entity
 * hit ends early for players whose m_7500_() is true. On the side where m_5776_() is true the bolt
 * is only discarded. Otherwise a damage source is built, the arrow's base damage is applied, the
 * hit sound plays and the bolt is discarded. Render yaw and pitch are kept apart from the entity's
 * own rotation and are only set and read by outside callers.
 */
package com.sellelin.evolutionarydefensetower.word.entity.projectile;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.regester.EDTDamage;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;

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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Bolt extends AbstractArrow implements GeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private float renderYaw;
    private float renderPitch;

    public Bolt(EntityType<? extends Bolt> entityType, Level level) {
        super(entityType, level);
        // Set in the constructor so every bolt, subclasses included, is created with pickup
        // disallowed.
        this.f_36705_ = Pickup.DISALLOWED;
    }

    @Override
    protected boolean m_142470_(Player player) {
        return false;
    }

    /** Damage type used for hits; subclasses override it. */
    protected ResourceKey<DamageType> getDamageTypeKey() {
        return EDTDamage.BOLT;
    }

    // ===== Render-only orientation =====
    // Yaw and pitch kept separately from the entity's own rotation, used only for rendering.
    public float getRenderYaw() { return renderYaw; }
    public float getRenderPitch() { return renderPitch; }

    public void setRenderYaw(float yaw) { this.renderYaw = yaw; }
    public void setRenderPitch(float pitch) { this.renderPitch = pitch; }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }

    /** Speeds up slightly every tick while still in flight. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Acceleration stops once the bolt is removed or f_36703_ is set, so the speed only grows
        // while this guard passes.
        if (m_213877_() || f_36703_) return;
        // Compounds each pass: twenty passes multiply the velocity by about 1.22 (1.01^20), on top
        // of whatever the superclass update changed.
        this.m_20256_(this.m_20184_().m_82490_(1.01D));
    }

    /** Only hits entities the owner's faction is allowed to hit. */
    @Override
    protected boolean m_5603_(Entity entity) {
        return super.m_5603_(entity) && FactionIdentifier.canArrowHit(this.m_19749_(), entity);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        // Returns before any damage, sound or discard, so the bolt is left in place for such
        // players.
        if (target instanceof Player p && p.m_7500_()) return;

        // On this side the bolt is discarded without damage or sound.
        if (m_9236_().m_5776_()) {
            this.m_146870_();
            return;
        }

        Entity shooter = this.m_19749_();
        // A living owner is credited as the attacker; any other owner, or none, gives a source
        // with no attacker.
        DamageSource src = (shooter instanceof LivingEntity l)
                ? EDTDamage.source(m_9236_(), getDamageTypeKey(), l, this)
                : EDTDamage.source(m_9236_(), getDamageTypeKey());

        if (target instanceof LivingEntity living) {
            // Velocity is saved before the hit and restored after it, so the damage causes no
            // knockback.
            Vec3 keep = living.m_20184_();
            living.m_6469_(src, (float) this.m_36789_());
            living.m_20256_(keep);
        } else {
            // Non-living targets take the same damage with no velocity restore.
            target.m_6469_(src, (float) this.m_36789_());
        }

        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                EDTSounds.BOLT_HIT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);

        this.m_146870_();
    }

    /** A single "static" controller that never plays an animation. */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks, and the predicate returns STOP on every call.
        controllers.add(new AnimationController<>(this, "static", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
