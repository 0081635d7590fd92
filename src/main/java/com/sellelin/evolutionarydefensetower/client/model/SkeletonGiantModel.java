/*
 * Chooses between two complete sets of GeckoLib resources for SkeletonGiant, a survive set and a
 * dead set. Each of the three getters asks useDead on its own. While the entity's state holds
 * steady, the model, texture and animation therefore switch together and never mix sets.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SkeletonGiantModel extends GeoModel<SkeletonGiant> {

   private static final ResourceLocation SURVIVE_MODEL = res("geo/skeleton_giant_survive.geo.json");
   private static final ResourceLocation SURVIVE_TEXTURE = res("textures/entity/skeleton_giant_survive.png");
   private static final ResourceLocation SURVIVE_ANIMATION = res("animations/skeleton_giant_survive.animation.json");

   private static final ResourceLocation DEAD_MODEL = res("geo/skeleton_giant_dead.geo.json");
   private static final ResourceLocation DEAD_TEXTURE = res("textures/entity/skeleton_giant_dead.png");
   private static final ResourceLocation DEAD_ANIMATION = res("animations/skeleton_giant_dead.animation.json");

   /**
    * Prefixes a path with the mod namespace, which keeps the six constants short.
    */
   private static ResourceLocation res(String path) {
      return new ResourceLocation("evolutionarydefensetower", path);
   }

   /**
    * True when isBombMode() or m_21224_() returns true. Bomb mode alone is enough to show the dead
    * set, even while m_21224_() is false.
    */
   private static boolean useDead(SkeletonGiant giant) {
      return giant.isBombMode() || giant.m_21224_();
   }

   @Override
   public ResourceLocation getModelResource(SkeletonGiant animatable) {
      return useDead(animatable) ? DEAD_MODEL : SURVIVE_MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(SkeletonGiant animatable) {
      return useDead(animatable) ? DEAD_TEXTURE : SURVIVE_TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(SkeletonGiant animatable) {
      return useDead(animatable) ? DEAD_ANIMATION : SURVIVE_ANIMATION;
   }
}
