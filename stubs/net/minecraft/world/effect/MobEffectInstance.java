// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

// An active effect with its remaining ticks and amplifier.
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    // getEffect, getAmplifier
    public MobEffect m_19544_() { return effect; }
    public int m_19564_() { return amplifier; }

    // update: a re-applied effect keeps the stronger amplifier, or the longer duration at the same amplifier
    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    // tick: counts down one tick; false once it has run out
    public boolean m_19552_(LivingEntity entity) {
        if (duration > 0) duration--;
        return duration > 0;
    }
}
