/*
 * Supplies attribute sets for four tower entity types when Forge fires the entity attribute
 * creation event on the mod bus. Each entity type is paired with its tower class's
 * createAttributes builder, finished with m_22265_. A failure is logged and then rethrown, so
 * loading still stops.
 */
package com.sellelin.evolutionarydefensetower.word.attribute;

import com.mojang.logging.LogUtils;
import com.sellelin.evolutionarydefensetower.regester.EDTEntities;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.LargeHellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.LargeXBow;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.XBow;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class TowerAttributeRegistry {
    public static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * 为所有炮台实体注册属性
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // All four puts share one try, so an error on one skips the later ones; the EDTEntities
        // entries are read with get() and must already be registered when this runs.
        try {
            // 注册火狱炮台属性
            event.put(EDTEntities.HELL_TOWER.get(), HellTower.createAttributes().m_22265_());
            event.put(EDTEntities.LARGE_HELL_TOWER.get(), LargeHellTower.createAttributes().m_22265_());

            event.put(EDTEntities.X_BOW.get(),XBow.createAttributes().m_22265_());
            event.put(EDTEntities.LARGE_X_BOW.get(),LargeXBow.createAttributes().m_22265_());

        } catch (Exception e) {
            LOGGER.error("炮台实体属性注册过程中发生错误: ", e);
            // Rethrowing the caught Exception compiles because the try block throws no checked
            // exceptions.
            throw e;
        }
    }
}
