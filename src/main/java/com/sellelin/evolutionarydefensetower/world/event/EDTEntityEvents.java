/*
 * Forge event handlers that connect the mod's towers and soldiers to vanilla combat. They are
 * static and keep no state of their own, working only through the entities each event carries.
 * Lightning electrocutes its target and locks towers, and electrocuted attackers have their hurt
 * events cancelled. Tower damage is cut by a resistance attribute, and towers regenerate on a tick
 * interval. Hostile non-creeper mobs gain a goal to hunt other factions' soldiers and towers, and
 * a dying soldier is removed from its barracks.
 */
package com.sellelin.evolutionarydefensetower.world.event;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evolutionarydefensetower")
public class EDTEntityEvents {
    @SubscribeEvent
    public static void onLightning(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();

        // Either the damage-type check or a LightningBolt as the direct source entity counts as
        // lightning.
        if (source.m_276093_(DamageTypes.f_268450_)
                || source.m_7640_() instanceof LightningBolt) {
            // Electrocution lasts 30 ticks at amplifier 0, the same number passed to enterLocked
            // below for a struck tower.
            target.m_7292_(new MobEffectInstance(EDTMobEffects.ELECTROCUTION.get(), 30, 0, false, true, true));

            if (target instanceof BaseTower tower) {
                tower.enterLocked(30);
            }
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();
        Entity attacker = source.m_7639_();
        // An attacker carrying electrocution deals no damage: the whole hurt event is cancelled
        // before any tower resistance is applied.
        if (attacker instanceof LivingEntity livingAttacker && livingAttacker.m_21023_(EDTMobEffects.ELECTROCUTION.get())) {
            event.setCanceled(true);
            return;
        }
        // Only towers get resistance; soldiers and other entities take the hit unchanged.
        if (target instanceof BaseTower) {
            double resistance = target.m_21133_(EDTAttributes.TOWER_RESISTANCE.get());
            float damage = event.getAmount();
            // Hits that resistance would cut below 5% are scaled to 5% rather than reduced to
            // zero. With resistance 4, a hit of 3 becomes 0.15 and a hit of exactly 4 becomes 0.2.
            if (damage - resistance < damage * 0.05) {
                event.setAmount(damage * 0.05F);
                return;
            }
            // Stronger hits lose a flat amount: with resistance 4, a hit of 10 becomes 6.
            event.setAmount(damage - (float) resistance);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (!(living instanceof BaseTower)) {
            return;
        }
        if (living.m_9236_().m_5776_()) {
            return;
        }
        // Regeneration runs once every 20 ticks of the entity's own counter, so a regen of 1.5
        // heals 1.5 per interval, or 3 for a HellTower passing the doubling check below.
        if (living.f_19797_ % 20 != 0) {
            return;
        }
        double regen = living.m_21133_(EDTAttributes.TOWER_HEALTH_REGEN.get());
        // Zero or negative regen does nothing, so a negative attribute never drains health.
        if (regen <= 0) {
            return;
        }
        float amount = (float) regen;
        if (living instanceof HellTower && living.m_20077_()) {
            amount *= 2f;
        }
        if (living.m_21223_() < living.m_21233_()) {
            living.m_5634_(amount);
        }
    }

    /** Mob brutal (vanilla enemy) ditambahkan ke map diberi target AI: menyerang AbstractSoldier + BaseTower bukan milik faksi mereka. */
    @SubscribeEvent
    public static void onEnemyJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        Entity entity = event.getEntity();
        // Creepers are left out and never gain this targeting goal.
        if (entity instanceof Creeper) return;
        if (!(entity instanceof Enemy)) return;
        if (!(entity instanceof Mob attacker)) return;
        // At priority 10 the goal picks the nearest soldier or tower that
        // FactionIdentifier.isTargetable allows for this mob.
        attacker.f_21346_.m_25352_(10,
                new NearestAttackableTargetGoal<>(
                        attacker, LivingEntity.class, false,
                        m -> (m instanceof AbstractSoldier || m instanceof BaseTower)
                                && FactionIdentifier.isTargetable(attacker, m, true)));
    }

    @SubscribeEvent
    public static void onSoldierDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (entity instanceof AbstractSoldier soldier) {
            UUID towerUuid = soldier.getSpawnTowerUUID();
            // A soldier with no recorded spawn tower, or whose tower is not found as a
            // BarracksTower in this level, leaves nothing to update.
            if (towerUuid == null) return;
            if (!(soldier.m_9236_() instanceof ServerLevel server)) return;
            Entity tower = server.m_8791_(towerUuid);
            if (tower instanceof BarracksTower bt) {
                // Keeps the barracks' list of spawned soldiers in step when one of them dies.
                bt.removeSpawnedSoldier(soldier.m_20148_());
            }
        }
    }
}
