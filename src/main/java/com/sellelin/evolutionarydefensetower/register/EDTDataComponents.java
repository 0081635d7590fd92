/*
 * Registers two persistent data component types under the mod id: an integer module level and a
 * compound NBT tag holding tower data. The tower data codec takes whatever serialized form it is
 * given, converts it to NBT and casts the result to a compound. It encodes by wrapping the tag
 * back in an NBT dynamic. Both holders resolve only after register has attached the deferred
 * registry to the mod event bus.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.sellelin.evolutionarydefensetower.core.EvolutionaryDefenseTower;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EDTDataComponents {

    /**
     * Every component holder below is created against this one registry, so each name must be
     * unique within the mod id.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, EvolutionaryDefenseTower.MODID);

    // 一段 Integer 类型的数据
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MODULE_LEVEL =
            DATA_COMPONENTS.register("module_level", () ->
                    DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .build()
            );

    // 塔数据
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> TOWER_DATA =
            DATA_COMPONENTS.register("tower_data", () ->
                    DataComponentType.<CompoundTag>builder()
                            // Dynamic.getValue() 返回 Object, 先转换为 NBT（JSON 读入的值也可）, 再强制转换为 CompoundTag
                            .persistent(Codec.PASSTHROUGH.xmap(dyn -> (CompoundTag) dyn.convert(NbtOps.INSTANCE).getValue(),
                                    tag -> new Dynamic<>(NbtOps.INSTANCE, tag)))
                            .build()
            );


    public static void register(IEventBus modEventBus) {
        // Call this once from mod construction, before registry events fire, or the component
        // holders stay unbound.
        DATA_COMPONENTS.register(modEventBus);
    }
}
