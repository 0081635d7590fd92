/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for SkeletonSoldier,
 * built with ResourceLocation.fromNamespaceAndPath. The getters ignore the instance they receive,
 * so every soldier uses the same three resources.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SkeletonSoldierModel extends GeoModel<SkeletonSoldier> {

   /**
    * The paths follow the skeleton_soldier base name. Renaming an asset file means changing the
    * matching constant here.
    */
   private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "geo/skeleton_soldier.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "textures/entity/skeleton_soldier.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "animations/skeleton_soldier.animation.json");

   @Override
   public ResourceLocation getModelResource(SkeletonSoldier animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(SkeletonSoldier animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(SkeletonSoldier animatable) {
      return ANIMATION;
   }
}
