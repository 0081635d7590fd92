/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for SkeletonGuard. Every
 * guard shares these, because no getter looks at the instance. The locations are built with the
 * ResourceLocation.fromNamespaceAndPath factory rather than the constructor.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGuard;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SkeletonGuardModel extends GeoModel<SkeletonGuard> {

   /**
    * All three share the skeleton_guard base name. Each must match its asset file under geo,
    * textures/entity or animations.
    */
   private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "geo/skeleton_guard.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "textures/entity/skeleton_guard.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "animations/skeleton_guard.animation.json");

   @Override
   public ResourceLocation getModelResource(SkeletonGuard animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(SkeletonGuard animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(SkeletonGuard animatable) {
      return ANIMATION;
   }
}
