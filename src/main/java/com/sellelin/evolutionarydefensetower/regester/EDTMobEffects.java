/*
 * Registers the single mob effect, electrocution, on a deferred register that register(bus)
 * subscribes to the mod bus.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.word.effect.ElectrocutionMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,
            EvolutionaryDefenseTower.MODID);

    /**
     * Constructed only when the register fires. The effect is harmful, and 0x66CCFF is its packed
     * RGB colour value.
     */
    public static final RegistryObject<ElectrocutionMobEffect> ELECTROCUTION = EFFECTS.register("electrocution",
            () -> new ElectrocutionMobEffect(MobEffectCategory.HARMFUL, 0x66CCFF));

    /**
     * Called once from the mod constructor with the mod bus.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
