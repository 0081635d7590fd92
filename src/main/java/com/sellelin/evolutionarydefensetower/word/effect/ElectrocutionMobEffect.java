/*
 * A mob effect that attaches a fixed multiply-total modifier to Attributes.f_22279_. On each tick
 * it is active, it calls m_21662_ on neutral mobs and passes null to m_6710_ and m_6703_ on any
 * Mob, unless the level's m_5776_() is true.
 */
package com.sellelin.evolutionarydefensetower.word.effect;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 持续期间禁止目标锁定并将其移动速度降为零。
 */
public class ElectrocutionMobEffect extends MobEffect {

	/**
	 * nameUUIDFromBytes hashes a fixed string, so the modifier UUID is the same on every run and
	 * for every instance of this effect.
	 */
	private static final String SPEED_MODIFIER_UUID = UUID.nameUUIDFromBytes(
			"evolutionarydefensetower:electrocution_movement".getBytes(StandardCharsets.UTF_8)).toString();

	public ElectrocutionMobEffect(MobEffectCategory category, int color) {
		super(category, color);
		// MULTIPLY_TOTAL multiplies the attribute total by 1 + amount, so -1.0 gives a factor of
		// 0.
		this.m_19472_(Attributes.f_22279_, SPEED_MODIFIER_UUID, -1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// 只要效果存在就每 tick 执行效果逻辑
		return duration > 0;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_().m_5776_()) return;
		// Runs every tick of the effect, so a target taken in between is dropped again.
		if (entity instanceof Mob mob) {
			// Living entities that are not a Mob, such as players, get only the attribute
			// modifier.
			if (mob instanceof NeutralMob neutralMob) {
				neutralMob.m_21662_();
			}
			mob.m_6710_(null);
			mob.m_6703_(null);
		}
	}
}
