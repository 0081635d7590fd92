/*
 * Client-only mod-bus hooks that connect the mod's entities, particles and module items to what
 * the client draws. Entity types get renderers: dedicated classes, plain GeckoLib renderers built
 * around a model, or a block renderer showing one half-size block. Each particle type gets a
 * sprite-set provider, chosen by which group lists contain it. Module items get a "level" item
 * property read from their stack. Forge calls each handler from its own event, and the item
 * property work is queued to run on the main thread rather than on the parallel setup thread.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.sellelin.evolutionarydefensetower.client.model.BoltModel;
import com.sellelin.evolutionarydefensetower.client.model.MagicBoltModel;
import com.sellelin.evolutionarydefensetower.client.model.SkeletonGuardModel;
import com.sellelin.evolutionarydefensetower.client.model.SkeletonSoldierModel;
import com.sellelin.evolutionarydefensetower.client.particle.ElectricityParticle;
import com.sellelin.evolutionarydefensetower.client.particle.ElementParticle;
import com.sellelin.evolutionarydefensetower.client.particle.UpgradeParticle;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Mod.EventBusSubscriber(modid = "evolutionarydefensetower", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TowerClientRegister {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EDTEntity.HELL_TOWER.get(), HellTowerRenderer::new);
        event.registerEntityRenderer(EDTEntity.X_BOW.get(), XBowRenderer::new);
        // The block is scaled by 0.5 and shifted by its half-size, so it spans y 0 to 0.5 and x, z
        // -0.25 to 0.25. It is centered on the spin pivot at height yOffset / 2 = 0.25.
        event.registerEntityRenderer(EDTEntity.FLYING_DRAGON_EXHALES_BREATH.get(),
                ctx -> new BlockRenderer<>(ctx, 0.5f).addBlock(Blocks.f_50450_, 0.5F));
        event.registerEntityRenderer(EDTEntity.ELECTROMAGNETIC_PROJECTILE.get(), ElectromagneticProjectileRenderer::new);
        // Both bolt types share BoltRenderer and differ only in model, and each factory call
        // builds a new model instance.
        event.registerEntityRenderer(EDTEntity.BOLT.get(), ctx -> new BoltRenderer<>(ctx, new BoltModel()));
        event.registerEntityRenderer(EDTEntity.MAGIC_BOLT.get(), ctx -> new BoltRenderer<>(ctx, new MagicBoltModel()));
        event.registerEntityRenderer(EDTEntity.TOMBSTONE.get(), TombstoneRenderer::new);
        // Soldier and guard need no custom rotation or shadow, so the stock GeckoLib renderer is
        // given just their model.
        event.registerEntityRenderer(EDTEntity.SKELETON_SOLDIER.get(), ctx -> new GeoEntityRenderer<>(ctx, new SkeletonSoldierModel()));
        event.registerEntityRenderer(EDTEntity.SKELETON_GUARD.get(), ctx -> new GeoEntityRenderer<>(ctx, new SkeletonGuardModel()));
        event.registerEntityRenderer(EDTEntity.SKELETON_GIANT.get(), SkeletonGiantRenderer::new);
        event.registerEntityRenderer(EDTEntity.BROKEN_SHIELD.get(), BrokenShieldRenderer::new);
    }

    @SubscribeEvent
    public static void onParticleFactory(RegisterParticleProvidersEvent event) {
        for (RegistryObject<SimpleParticleType> particle : EDTParticles.PARTICLE_TYPES_LIST) {
            SimpleParticleType particleType = particle.get();
            // The lists are checked in order, so a particle in an upgrade list gets
            // UpgradeParticle even if it is also in the electricity list. Any particle in no list
            // falls back to ElementParticle.
            if (EDTParticles.UP_LEVEL_PARTICLES.contains(particle)
                    || EDTParticles.UP_LEVEL_REFUSE_PARTICLES.contains(particle)) {
                event.registerSpriteSet(particleType, UpgradeParticle.Provider::new);
            } else if (EDTParticles.ELECTRICITY_PARTICLES.contains(particle)) {
                event.registerSpriteSet(particleType, ElectricityParticle.Provider::new);
            } else {
                event.registerSpriteSet(particleType, ElementParticle.Provider::new);
            }
        }
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Register the "level" predicate for every module item,
            // using ModuleItem.getLevel(stack).
            ResourceLocation levelPredicate = new ResourceLocation("evolutionarydefensetower", "level");
            for (RegistryObject<Item> module : EDTItem.MODULES_ITEM_LIST) {
                // The property returns ModuleItem.getLevel(stack) directly, so item model
                // overrides select on the raw level value. The level, entity and seed arguments
                // are unused.
                ItemProperties.register(module.get(), levelPredicate, (stack, level, entity, seed) ->
                        ModuleItem.getLevel(stack));
            }
        });
    }
}
