/*
 * Client-only entry point that connects the mod's entities, particles and items to NeoForge's
 * client rendering. The constructor registers a config screen factory and then subscribes three
 * listeners on the mod event bus, which NeoForge invokes when it posts the matching loading
 * events. Those listeners bind a renderer to each mod entity type and a sprite-set provider to
 * each mod particle type, and attach a "level" item property to every module item so item models
 * can vary with the module's level.
 */
package com.sellelin.evolutionarydefensetower.client;

import com.sellelin.evolutionarydefensetower.client.model.BoltModel;
import com.sellelin.evolutionarydefensetower.client.model.MagicBoltModel;
import com.sellelin.evolutionarydefensetower.client.particle.ElectricityParticle;
import com.sellelin.evolutionarydefensetower.client.particle.ElementParticle;
import com.sellelin.evolutionarydefensetower.client.particle.UpgradeParticle;
import com.sellelin.evolutionarydefensetower.client.renderer.BlockRenderer;
import com.sellelin.evolutionarydefensetower.client.renderer.BoltRenderer;
import com.sellelin.evolutionarydefensetower.client.renderer.ElectromagneticProjectileRenderer;
import com.sellelin.evolutionarydefensetower.client.renderer.HellTowerRenderer;
import com.sellelin.evolutionarydefensetower.client.renderer.XBowRenderer;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.registries.DeferredHolder;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "evolutionarydefensetower", dist = Dist.CLIENT)
public class EvolutionaryDefenseTowerClient {

    /**
     * Id of the item property that item model overrides check; it is namespaced with the mod id so
     * it cannot collide with vanilla or other mods' properties.
     */
    public static final ResourceLocation MODULE_LEVEL_PROPERTY =
            ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "level");

    public EvolutionaryDefenseTowerClient(IEventBus modEventBus, ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Each listener is matched to its event by the parameter type of the method reference, so
        // the order of these three calls does not decide when each one runs.
        modEventBus.addListener(this::registerParticleProviders);
        modEventBus.addListener(this::registerEntityRenderers);
        modEventBus.addListener(this::onClientSetup);

    }

    private void registerEntityRenderers (EntityRenderersEvent.RegisterRenderers event) {

        event.registerEntityRenderer(EDTEntity.HELL_TOWER.get(), HellTowerRenderer::new);
        event.registerEntityRenderer(EDTEntity.X_BOW.get(), XBowRenderer::new);
        // This entity has no renderer class of its own; it is drawn by the generic BlockRenderer,
        // which is given a magma block to display.
        event.registerEntityRenderer(EDTEntity.FLYING_DRAGON_EXHALES_BREATH.get(), ctx -> new BlockRenderer<>(ctx, 0.5F)
                .addBlock(Blocks.MAGMA_BLOCK, 0.5F));
        event.registerEntityRenderer(EDTEntity.ELECTROMAGNETIC_PROJECTILE.get(), ElectromagneticProjectileRenderer::new);

        // Both bolt entities share BoltRenderer and differ only in the model passed in; the lambda
        // builds a fresh model each time the factory is called.
        event.registerEntityRenderer(EDTEntity.BOLT.get(), ctx -> new BoltRenderer<>(ctx, new BoltModel()));
        event.registerEntityRenderer(EDTEntity.MAGIC_BOLT.get(), ctx -> new BoltRenderer<>(ctx, new MagicBoltModel()));
    }

    private void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Every entry in the list gets exactly one provider. The upgrade and upgrade-refuse checks
        // come first, so a type that is also in the electricity group still gets UpgradeParticle.
        // Any type in none of the groups falls through to ElementParticle, so a new particle type
        // added to the list gets that provider unless it is added to a group.
        for (DeferredHolder<ParticleType<?>, SimpleParticleType> p : EDTParticles.PARTICLE_TYPES_LIST) {
            if (EDTParticles.UP_LEVEL_PARTICLES.contains(p) || EDTParticles.UP_LEVEL_REFUSE_PARTICLES.contains(p)) {
                event.registerSpriteSet(p.get(), UpgradeParticle.Provider::new);
            } else if (EDTParticles.ELECTRICITY_PARTICLES.contains(p)) {
                event.registerSpriteSet(p.get(), ElectricityParticle.Provider::new);
            } else {
                event.registerSpriteSet(p.get(), ElementParticle.Provider::new);
            }
        }
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // Item property registration is not thread-safe, so it is deferred to the main thread via enqueueWork
        event.enqueueWork(() -> {
            // Walks the whole item registry, including other mods' items, and the instanceof test
            // also picks up subclasses of ModuleItem.
            for (Item item : net.minecraft.core.registries.BuiltInRegistries.ITEM) {
                if (item instanceof ModuleItem) {
                    // The property function ignores the level, entity and seed arguments and reads
                    // the value from the stack alone, each time the model is resolved.
                    ItemProperties.register(
                            item,
                            MODULE_LEVEL_PROPERTY,
                            (stack, level, entity, seed) -> ModuleItem.getLevel(stack)
                    );
                }
            }
        });
    }
}
