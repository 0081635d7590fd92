/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for the Tombstone tower.
 * Each getter returns its constant for any instance, so all tombstones render the same.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombstoneModel extends GeoModel<Tombstone> {

   /**
    * Created once through fromNamespaceAndPath. The paths must match the tombstone asset files
    * exactly.
    */
   private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "geo/tombstone.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "textures/entity/tombstone.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", "animations/tombstone.animation.json");

   @Override
   public ResourceLocation getModelResource(Tombstone animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(Tombstone animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(Tombstone animatable) {
      return ANIMATION;
   }
}
