/*
 * Registers the mod's sound events through a DeferredRegister bound to Registries.f_256840_ in the
 * evolutionarydefensetower namespace. Each public field is a lazy RegistryObject returned by the
 * private register helper. That helper builds the sound's resource location from the same
 * namespace and the same string name, so the registry name and the sound id match for every entry.
 */
package com.sellelin.evolutionarydefensetower.register;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class EDTSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.f_256840_, "evolutionarydefensetower");

    public static final RegistryObject<SoundEvent> HELL_TOWER_HURT = register("hell_tower_hurt");
    public static final RegistryObject<SoundEvent> HELL_TOWER_ATTACK = register("hell_tower_attack");
    public static final RegistryObject<SoundEvent> HELL_TOWER_KILL = register("hell_tower_kill");
    public static final RegistryObject<SoundEvent> HELL_TOWER_DEAD = register("hell_tower_dead");
    public static final RegistryObject<SoundEvent> HELL_TOWER_APPEAR = register("hell_tower_appear");
    public static final RegistryObject<SoundEvent> HELL_TOWER_ENVIRONMENT = register("hell_tower_environment");

    public static final RegistryObject<SoundEvent> ELECTROMAGNETIC_SHELL = register("electromagnetic_shell");
    public static final RegistryObject<SoundEvent> BOLT_HIT = register("bolt_hit");
    public static final RegistryObject<SoundEvent> SMALL_FIRE_BALL_HIT = register("small_fire_ball_hit");
    public static final RegistryObject<SoundEvent> SHIELD_BREAK = register("shield_break");

    private static RegistryObject<SoundEvent> register(String name) {
        // The lambda captures name, so each supplier builds its own location when it is evaluated.
        // For example, "bolt_hit" gives evolutionarydefensetower:bolt_hit.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("evolutionarydefensetower", name)));
    }
}
