/*
 * Mod entry point: the constructor takes the loading context, registers the COMMON config from
 * Config, subscribes a common-setup handler, and hands the mod event bus to each registry holder
 * so that their deferred entries are created when the bus fires registration. It also defines two
 * boolean game rules, hellTowerBeam and hellTowerParticle, as static keys in the MISC category,
 * each built from true.
 */
package com.sellelin.evolutionarydefensetower;

import com.sellelin.evolutionarydefensetower.core.config.Config;
import com.sellelin.evolutionarydefensetower.regester.EDTAttributes;
import com.sellelin.evolutionarydefensetower.regester.EDTEntities;
import com.sellelin.evolutionarydefensetower.regester.EDTItems;
import com.sellelin.evolutionarydefensetower.regester.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.regester.EDTParticles;
import com.sellelin.evolutionarydefensetower.regester.EDTSounds;
import com.sellelin.evolutionarydefensetower.word.item.CreativeTab;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(EvolutionaryDefenseTower.MODID)
public class EvolutionaryDefenseTower {
    /**
     * Used as the namespace by each registry class below; for example, EDTDamage.key("bolt")
     * becomes evolutionarydefensetower:bolt.
     */
    public static final String MODID = "evolutionarydefensetower";

    public static final GameRules.Key<GameRules.BooleanValue> RULE_HELL_TOWER_BEAM = GameRules.m_46189_(
            "hellTowerBeam",
            GameRules.Category.MISC,
            GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> RULE_HELL_TOWER_PARTICLE = GameRules.m_46189_(
            "hellTowerParticle",
            GameRules.Category.MISC,
            GameRules.BooleanValue.m_46250_(true));

    @SuppressWarnings("removal")
    public EvolutionaryDefenseTower(FMLJavaModLoadingContext context) {
        // The registry holders attach to this mod bus. Each register(bus) call only subscribes a
        // DeferredRegister, so no entry is built inside this constructor.
        IEventBus modEventBus = context.getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        modEventBus.addListener(this::commonSetup);

        EDTSounds.register(modEventBus);
        EDTItems.register(modEventBus);
        EDTEntities.register(modEventBus);
        EDTAttributes.register(modEventBus);
        EDTMobEffects.register(modEventBus);
        EDTParticles.register(modEventBus);
        CreativeTab.register(modEventBus);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
    }
}
