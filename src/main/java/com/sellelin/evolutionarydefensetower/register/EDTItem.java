/*
 * Registers the mod's items and its single creative tab, sorting every item into one of two public
 * lists as the static fields initialise: ITEMS_LIST for plain, builder and collector items, and
 * MODULES_ITEM_LIST for leveled modules. Module behaviour is set by a Consumer that runs inside
 * the registry supplier, so each ModuleItem or ModuleItemWithAttachment is built and filled in
 * only when ITEMS fires. The tab's display generator later walks both lists, adding one entry per
 * plain item and three leveled stacks per module. Declaration order here therefore becomes the
 * order shown in the tab.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;
import com.sellelin.evolutionarydefensetower.world.item.BarracksBuilderItem;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItemWithAttachment;
import com.sellelin.evolutionarydefensetower.world.item.TowerBuilderItem;
import com.sellelin.evolutionarydefensetower.world.item.TowerCollectorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTItem {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "evolutionarydefensetower");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "evolutionarydefensetower");

    /**
     * Both registers and both lists must be declared before the item fields below, because the
     * helpers use them during static initialisation and would hit null otherwise.
     */
    public static final List<RegistryObject<Item>> MODULES_ITEM_LIST = new ArrayList<>();
    public static final List<RegistryObject<Item>> ITEMS_LIST = new ArrayList<>();

    /** Registers a module item (leveled 1..3 in creative tab). */
    public static RegistryObject<Item> registerModuleItem(String id, Consumer<ModuleItem> init) {
        // init runs only when the supplier is called at registration, not here; the list entry is
        // added at once, so the list is complete after class initialisation even though no Item
        // exists yet.
        RegistryObject<Item> item = ITEMS.register(id, () -> {
            ModuleItem module = new ModuleItem();
            init.accept(module);
            return module;
        });
        MODULES_ITEM_LIST.add(item);
        return item;
    }

    /**
     * Registers a leveled module that also carries an attachment value
     * (e.g. Linked Defense range) which is applied to the tower.
     */
    public static RegistryObject<Item> registerModuleItemWithAttachment(String id,
            Consumer<ModuleItemWithAttachment> init) {
        // This follows the same flow as registerModuleItem and also lands in MODULES_ITEM_LIST, so
        // attachment modules appear in the tab at levels 1 to 3 as well. Below, HELL_SPLIT_LINE,
        // METAMORPHOSIS and COLOSSUS_ENGINE narrow their target with applicableTo instanceof
        // checks. COLOSSUS_ENGINE's setter also pattern-matches BarracksTower, so a tower of any
        // other class is left unchanged.
        RegistryObject<Item> item = ITEMS.register(id, () -> {
            ModuleItemWithAttachment module = new ModuleItemWithAttachment();
            init.accept(module);
            return module;
        });
        MODULES_ITEM_LIST.add(item);
        return item;
    }

    /** Registers a tower builder item. */
    public static RegistryObject<Item> registerBuilderItem(String id, RegistryObject<? extends EntityType<? extends BaseTower>> towerType) {
        // towerType is handed over as the RegistryObject itself, so the item resolves the
        // EntityType whenever it calls get().
        RegistryObject<Item> item = ITEMS.register(id, () -> new TowerBuilderItem(towerType));
        ITEMS_LIST.add(item);
        return item;
    }

    /** Registers a tower builder item via a custom factory. */
    public static RegistryObject<Item> registerBuilderItem(String id,
                                                            RegistryObject<? extends EntityType<? extends BaseTower>> towerType,
                                                            Function<RegistryObject<? extends EntityType<? extends BaseTower>>, Item> factory) {
        // factory lets a builder use another Item class; TOMBSTONE_BUILDER passes
        // BarracksBuilderItem::new, while the other two builders take the TowerBuilderItem
        // default.
        RegistryObject<Item> item = ITEMS.register(id, () -> factory.apply(towerType));
        ITEMS_LIST.add(item);
        return item;
    }

    /** Registers the tower collector item. */
    public static RegistryObject<Item> registerCollectorItem(String id) {
        RegistryObject<Item> item = ITEMS.register(id, TowerCollectorItem::new);
        ITEMS_LIST.add(item);
        return item;
    }

    public static RegistryObject<Item> registerItem(String id) {
        // Builds a plain Item with default properties; the two module templates below use this.
        RegistryObject<Item> item = ITEMS.register(id, () -> new Item(new Item.Properties()));
        ITEMS_LIST.add(item);
        return item;
    }

    //tower builders
    public static final RegistryObject<Item> HELL_TOWER_BUILDER = registerBuilderItem("hell_tower_builder", EDTEntity.HELL_TOWER);
    public static final RegistryObject<Item> X_BOW_BUILDER = registerBuilderItem("x_bow_builder", EDTEntity.X_BOW);
    public static final RegistryObject<Item> TOMBSTONE_BUILDER = registerBuilderItem("tombstone_builder", EDTEntity.TOMBSTONE, BarracksBuilderItem::new);

    //tower collector
    public static final RegistryObject<Item> TOWER_COLLECTOR = registerCollectorItem("tower_collector");

    //modules
    public static final RegistryObject<Item> UPGRADE_MODULE_TEMPLATE = registerItem("upgrade_module_template");
    public static final RegistryObject<Item> EVOLUTIONARY_MODULE_TEMPLATE = registerItem("evolutionary_module_template");

    /**
     * A MULTIPLY_TOTAL amount scales the attribute's final value by one plus the amount, one
     * amount per level, so 0.3, 0.6 and 0.9 give 1.3x, 1.6x and 1.9x. Negative amounts such as
     * METAMORPHOSIS's -0.2 shrink it to 0.8x. The flat TOWER_SCALE ADDITION of 1.0 lifts that
     * attribute's default of 1.0 to 2.0 at every level.
     */
    public static final RegistryObject<Item> IMMORTAL_MONUMENT = registerModuleItem("immortal_monument", m -> m
            .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.6, 0.9)
            .addModifier(Attributes.f_22284_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.25, 0.5, 0.75)
            .addModifier(Attributes.f_22285_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.4, 0.6)
            .addModifier(Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.4, 0.6)
            .addModifier(EDTAttributes.TOWER_SCALE, AttributeModifier.Operation.ADDITION, 1.0, 1.0, 1.0));

    /**
     * At level 3, the amount 4.0 means five times the final value.
     */
    public static final RegistryObject<Item> IMPREGNABLE_FORTRESS = registerModuleItem("impregnable_fortress", m -> m
            .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, 1.0, 2.5, 4.0));

    public static final RegistryObject<Item> NEEDLE_THREAD = registerModuleItem("needle_thread", m -> m
           .addModifier(Attributes.f_22277_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.5, 0.7, 1.0));

    /**
     * At level 3, the amount 3.0 multiplies the final value by 4.
     */
    public static final RegistryObject<Item> LETHAL_BLOW = registerModuleItem("lethal_blow", m -> m
            .addModifier(Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.5, 1.5, 3.0));

    public static final RegistryObject<Item> LIGHTNING_STRIKE = registerModuleItem("lightning_strike", m -> m
            .addModifier(Attributes.f_22283_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.5, 1.0));

    /**
     * TOWER_RESISTANCE defaults to 0, so the flat addition below gives 5, 10 or 20 by level on its
     * own.
     */
    public static final RegistryObject<Item> ARMOR_ENHANCEMENT = registerModuleItem("armor_enhancement", m -> m
            .addModifier(Attributes.f_22284_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.7, 1.5)
            .addModifier(Attributes.f_22285_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.7, 1.5)
            // tower_resistance: flat ADDITION
            .addModifier(EDTAttributes.TOWER_RESISTANCE, AttributeModifier.Operation.ADDITION, 5.0, 10.0, 20.0));

    /**
     * TOWER_HEALTH_REGEN also defaults to 0, so this module alone yields a regen value of 0.5, 1.5
     * or 2.5.
     */
    public static final RegistryObject<Item> LAVA_INSCRIPTION = registerModuleItem("lava_inscription", m -> m
            // tower_health_regen: flat ADDITION
            .addModifier(EDTAttributes.TOWER_HEALTH_REGEN, AttributeModifier.Operation.ADDITION, 0.5, 1.5, 2.5));

    /** Linked Defense: sets the tower's linked defense range. */
    public static final RegistryObject<Item> LINKED_DEFENSE = registerModuleItemWithAttachment("linked_defense", m -> m
            .setAttachment((t, v) -> t.setLinkedDefenseRange(v), 32, 48, 64)
            .attachmentLang("attachment.evolutionarydefensetower.linked_defense_range")
            .flavor(Component.m_237115_("item.evolutionarydefensetower.linked_defense.desc")));

    /** Hell Split Line: sets the Hell Tower's attack count. */
    public static final RegistryObject<Item> HELL_SPLIT_LINE = registerModuleItemWithAttachment("hell_split_line", m -> m
            .applicableTo(t -> t instanceof HellTower)
            .setAttachment((t, v) -> t.setHellTowerAttackCount(v), 2, 6, 10)
            .attachmentLang("attachment.evolutionarydefensetower.hell_tower_attack_count")
            .flavor(Component.m_237115_("item.evolutionarydefensetower.hell_split_line.desc"))
            .setRarityForLevel(Rarity.UNCOMMON, Rarity.RARE, Rarity.EPIC));

    /** Metamorphosis: sets the XBow bullet level and lowers the XBow's max health. */
    public static final RegistryObject<Item> METAMORPHOSIS = registerModuleItemWithAttachment("metamorphosis", m -> m
            .applicableTo(t -> t instanceof XBow)
            .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.2, -0.4, -0.6)
            .setAttachment((t, v) -> t.setXbowBulletLevel(v), 1, 2, 3)
            .attachmentLang("attachment.evolutionarydefensetower.xbow_bullet_level")
            .flavor(Component.m_237115_("item.evolutionarydefensetower.metamorphosis.desc"))
            .setRarityForLevel(Rarity.UNCOMMON, Rarity.RARE, Rarity.EPIC));

    /** Colossus Engine: sets the Tombstone's barracks level and changes its wave size. */
    public static final RegistryObject<Item> COLOSSUS_ENGINE = registerModuleItemWithAttachment("colossus_engine", m -> m
            .applicableTo(t -> t instanceof Tombstone)
            .addModifier(EDTAttributes.BARRACKS_WAVE_SIZE, AttributeModifier.Operation.ADDITION, 4.0, 1)
            .addModifier(EDTAttributes.BARRACKS_WAVE_SIZE, AttributeModifier.Operation.ADDITION, -1.0, 3)
            .setAttachment((t, v) -> { if (t instanceof BarracksTower b) b.setBarracksLevel(v); }, 1, 2, 3)
            .attachmentLang("attachment.evolutionarydefensetower.barracks_level")
            .flavor(Component.m_237115_("item.evolutionarydefensetower.colossus_engine.desc")));

    /**
     * MAIN_TAB is declared last, so both lists are already filled when the tab is set up; the icon
     * is a HELL_TOWER_BUILDER stack built by a supplier, so that item is resolved only when the
     * icon is needed.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.evolutionarydefensetower"))
            .m_257737_(() -> new ItemStack(HELL_TOWER_BUILDER.get()))
            .m_257501_((parameters, output) -> {
                // Plain items go in once each, as registered items rather than stacks; with this
                // class's registrations that makes six entries.
                for (RegistryObject<Item> item : ITEMS_LIST) {
                    output.m_246326_(item.get());
                }
                for (RegistryObject<Item> module : MODULES_ITEM_LIST) {
                    // A new ItemStack is made for each level because setLevel writes the level
                    // onto that stack; the eleven modules declared here give 33 entries after the
                    // six plain items.
                    for (int lvl = 1; lvl <= 3; ++lvl) {
                        ItemStack stack = new ItemStack(module.get());
                        ModuleItem.setLevel(stack, lvl);
                        output.m_246342_(stack);
                    }
                }
            })
            .m_257652_());
}
