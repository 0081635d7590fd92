/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for HellTower. Every
 * tower shares these three resources: none of the getters reads the instance's state.
 */
package com.sellelin.evolutionarydefensetower.client.model;

import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HellTowerModel extends GeoModel<HellTower> {

   /**
    * The namespace and paths must name the asset files exactly. A renamed or moved asset needs its
    * constant updated here.
    */
   private static final ResourceLocation MODEL = new ResourceLocation("evolutionarydefensetower", "geo/hell_tower.geo.json");
   private static final ResourceLocation TEXTURE = new ResourceLocation("evolutionarydefensetower", "textures/entity/hell_tower.png");
   private static final ResourceLocation ANIMATION = new ResourceLocation("evolutionarydefensetower", "animations/hell_tower.animation.json");

   @Override
   public ResourceLocation getModelResource(HellTower animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(HellTower animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(HellTower animatable) {
      return ANIMATION;
   }
}
