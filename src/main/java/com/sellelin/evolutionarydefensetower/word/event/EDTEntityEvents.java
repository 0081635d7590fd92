/*
 * Server-side Forge event handlers for living entities. On damage, lightning hits apply a 30-tick
 * ELECTROCUTION effect and lock towers, and hits from electrocuted attackers are cancelled. Tower
 * damage is reduced by the TOWER_RESISTANCE attribute, with a floor of 5% of the hit. On tick,
 * towers regain TOWER_HEALTH_REGEN health once every 20 ticks, doubled for HellTower while
 * m_20077_ is true. Both handlers are static and registered through the EventBusSubscriber
 * annotation.
 */
package com.sellelin.evolutionarydefensetower.word.event;

import com.sellelin.evolutionarydefensetower.regester.EDTAttributes;
import com.sellelin.evolutionarydefensetower.regester.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 实体相关全局事件处理
 *
 * 负责电击效果、塔抗性减伤以及塔每秒回复生命。
 */
@Mod.EventBusSubscriber(modid = "evolutionarydefensetower")
public class EDTEntityEvents {

    /**
     * 实体受伤。
     *
     * 此处处理两块：
     * 1) 电击：雷电伤害给目标施加电击；持有电击的攻击者造成的伤害被取消
     * 2) 塔抗性：塔受到的伤害中扣除抗性值；扣除后不足 5% 时只保留 5%
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();
        // Returns before any work when there is no target or when m_5776_ on its level is true.
        // Effects, cancellation and resistance are therefore only decided when that check is
        // false.
        if (target == null || target.m_9236_().m_5776_()) return;

        // ===== 1) 电击效果处理 =====
        // 雷电伤害：给被击中实体施加 30 tick 电击，塔同时进入锁定
        if (source.m_276093_(DamageTypes.f_268450_)
                || source.m_7640_() instanceof LightningBolt) {
            target.m_7292_(new MobEffectInstance(
                    EDTMobEffects.ELECTROCUTION.get(),
                    30, 0, false, true, true));
            if (target instanceof BaseTower bt) {
                // The lock uses the same 30 ticks as the effect, so both are set for the same
                // duration.
                bt.enterLocked(30);
            }
        }
        // 攻击者持有电击：取消本次伤害
        Entity attacker = source.m_7639_();
        // This check runs after the lightning step, so a lightning hit still applies ELECTROCUTION
        // even when its damage is then cancelled. Returning here also skips the resistance step.
        if (attacker instanceof LivingEntity la
                && la.m_21023_(EDTMobEffects.ELECTROCUTION.get())) {
            event.setCanceled(true);
            return;
        }

        // ===== 2) 塔抗性处理 =====
        // 仅对 BaseTower 类型生效
        if (target instanceof BaseTower) {
            double resistance = target.m_21133_(EDTAttributes.TOWER_RESISTANCE.get());
            float dmg = event.getAmount();
            // With resistance 4, a hit of 10 becomes 6, a hit of 3 becomes 0.15 and a hit of
            // exactly 4 becomes 0.2, so a stronger hit never deals less.
            if (dmg - resistance < dmg * 0.05f) {
                event.setAmount(dmg * 0.05f); // 扣除后不足 5% 时以 5% 比例计算
            } else {
                event.setAmount(dmg - (float) resistance); // 正常扣除
            }
        }
    }

    /**
     * 每 tick 检查塔是否需回复生命。
     * 回血速率 = TOWER_HEALTH_REGEN 属性 / 20 tick。
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        LivingEntity ent = event.getEntity();
        if (!(ent instanceof BaseTower)) return;
        if (ent.m_9236_().m_5776_()) return;

        // Example: a regen value of 2 heals 2 points at counter values 0, 20, 40 and so on, which
        // averages 0.1 per tick.
        if ((ent.f_19797_ % 20) != 0) return; // 每秒只处理一次

        double regenAttr = ent.m_21133_(EDTAttributes.TOWER_HEALTH_REGEN.get());
        if (regenAttr <= 0.0) return;

        float heal = (float) regenAttr;
        // 地狱塔特有：在岩浆中双倍回血
        if (ent instanceof HellTower
                && ent.m_20077_()) {
            heal *= 2.0f;
        }

        // Healing is requested only while m_21223_ is below m_21233_. The heal amount itself is
        // not clamped here, so one step can request more than the remaining gap.
        if (ent.m_21223_() < ent.m_21233_()) {
            ent.m_5634_(heal);
        }
    }
}
