/*
 * Registers the single mob effect, electrocution, in the mod namespace; the supplier builds an
 * ElectrocutionMobEffect with the HARMFUL category and the int 0x66CCFF, but only when MOB_EFFECTS
 * registration runs.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.sellelin.evolutionarydefensetower.world.effect.ElectrocutionMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "evolutionarydefensetower");

    public static final RegistryObject<MobEffect> ELECTROCUTION = EFFECTS.register("electrocution",
            () -> new ElectrocutionMobEffect(MobEffectCategory.HARMFUL, 0x66CCFF));
}
