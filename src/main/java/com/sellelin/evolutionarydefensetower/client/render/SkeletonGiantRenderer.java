/*
 * Renders the skeleton giant with its GeckoLib model, changing only the shadow radius from the
 * stock renderer.
 */
package com.sellelin.evolutionarydefensetower.client.render;

import com.sellelin.evolutionarydefensetower.client.model.SkeletonGiantModel;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SkeletonGiantRenderer extends GeoEntityRenderer<SkeletonGiant> {

    public SkeletonGiantRenderer(EntityRendererProvider.Context context) {
        super(context, new SkeletonGiantModel());
        // A radius of 0.7 gives the giant a wider shadow than the 0.6 that tombstones use.
        this.f_114477_ = 0.7F;
    }
}
