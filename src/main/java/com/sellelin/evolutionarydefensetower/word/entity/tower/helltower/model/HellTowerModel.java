/*
 * Supplies GeckoLib with the fixed geometry, texture and animation locations used to render
 * HellTower. Three static ResourceLocation constants in the evolutionarydefensetower namespace are
 * built once when the class loads, and each is handed back by its matching getter.
 */
package com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.model;

import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * 地狱防御塔模型。
 *
 *
 * 涉及文件：
 * - resources/assets/evolutionarydefensetower/geo/hell_tower.geo.json
 * - resources/assets/evolutionarydefensetower/textures/entity/hell_tower.png
 * - resources/assets/evolutionarydefensetower/animations/hell_tower.animation.json
 */
public class HellTowerModel extends GeoModel<HellTower> {

    /**
     * 模型资源
     */
    private static final ResourceLocation MODEL = new ResourceLocation(
            "evolutionarydefensetower",
            "geo/hell_tower.geo.json");

    /**
     * 贴图资源
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "evolutionarydefensetower",
            "textures/entity/hell_tower.png");

    /**
     * 动画资源
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation(
            "evolutionarydefensetower",
            "animations/hell_tower.animation.json");

    /**
     * Each of the three getters ignores the animatable argument and returns its shared constant,
     * so every HellTower instance renders with the same model, texture and animation files.
     */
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
