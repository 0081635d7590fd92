/*
 * Supplies GeckoLib with the geometry, texture and animation resources for Bolt projectiles. The
 * same three constant locations are returned for every instance, so all bolts look and animate
 * alike whatever their state.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoltModel extends GeoModel<Bolt> {

   /**
    * Built once when the class loads. Each path must match its asset file name exactly, so
    * renaming a file means changing its constant here.
    */
   private static final ResourceLocation MODEL = new ResourceLocation("evolutionarydefensetower", "geo/bolt.geo.json");
   private static final ResourceLocation TEXTURE = new ResourceLocation("evolutionarydefensetower", "textures/entity/bolt.png");
   private static final ResourceLocation ANIMATION = new ResourceLocation("evolutionarydefensetower", "animations/bolt.animation.json");

   @Override
   public ResourceLocation getModelResource(Bolt animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(Bolt animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(Bolt animatable) {
      return ANIMATION;
   }
}
