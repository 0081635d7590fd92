/*
 * Server-side Jade data provider that copies a tower's loaded-module map into the tooltip data tag
 * under KEY_LOADED_MODULES, so that TowerInfoProvider can read it on the client.
 */
package com.sellelin.evolutionarydefensetower.compat.jade;

import com.sellelin.evolutionarydefensetower.core.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IServerDataProvider;

/**
 * 服务端数据提供者：将塔实体的「已装载模块」序列化为 {@code ResourceLocation -> 等级(Int)}
 * 的 CompoundTag 同步给客户端，供提示框组件展示。
 */
public class TowerModuleDataProvider implements IServerDataProvider<EntityAccessor> {

    public static final TowerModuleDataProvider INSTANCE = new TowerModuleDataProvider();
    private static final ResourceLocation UID = new ResourceLocation(EvolutionaryDefenseTower.MODID, "tower_modules");
    /**
     * Both providers read this one constant, so renaming the value changes the write and the
     * client lookup together.
     */
    public static final String KEY_LOADED_MODULES = "edt_loaded_modules";

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public void appendServerData(CompoundTag data, EntityAccessor accessor) {
        // A non-tower entity leaves the tag untouched, so the client finds no key and shows no
        // module line at all.
        if (!(accessor.getEntity() instanceof BaseTower tower)) {
            return;
        }
        CompoundTag modules = new CompoundTag();
        for (Map.Entry<String, Integer> e : tower.getLoadedModules().entrySet()) {
            modules.m_128405_(e.getKey(), e.getValue());
        }
        // An empty module map still writes an empty compound, which the client shows as the
        // no_module text.
        data.m_128365_(KEY_LOADED_MODULES, modules);
    }
}
