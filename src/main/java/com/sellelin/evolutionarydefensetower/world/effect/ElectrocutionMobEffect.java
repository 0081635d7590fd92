/*
 * A mob effect that attaches one fixed attribute modifier in its constructor. In its m_6385_
 * override it runs the superclass call first and then acts on Mob instances: neutral mobs get
 * m_21662_, and every mob gets null passed to m_6710_ and m_6703_.
 */
package com.sellelin.evolutionarydefensetower.world.effect;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ElectrocutionMobEffect extends MobEffect {
    public ElectrocutionMobEffect(MobEffectCategory category, int color) {
        super(category, color);
        // MULTIPLY_TOTAL scales the attribute's final value by (1 + amount), so an amount of -1.0
        // gives a factor of 0.
        this.m_19472_(Attributes.f_22279_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6385_(@ParametersAreNonnullByDefault LivingEntity livingEntity, @ParametersAreNonnullByDefault AttributeMap attributeMap, int amplifier) {
        super.m_6385_(livingEntity, attributeMap, amplifier);
        // Only Mob subclasses are touched here. Players and other living entities get just the
        // superclass behaviour.
        if (livingEntity instanceof Mob mob) {
            if (mob instanceof NeutralMob neutralMob) {
                neutralMob.m_21662_();
            }
            mob.m_6710_(null);
            mob.m_6703_(null);
        }
    }
}
