/*
 * Declares the mod's sound events through a deferred register under the "evolutionarydefensetower"
 * namespace and keeps one handle per sound. Each constant queues a supplier while the class
 * initializes; the SoundEvent itself is only built once the register fires on the bus passed to
 * register.
 */
package com.sellelin.evolutionarydefensetower.regester;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTSounds {
    /**
     * Must stay declared above the sound constants: static fields initialize top to bottom, and
     * registerSoundEvents would otherwise read a null register.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "evolutionarydefensetower");

    private static RegistryObject<SoundEvent> registerSoundEvents(String name) {
        // The name is used both as the registry entry name and as the ResourceLocation path, so
        // "bolt_hit" becomes evolutionarydefensetower:bolt_hit.
        return SOUND_EVENTS.register(name,() -> SoundEvent.m_262824_(new ResourceLocation("evolutionarydefensetower", name)));
    }

    public static final RegistryObject<SoundEvent> MODULE_REFUSE =
            registerSoundEvents("module_refuse");
    public static final RegistryObject<SoundEvent> HELL_TOWER_HURT =
            registerSoundEvents("hell_tower_hurt");
    public static final RegistryObject<SoundEvent> HELL_TOWER_ATTACK =
            registerSoundEvents("hell_tower_attack");
    public static final RegistryObject<SoundEvent> HELL_TOWER_KILL =
            registerSoundEvents("hell_tower_kill");
    public static final RegistryObject<SoundEvent> HELL_TOWER_DEAD =
            registerSoundEvents("hell_tower_dead");
    public static final RegistryObject<SoundEvent> HELL_TOWER_APPEAR =
            registerSoundEvents("hell_tower_appear");
    public static final RegistryObject<SoundEvent> HELL_TOWER_ENVIRONMENT =
            registerSoundEvents("hell_tower_environment");

    public static final RegistryObject<SoundEvent> BOLT_HIT =
            registerSoundEvents("bolt_hit");

    public static final RegistryObject<SoundEvent> ELECTROMAGNETIC_SHELL =
            registerSoundEvents("electromagnetic_shell");

    /**
     * The registered id is "small_fire_ball_hit"; the field name plays no part in it.
     */
    public static final RegistryObject<SoundEvent> SMALL_FIRE_BALL =
            registerSoundEvents("small_fire_ball_hit");

    /**
     * Has to be called once with the mod event bus, or the queued suppliers are never run.
     */
    public static void register(IEventBus eventBus){
        SOUND_EVENTS.register(eventBus);
    }
}
