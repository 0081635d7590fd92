/*
 * Mod entry point. The constructor attaches the item, creative-tab, particle, attribute, entity,
 * effect and sound deferred registers to the mod event bus and subscribes commonSetup. commonSetup
 * then creates the game rules.
 */
package com.sellelin.evolutionarydefensetower.core;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(EvolutionaryDefenseTower.MODID)
public class EvolutionaryDefenseTower {
    /**
     * Namespace used for the mod's resource locations, for example the Jade uids tower_info and
     * tower_modules.
     */
    public static final String MODID = "evolutionarydefensetower";

    public EvolutionaryDefenseTower(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        modEventBus.addListener(this::commonSetup);

        EDTItem.ITEMS.register(modEventBus);
        EDTItem.CREATIVE_MODE_TABS.register(modEventBus);
        EDTParticles.PARTICLE_TYPES.register(modEventBus);
        EDTAttributes.ATTRIBUTES.register(modEventBus);
        EDTEntity.ENTITY_TYPES.register(modEventBus);
        EDTMobEffects.EFFECTS.register(modEventBus);
        EDTSounds.SOUND_EVENTS.register(modEventBus);
    }

    private void commonSetup(final FMLCommonSetupEvent evt) {
        // Rule keys are created here, after construction, so the EDTGameRule fields are null until
        // this event has fired.
        EDTGameRule.register();
    }
}
