/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for XBow towers. The same
 * constants are returned for every instance, whatever its state.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class XBowModel extends GeoModel<XBow> {

   /**
    * Each path uses the x_bow base name and must match its asset file exactly.
    */
   private static final ResourceLocation MODEL = new ResourceLocation("evolutionarydefensetower", "geo/x_bow.geo.json");
   private static final ResourceLocation TEXTURE = new ResourceLocation("evolutionarydefensetower", "textures/entity/x_bow.png");
   private static final ResourceLocation ANIMATION = new ResourceLocation("evolutionarydefensetower", "animations/x_bow.animation.json");

   @Override
   public ResourceLocation getModelResource(XBow animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(XBow animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(XBow animatable) {
      return ANIMATION;
   }
}
