package com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * While shieldPoints is above 0, every hit not in the bypass tag is absorbed by the shield.
 * Breaking drops armor from 5 to 1 and launches a BrokenShield prop.
 */
public class SkeletonGuard extends SkeletonSoldier {

    /** Total shield health. Excess damage from the breaking hit is not passed on to the body. */
    public static final float MAX_SHIELD_POINTS = 10.0F;

    /** Armor value while the shield is intact / fully broken. */
    private static final double ARMOR_WITH_SHIELD = 5.0;
    private static final double ARMOR_WITHOUT_SHIELD = 1.0;

    /** Shield animation phases, synced to the client so the broken model shows after "break". */
    public static final int SHIELD_STATE_INTACT = 0;
    public static final int SHIELD_STATE_BREAKING = 1;
    /**
     * The shown code moves through these phases in order: INTACT, then BREAKING, then BROKEN.
     */
    public static final int SHIELD_STATE_BROKEN = 2;

    /** Server ticks to hold the "break" animation before switching to the looping "broken". */
    private static final int SHIELD_BREAK_ANIM_TICKS = 5;

    protected static final EntityDataAccessor<Integer> SHIELD_STATE =
            SynchedEntityData.m_135353_(SkeletonGuard.class, EntityDataSerializers.f_135028_);

    private float shieldPoints = MAX_SHIELD_POINTS;
    /**
     * Only used while BREAKING. It is not saved, so a reload goes straight to BROKEN.
     */
    private int shieldBreakRemaining = 0;

    public SkeletonGuard(EntityType<? extends SkeletonGuard> entityType, Level level) {
        super(entityType, level);
    }

    /** A single attack animation. */
    @Override
    protected int getAttackVariantCount() {
        return 1;
    }

    @Override
    protected String getAttackAnimationName(int variant) {
        return "attack";
    }

    /** Engagement range is doubled. */
    @Override
    public double getAttackRange() {
        // A base range of r becomes 2r.
        return super.getAttackRange() * 2.0;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHIELD_STATE, SHIELD_STATE_INTACT);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);

        // Drives the shield display: "break" plays once, then the looping "broken" takes over.
        controllers.add(new AnimationController<>(this, "Shield", 0, state -> {
            // Reads the synced phase, so the client picks the matching animation.
            int phase = this.f_19804_.m_135370_(SHIELD_STATE);
            if (phase == SHIELD_STATE_BREAKING) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("shield.break"));
            }
            if (phase == SHIELD_STATE_BROKEN) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("shield.broken"));
            }
            state.resetCurrentAnimation();
            return PlayState.STOP;
        }));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        // Once the "break" animation has played out, settle into the looping "broken" pose.
        if (this.f_19804_.m_135370_(SHIELD_STATE) == SHIELD_STATE_BREAKING) {
            // Pre-decrement: starting from 5, the phase becomes BROKEN on the 5th server call.
            if (--shieldBreakRemaining <= 0) {
                this.f_19804_.m_135381_(SHIELD_STATE, SHIELD_STATE_BROKEN);
            }
        }
    }

    @Override
    public void m_7380_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ShieldPoints", shieldPoints);
    }

    @Override
    public void m_7378_(@ParametersAreNonnullByDefault CompoundTag tag) {
        super.m_7378_(tag);

        // A missing key gives a full shield.
        shieldPoints = tag.m_128441_("ShieldPoints") ? tag.m_128457_("ShieldPoints") : MAX_SHIELD_POINTS;
        // Only the phase is restored here. The armor value is reapplied in onAddedToWorld.
        if (shieldPoints <= 0.0F) {
            // Shield was broken before saving — restore the broken pose without replaying it.
            this.f_19804_.m_135381_(SHIELD_STATE, SHIELD_STATE_BROKEN);
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Re-apply the broken armor value for a guard that no longer has its shield.
        if (!this.m_9236_().m_5776_() && this.shieldPoints <= 0.0F) {
            applyArmorBaseValue(ARMOR_WITHOUT_SHIELD);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createSoldierAttributes()
                .m_22268_(Attributes.f_22284_, ARMOR_WITH_SHIELD)
                .m_22268_(Attributes.f_22281_, 4.3)
                .m_22268_(EDTAttributes.ATTACK_COOLDOWN.get(), 20.0);
    }

    public float getShieldPoints() {
        return shieldPoints;
    }

    public void setShieldPoints(float shieldPoints) {
        // Clamped at 0, so any overdraw leaves hasShield false.
        this.shieldPoints = Math.max(0.0F, shieldPoints);
    }

    public boolean hasShield() {
        return this.shieldPoints > 0.0F;
    }

    @Override
    public void m_6475_(@ParametersAreNonnullByDefault DamageSource source, float amount) {
        // Damage in this tag bypasses the shield.
        if (!source.m_269533_(DamageTypeTags.f_268738_) && this.hasShield()) {
            // The block sound plays on every absorbed hit, including the breaking one.
            this.playShieldBlockSound();

            // The shield absorbs the hit; excess damage on the breaking hit is not
            // carried over to the body.
            final float newPoints = this.getShieldPoints() - amount;
            if (newPoints <= 0.0F) {
                // breakShield is used instead of setting 0, so armor, sound, prop and animation
                // all follow.
                this.breakShield();
            } else {
                this.setShieldPoints(newPoints);
            }
            // Returning skips super.m_6475_, so the body takes nothing from this hit.
            return;
        }

        // Shield is broken (or gone): fall back to the normal armored path.
        super.m_6475_(source, amount);
    }

    /** Breaks the shield, strips its mitigation, and spawns a flying shield prop. */
    public void breakShield() {
        // A second call does nothing, so only one prop spawns and the armor is set only once.
        if (this.shieldPoints <= 0.0F) return;

        this.shieldPoints = 0.0F;
        applyArmorBaseValue(ARMOR_WITHOUT_SHIELD);
        playShieldSound(EDTSounds.SHIELD_BREAK.get());

        // The ServerLevel cast relies on this server-side check.
        if (!this.m_9236_().m_5776_()) {
            // Uses the guard's current yaw so the prop faces the same way.
            BrokenShield.spawn((ServerLevel) this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_());

            // Play the one-shot "break" animation, then settle into the looping
            // "broken" pose (advanced in m_8119_ once the animation finishes).
            this.shieldBreakRemaining = SHIELD_BREAK_ANIM_TICKS;
            this.f_19804_.m_135381_(SHIELD_STATE, SHIELD_STATE_BREAKING);
        }
    }

    @Override
    protected void m_6677_(@ParametersAreNonnullByDefault DamageSource damageSource) {
        // While the shield holds, the block sound replaces the hurt sound.
        if (this.hasShield()) {
            // Once the points reach 0, the normal hurt sound comes back.
            return;
        }

        super.m_6677_(damageSource);
    }

    /** Plays the metallic block sound. */
    public void playShieldBlockSound() {
        this.playShieldSound(SoundEvents.f_12346_);
    }

    private void playShieldSound(SoundEvent sound) {
        // Pitch varies from 0.8 to 1.2.
        this.m_9236_().m_5594_(null, this.m_20183_(), sound, SoundSource.NEUTRAL, 0.8F, 0.8F + this.f_19796_.m_188501_() * 0.4F);
    }

    /** Sets the ARMOR attribute base value. */
    private void applyArmorBaseValue(double value) {
        AttributeInstance armor = this.m_21051_(Attributes.f_22284_);
        // Without an armor attribute, nothing is changed.
        if (armor != null) {
            armor.m_22100_(value);
        }
    }
}
