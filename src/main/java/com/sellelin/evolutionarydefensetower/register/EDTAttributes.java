/*
 * Declares five mod attributes through one DeferredRegister and gives the mod's tower and soldier
 * entity types their attribute maps when Forge fires EntityAttributeCreationEvent on the mod bus.
 * Each attribute is built lazily by registerAttribute, so none exists until ATTRIBUTES is attached
 * to a bus and registration runs. getAttackCooldownTicks reads two attributes off a live entity
 * and turns them into a tick interval, keeping its defaults when an attribute is absent or
 * negative.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGuard;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom attribute registry for the Evolutionary Defense Tower mod.
 * Also supplies the attribute maps of the mod's entities via EntityAttributeCreationEvent.
 */
@Mod.EventBusSubscriber(modid = "evolutionarydefensetower", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EDTAttributes {

    /**
     * Must stay declared above the RegistryObject fields: static initialisers run top to bottom,
     * and registerAttribute dereferences ATTRIBUTES, which would still be null if it were declared
     * later.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "evolutionarydefensetower");

    // ── Tower attributes ─────────────────────────────────────────────────────

    public static final RegistryObject<Attribute> ATTACK_COOLDOWN = registerAttribute("attack_cooldown", 20.0, 0.0);          // base cooldown ticks
    public static final RegistryObject<Attribute> TOWER_HEALTH_REGEN = registerAttribute("tower_health_regen", 0.0, 0.0);
    public static final RegistryObject<Attribute> TOWER_RESISTANCE = registerAttribute("tower_resistance", 0.0, 0.0);
    /**
     * The minimum of 0.01 keeps the scale strictly positive; the default 1.0 is the baseline that
     * IMMORTAL_MONUMENT's flat +1.0 in EDTItem raises to 2.0.
     */
    public static final RegistryObject<Attribute> TOWER_SCALE = registerAttribute("tower_scale", 1.0, 0.01);
    public static final RegistryObject<Attribute> BARRACKS_WAVE_SIZE = registerAttribute("barracks_wave_size", 20.0, 0.0);

    // ── Registration ────────────────────────────────────────────────────────

    private static RegistryObject<Attribute> registerAttribute(String name, double defaultValue, double minValue) {
        // The supplier defers construction to registry time; every attribute shares the
        // translation key prefix attribute.name.generic., and RangedAttribute keeps values between
        // minValue and the 1,000,000 upper bound.
        return ATTRIBUTES.register(name, () -> new RangedAttribute(
                "attribute.name.generic." + name, defaultValue, minValue, 1_000_000D).m_22084_(true));
    }

    /**
     * Attack interval in ticks derived from ATTACK_COOLDOWN and vanilla attack speed.
     * Result = ATTACK_COOLDOWN / attack speed; negative attribute values are ignored.
     *
     * @return the interval in ticks, or 20 if it is not positive
     */
    public static int getAttackCooldownTicks(LivingEntity entity) {
        double base = 20.0;
        double speed = 1.0;
        AttributeInstance cooldownAttr = entity.m_21051_(ATTACK_COOLDOWN.get());
        // A missing instance or a negative value leaves the default in place, so an entity with
        // neither attribute gets 20 / 1.0 = 20 ticks.
        if (cooldownAttr != null && cooldownAttr.m_22135_() >= 0) base = cooldownAttr.m_22135_();
        AttributeInstance speedAttr = entity.m_21051_(Attributes.f_22283_);
        if (speedAttr != null && speedAttr.m_22135_() >= 0) speed = speedAttr.m_22135_();

        // The cast truncates toward zero, so base 30 with speed 4 gives 7.5 and then 7 ticks; base
        // 0, or any quotient below 1, gives 0, which falls through to 20.
        int ticks = (int) (base / speed);
        return ticks > 0 ? ticks : 20;
    }

    // ── Attribute map supplier ──────────────────────────────────────────────

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each put pairs a registered type with the map built from its class's createAttributes();
        // the get() calls resolve because this event fires after entity types are registered, and
        // BrokenShield and the projectile types get no map here.
        event.put(EDTEntity.HELL_TOWER.get(), HellTower.createAttributes()
                .m_22265_());
        event.put(EDTEntity.X_BOW.get(), XBow.createAttributes()
                .m_22265_());
        event.put(EDTEntity.TOMBSTONE.get(), Tombstone.createAttributes()
                .m_22265_());
        event.put(EDTEntity.SKELETON_SOLDIER.get(), SkeletonSoldier.createAttributes()
                .m_22265_());
        event.put(EDTEntity.SKELETON_GUARD.get(), SkeletonGuard.createAttributes()
                .m_22265_());
        event.put(EDTEntity.SKELETON_GIANT.get(), SkeletonGiant.createAttributes()
                .m_22265_());
    }
}
