/*
 * Registers one creative-mode tab for the mod through a deferred register, which holds the entry
 * until register(eventBus) attaches it to the mod event bus during setup. The contents lambda adds
 * the builder, collector and template items once each. It then adds every module in
 * EDTItems.MODULES_ITEM_LIST three times, once per level.
 */
package com.sellelin.evolutionarydefensetower.word.item;

import com.sellelin.evolutionarydefensetower.regester.EDTItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CreativeTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "evolutionarydefensetower");

    /**
     * The contents lambda runs when the tab is filled, not at registration, so every item
     * RegistryObject it calls get() on must be registered by then.
     */
    public static final RegistryObject<CreativeModeTab> DEFENSE_TOWER_TAB = CREATIVE_MODE_TABS.register("defense_tower_tab",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.evolutionarydefensetower"))
                    .m_257737_(() -> new ItemStack(EDTItems.HELL_TOWER_BUILDER.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(EDTItems.HELL_TOWER_BUILDER.get());
                        output.m_246326_(EDTItems.X_BOW_BUILDER.get());
                        output.m_246326_(EDTItems.TOWER_COLLECTOR.get());

                        output.m_246326_(EDTItems.UPGRADE_MODULE_TEMPLATE.get());
                        output.m_246326_(EDTItems.EVOLUTIONARY_MODULE_TEMPLATE.get());

                        // 每个模块按 1~3 级各添加一份
                        for (RegistryObject<? extends ModuleItem> module : EDTItems.MODULES_ITEM_LIST) {
                            // Each pass builds a fresh stack because setLevel writes the level
                            // into that stack's tag, so the three entries differ only in level 1,
                            // 2 and 3.
                            for (int lvl = 1; lvl <= 3; lvl++) {
                                ItemStack stack = new ItemStack(module.get());
                                ModuleItem.setLevel(stack, lvl);
                                output.m_246342_(stack);
                            }
                        }
                    }).m_257652_());

    /**
     * Must be called with the mod event bus, or the tab is never added to the registry.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
