/*
 * Holds the COMMON config spec, built from a builder with no entries defined.
 */
package com.sellelin.evolutionarydefensetower.core.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
