/*
 * Hooks tower entities into the Jade tooltip API. On the common side it registers
 * TowerModuleDataProvider, which writes each BaseTower's loaded modules into the tooltip data. On
 * the client it registers TowerInfoProvider, which reads that data and adds the tooltip lines.
 */
package com.sellelin.evolutionarydefensetower.compat.jade;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin("evolutionarydefensetower")
public class EDTJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // 服务端注册数据提供者（读取模块装载状态）；组件在客户端注册。
        registration.registerEntityDataProvider(TowerModuleDataProvider.INSTANCE, BaseTower.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // The component reads the tag the data provider above writes under KEY_LOADED_MODULES, so
        // both registrations are needed for the module line to appear.
        registration.registerEntityComponent(TowerInfoProvider.INSTANCE, BaseTower.class);
    }
}
