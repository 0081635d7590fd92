/*
 * Declares the tower attributes as deferred RangedAttribute entries. The two helpers fix a default
 * and a clamp range, and register(bus) subscribes the register to the mod bus.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(
            ForgeRegistries.ATTRIBUTES,
            EvolutionaryDefenseTower.MODID);
    public static final RegistryObject<Attribute> TOWER_ATTACK_COOLDOWN = registerAttribute("tower_attack_cooldown");
    /**
     * Only target count and attack speed get a default of 1. Target count is limited to 0..10, and
     * attack speed to 0..1024.
     */
    public static final RegistryObject<Attribute> TOWER_TARGET_COUNT = registerAttribute("tower_target_count", 1, 0, 10);
    public static final RegistryObject<Attribute> TOWER_HEALTH_REGEN = registerAttribute("tower_health_regen");
    public static final RegistryObject<Attribute> TOWER_RESISTANCE = registerAttribute("tower_resistance");
    public static final RegistryObject<Attribute> BUTTLE_LEVEL = registerAttribute("buttle_level");
    public static final RegistryObject<Attribute> TOWER_ATTACK_SPEED = registerAttribute("tower_attack_speed", 1, 0, 1024);

    /**
     * Shorthand for a default of 0 within 0..1024, used by cooldown, regen, resistance and
     * buttle_level.
     */
    private static RegistryObject<Attribute> registerAttribute(String name) {
        return registerAttribute(name, 0, 0, 1024);
    }

    /**
     * The supplier runs at registration, not here. The translation key is derived from the id, so
     * tower_resistance yields attribute.name.generic.tower_resistance.
     */
    private static RegistryObject<Attribute> registerAttribute(String name, double initValue, double min, double max) {
        return ATTRIBUTES.register(name,
                () -> new RangedAttribute("attribute.name.generic." + name, initValue, min, max).m_22084_(true));

    }

    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
    }
}
