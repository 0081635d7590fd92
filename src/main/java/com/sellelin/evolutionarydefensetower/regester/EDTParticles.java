/*
 * Registers particle types as SimpleParticleType entries and exposes them both one by one and in
 * small grouped lists. registerParticles registers each id and appends it to PARTICLE_TYPES_LIST,
 * so that list follows declaration order.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.google.common.collect.Lists;
import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister
            .create(ForgeRegistries.PARTICLE_TYPES, EvolutionaryDefenseTower.MODID);

    /**
     * Must be declared before the particle fields, because their initialisers call
     * registerParticles, which adds to this list. It ends with nine entries, from FIRE to
     * ELECTRICITY.
     */
    public static final List<RegistryObject<ParticleType<?>>> PARTICLE_TYPES_LIST = Lists.newArrayList();

    public static final RegistryObject<ParticleType<?>> FIRE = registerParticles("fire");
    public static final RegistryObject<ParticleType<?>> COLD = registerParticles("cold");
    public static final RegistryObject<ParticleType<?>> LIGHTING = registerParticles("lighting");
    public static final RegistryObject<ParticleType<?>> POISON = registerParticles("poison");

    public static final RegistryObject<ParticleType<?>> UP_LEVEL_1 = registerParticles("up_level_1");
    public static final RegistryObject<ParticleType<?>> UP_LEVEL_2 = registerParticles("up_level_2");
    public static final RegistryObject<ParticleType<?>> UP_LEVEL_3 = registerParticles("up_level_3");
    public static final RegistryObject<ParticleType<?>> UP_LEVEL_REFUSE = registerParticles("up_level_refuse");

    public static final RegistryObject<ParticleType<?>> ELECTRICITY = registerParticles("electricity");

    /**
     * Built after the fields it contains, because List.of rejects null and would throw if moved
     * above them. The list is unmodifiable, and index 0 holds UP_LEVEL_1.
     */
    public static final List<RegistryObject<ParticleType<?>>> UP_LEVEL_PARTICLES = List.of(
            UP_LEVEL_1, UP_LEVEL_2, UP_LEVEL_3);

    /**
     * Single-element lists of the same kind, holding only UP_LEVEL_REFUSE and ELECTRICITY
     * respectively.
     */
    public static final List<RegistryObject<ParticleType<?>>> UP_LEVEL_REFUSE_PARTICLES = List.of(
            UP_LEVEL_REFUSE);

    public static final List<RegistryObject<ParticleType<?>>> ELECTRICITY_PARTICLES = List.of(
            ELECTRICITY);

    /**
     * Each id gets a SimpleParticleType built with false, created only when the register fires.
     */
    private static RegistryObject<ParticleType<?>> registerParticles(String id) {
        RegistryObject<ParticleType<?>> particle = PARTICLE_TYPES.register(id,
                () -> new SimpleParticleType(false));
        PARTICLE_TYPES_LIST.add(particle);
        return particle;
    }

    public static void register(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }
}
