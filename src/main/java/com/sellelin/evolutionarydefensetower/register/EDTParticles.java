/*
 * Declares the mod's particle types in the evolutionarydefensetower namespace through a Forge
 * DeferredRegister and groups the resulting handles into lists. Every entry goes through
 * registerParticles, which queues it on PARTICLE_TYPES and also appends it to PARTICLE_TYPES_LIST.
 * As a result, that list holds each type in declaration order. The group lists below refer only to
 * fields that are already initialised above them.
 */
package com.sellelin.evolutionarydefensetower.register;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "evolutionarydefensetower");
    /**
     * This must stay above the particle fields. Static initialisers run top to bottom, so a later
     * declaration would leave registerParticles appending to a null list.
     */
    public static final List<RegistryObject<SimpleParticleType>> PARTICLE_TYPES_LIST = new ArrayList<>();
    public static final RegistryObject<SimpleParticleType> FIRE = registerParticles("fire");
    public static final RegistryObject<SimpleParticleType> COLD = registerParticles("cold");
    public static final RegistryObject<SimpleParticleType> LIGHTING = registerParticles("lighting");
    public static final RegistryObject<SimpleParticleType> POISON = registerParticles("poison");
    public static final RegistryObject<SimpleParticleType> UP_LEVEL_1 = registerParticles("up_level_1");
    public static final RegistryObject<SimpleParticleType> UP_LEVEL_2 = registerParticles("up_level_2");
    public static final RegistryObject<SimpleParticleType> UP_LEVEL_3 = registerParticles("up_level_3");
    public static final RegistryObject<SimpleParticleType> UP_LEVEL_REFUSE = registerParticles("up_level_refuse");
    public static final RegistryObject<SimpleParticleType> ELECTRICITY = registerParticles("electricity");

    /**
     * List.of rejects null elements. Moving these group lists above the fields they name would
     * make class initialisation fail.
     */
    public static final List<RegistryObject<SimpleParticleType>> UP_LEVEL_PARTICLES = List.of(
            UP_LEVEL_1,
            UP_LEVEL_2,
            UP_LEVEL_3
    );
    public static final List<RegistryObject<SimpleParticleType>> UP_LEVEL_REFUSE_PARTICLES = List.of(
            UP_LEVEL_REFUSE
    );
    public static final List<RegistryObject<SimpleParticleType>> ELECTRICITY_PARTICLES = List.of(
            ELECTRICITY
    );

    public static RegistryObject<SimpleParticleType> registerParticles(String name) {
        // The supplier runs only when the registry is filled, so no particle type exists until
        // then. Every type is built the same way, with false as the constructor flag.
        RegistryObject<SimpleParticleType> particle = PARTICLE_TYPES.register(name, () -> new SimpleParticleType(false));
        PARTICLE_TYPES_LIST.add(particle);
        return particle;
    }
}
