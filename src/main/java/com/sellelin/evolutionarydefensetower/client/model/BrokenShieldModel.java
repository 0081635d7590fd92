/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for BrokenShield. Each
 * getter ignores the instance it is passed, so every BrokenShield shares one look and one
 * animation file.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.BrokenShield;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BrokenShieldModel extends GeoModel<BrokenShield> {

   /**
    * All three paths follow the same broken_shield base name under geo, textures/entity and
    * animations. Keep them in step when assets are renamed.
    */
   private static final ResourceLocation MODEL = new ResourceLocation("evolutionarydefensetower", "geo/broken_shield.geo.json");
   private static final ResourceLocation TEXTURE = new ResourceLocation("evolutionarydefensetower", "textures/entity/broken_shield.png");
   private static final ResourceLocation ANIMATION = new ResourceLocation("evolutionarydefensetower", "animations/broken_shield.animation.json");

   @Override
   public ResourceLocation getModelResource(BrokenShield animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(BrokenShield animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(BrokenShield animatable) {
      return ANIMATION;
   }
}
