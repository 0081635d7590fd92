/*
 * Builds entity-type tag keys in the mod's namespace; LARGE_TOWERS is the only tag defined here.
 */
package com.sellelin.evolutionarydefensetower.regester;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class EDTTags {

    public static class EntityTags{
        public static final TagKey<EntityType<?>> LARGE_TOWERS = key("large_towers");

        public static TagKey<EntityType<?>> key(String name){
            // The registry key Registries.f_256939_ must hold EntityType elements, as the TagKey
            // return type requires.
            return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evolutionarydefensetower", name));
        }
    }
}
