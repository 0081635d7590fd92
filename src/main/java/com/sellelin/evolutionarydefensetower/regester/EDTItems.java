/*
 * Registers a tower collector, two tower builders, two template items and nine upgrade modules.
 * Module items come from two helpers. Each helper registers a supplier that creates the item and
 * then runs the given configuration lambda on it. Each helper also records the RegistryObject in
 * MODULES_ITEM_LIST so that other code can walk the modules. Nothing is constructed until
 * register(bus) has subscribed the register and it fires.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.XBow;
import com.sellelin.evolutionarydefensetower.word.item.ModuleItem;
import com.sellelin.evolutionarydefensetower.word.item.ModuleItemWithAttachment;
import com.sellelin.evolutionarydefensetower.word.item.TowerBuilderItem;
import com.sellelin.evolutionarydefensetower.word.item.TowerCollectorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            ForgeRegistries.ITEMS, EvolutionaryDefenseTower.MODID);

    /**
     * Must stay above the module fields, because static initialisers run in order and the helpers
     * add to this list. It holds RegistryObjects, not items, and is filled in declaration order,
     * from IMMORTAL_MONUMENT to METAMORPHOSIS.
     */
    public static final List<RegistryObject<? extends ModuleItem>> MODULES_ITEM_LIST = new ArrayList<>();

    public static final RegistryObject<TowerCollectorItem> TOWER_COLLECTOR = ITEMS.register("tower_collector",
            () -> new TowerCollectorItem(new Item.Properties().m_41487_(64)));

    /**
     * A method reference is passed instead of the entity type, so EDTEntities.HELL_TOWER.get() is
     * delayed until the builder item calls it.
     */
    public static final RegistryObject<TowerBuilderItem> HELL_TOWER_BUILDER = ITEMS.register("hell_tower_builder",
            () -> new TowerBuilderItem(EDTEntities.HELL_TOWER::get));

    public static final RegistryObject<TowerBuilderItem> X_BOW_BUILDER = ITEMS.register("x_bow_builder",
            () -> new TowerBuilderItem(EDTEntities.X_BOW::get));

    /**
     * Plain items. The two templates differ only in the Rarity passed, COMMON versus UNCOMMON.
     */
    public static final RegistryObject<Item> UPGRADE_MODULE_TEMPLATE = ITEMS.register("upgrade_module_template",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON)));

    public static final RegistryObject<Item> EVOLUTIONARY_MODULE_TEMPLATE = ITEMS.register(
            "evolutionary_module_template",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));

    /**
     * Each addModifier call names an attribute, an operation and three amounts. Under
     * MULTIPLY_TOTAL, an amount of 0.3 multiplies the final value by 1.3, so 20 becomes 26.
     */
    public static final RegistryObject<ModuleItem> IMMORTAL_MONUMENT = registerModuleItem(
            "immortal_monument",
            m -> m
                    .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.6, 0.9)
                    .addModifier(Attributes.f_22284_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.25, 0.5, 0.75)
                    .addModifier(Attributes.f_22285_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.4, 0.6)
                    .addModifier(Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.4, 0.6));

    public static final RegistryObject<ModuleItem> IMPREGNABLE_FORTRESS = registerModuleItem(
            "impregnable_fortress",
            m -> m
                    .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, 1.0, 2.5, 4.0));

    public static final RegistryObject<ModuleItem> NEEDLE_THREAD = registerModuleItem(
            "needle_thread",
            m -> m
                    .addModifier(Attributes.f_22277_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.5, 0.7, 1.0));

    public static final RegistryObject<ModuleItem> LETHAL_BLOW = registerModuleItem(
            "lethal_blow",
            m -> m
                    .addModifier(Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.5, 1.5, 3.0));

    /**
     * TOWER_ATTACK_SPEED.get() runs inside the item supplier, once the consumer executes. The
     * attribute entry must therefore already exist when items are built.
     */
    public static final RegistryObject<ModuleItem> LIGHTNING_STRIKE = registerModuleItem(
            "lightning_strike",
            m -> m
                    .addModifier(EDTAttributes.TOWER_ATTACK_SPEED.get(), AttributeModifier.Operation.MULTIPLY_TOTAL, 0.2, 0.5, 1.0));

    /**
     * Mixes operations: the first two modifiers scale, while resistance gets a flat ADDITION of 5,
     * 10 or 20. With the first amount, a base of 0 becomes 5.
     */
    public static final RegistryObject<ModuleItem> ARMOR_ENHANCEMENT = registerModuleItem(
            "armor_enhancement",
            m -> m
                    .addModifier(Attributes.f_22284_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.7, 1.5)
                    .addModifier(Attributes.f_22285_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.3, 0.7, 1.5)
                    .addModifier(EDTAttributes.TOWER_RESISTANCE.get(), AttributeModifier.Operation.ADDITION, 5, 10, 20));

    public static final RegistryObject<ModuleItem> LAVA_INSCRIPTION = registerModuleItem(
            "lava_inscription",
            m -> m.addModifier(EDTAttributes.TOWER_HEALTH_REGEN.get(), AttributeModifier.Operation.ADDITION, 0.5, 1.5, 2.5));

    /**
     * The setter's cast to HellTower matches the applicableTo test. The values 2, 6 and 10 go to
     * setAttackCount, and attachmentLang supplies a translation key for the attachment.
     */
    public static final RegistryObject<ModuleItemWithAttachment> HELL_SPLIT_LINE = registerModuleItemWithAttachment(
            "hell_split_line",
            m -> m.applicableTo(t -> t instanceof HellTower)
                    .setAttachment((t, v) -> ((HellTower) t).setAttackCount(v), 2, 6, 10)
                    .attachmentLang("attachment.evolutionarydefensetower.hell_tower_attack_count")
                    .flavor(Component.m_237115_("item.evolutionarydefensetower.hell_split_line.desc")));

    /**
     * Pairs a negative scaling with an attachment. Under MULTIPLY_TOTAL, -0.2 multiplies by 0.8,
     * so 20 becomes 16, while setBulletLevel receives 1, 2 or 3 on an XBow.
     */
    public static final RegistryObject<ModuleItemWithAttachment> METAMORPHOSIS = registerModuleItemWithAttachment(
            "metamorphosis",
            m -> m.applicableTo(t -> t instanceof XBow)
                    .addModifier(Attributes.f_22276_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.2, -0.4, -0.6)
                    .setAttachment((t, v) -> ((XBow) t).setBulletLevel(v), 1, 2, 3)
                    .attachmentLang("attachment.evolutionarydefensetower.xbow_bullet_level")
                    .flavor(Component.m_237115_("item.evolutionarydefensetower.metamorphosis.desc")));

    /**
     * Registration happens now but construction does not. The lambda builds a fresh ModuleItem and
     * configures it only when the register fires, while the RegistryObject goes into
     * MODULES_ITEM_LIST at once; calling get() on it earlier fails.
     */
    public static RegistryObject<ModuleItem> registerModuleItem(String id, Consumer<ModuleItem> modifierBuilder) {
        RegistryObject<ModuleItem> item = ITEMS.register(id, () -> {
            ModuleItem module = new ModuleItem();
            modifierBuilder.accept(module);
            return module;
        });
        MODULES_ITEM_LIST.add(item);
        return item;
    }

    /**
     * Same pattern for modules with attachments. Their entries land in the same list, so the list
     * mixes both module types.
     */
    public static RegistryObject<ModuleItemWithAttachment> registerModuleItemWithAttachment(String id,
            Consumer<ModuleItemWithAttachment> builder) {
        RegistryObject<ModuleItemWithAttachment> item = ITEMS.register(id, () -> {
            ModuleItemWithAttachment module = new ModuleItemWithAttachment();
            builder.accept(module);
            return module;
        });
        MODULES_ITEM_LIST.add(item);
        return item;
    }

    /**
     * Subscribes the item register to the mod bus; every RegistryObject above depends on this
     * call.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
