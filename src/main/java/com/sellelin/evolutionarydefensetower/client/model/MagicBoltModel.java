/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for MagicBolt. Each
 * getter returns its constant for any instance, so all magic bolts render and animate identically.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MagicBoltModel extends GeoModel<MagicBolt> {

   /**
    * The paths mirror BoltModel's layout with a magic_bolt base name. They must match the asset
    * file names exactly.
    */
   private static final ResourceLocation MODEL = new ResourceLocation("evolutionarydefensetower", "geo/magic_bolt.geo.json");
   private static final ResourceLocation TEXTURE = new ResourceLocation("evolutionarydefensetower", "textures/entity/magic_bolt.png");
   private static final ResourceLocation ANIMATION = new ResourceLocation("evolutionarydefensetower", "animations/magic_bolt.animation.json");

   @Override
   public ResourceLocation getModelResource(MagicBolt animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(MagicBolt animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(MagicBolt animatable) {
      return ANIMATION;
   }
}
