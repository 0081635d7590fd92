/*
 * Extends ModuleItem with one integer tower setting per level, which is passed to a setter
 * whenever the module's modifiers are applied and is described by one extra tooltip line.
 * setAttachment stores the setter and the three values, and attachmentLang stores the translation
 * key for the line. The overridden builder methods only delegate and return this typed as the
 * subclass, so chains that end in setAttachment or attachmentLang still compile.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * 带附属设置的模块基础类。
 * 在 {@link ModuleItem} 基础上增加一个可额外附加一项独立塔设置
 *（仅在本模块被加载时生效），并在施加模块时随 Modifier 一同应用。
 * <p>通过调用 {@link #setAttachment(BiConsumer, int, int, int)} 和 {@link #attachmentLang(String)}
 * 配置附属设置。
 */
public class ModuleItemWithAttachment extends ModuleItem {

    /**
     * Null until setAttachment is called. While it is null, neither the setting nor its tooltip
     * line is produced.
     */
    private BiConsumer<BaseTower, Integer> settingSetter;
    /**
     * Indexed by level minus one. Entries stay 0 until setAttachment fills them.
     */
    private final int[] settingValues = new int[3];
    private String attachmentLangKey = "";

    /**
     * 设置附属设置的 setter 和各等级数值。
     *
     * @param setter    接收 (BaseTower, int) 参数的 setter 方法引用
     * @param value1    等级 1 时对应的设置数值
     * @param value2    等级 2 时对应的设置数值
     * @param value3    等级 3 时对应的设置数值
     */
    public ModuleItemWithAttachment setAttachment(BiConsumer<BaseTower, Integer> setter,
                                               int value1, int value2, int value3) {
        this.settingSetter = setter;
        this.settingValues[0] = value1;
        this.settingValues[1] = value2;
        this.settingValues[2] = value3;
        return this;
    }

    /**
     * 设置 tooltip 中附属设置描述的翻译 key。
     */
    public ModuleItemWithAttachment attachmentLang(String key) {
        this.attachmentLangKey = key;
        return this;
    }

    @Override
    protected void applyModifiers(LivingEntity target, ItemStack stack, int level) {
        super.applyModifiers(target, stack, level);
        // Runs after super even when super returns early for lack of modifiers, so a level with
        // only a setting still applies it. On a swap, the new level's value is written over the
        // previous one.
        if (level >= 1 && level <= 3 && settingSetter != null && target instanceof BaseTower baseTower) {
            settingSetter.accept(baseTower, settingValues[level - 1]);
        }
    }

    @Override
    protected void appendAttachmentText(ItemStack stack, int level, List<Component> tooltip) {
        // The line needs both a setter and a key from attachmentLang. With values 2, 4 and 6, a
        // level 3 stack passes 6 to the key as its argument.
        if (settingSetter != null && !attachmentLangKey.isEmpty() && level >= 1 && level <= 3) {
            int value = settingValues[level - 1];
            tooltip.add(Component.m_237110_(attachmentLangKey, Component.m_237113_(String.valueOf(value)))
                    .m_130940_(ChatFormatting.GREEN));
        }
    }

    // ===================== 链式覆写（保持返回类型正确） =====================

    @Override
    public ModuleItemWithAttachment addModifier(Supplier<Attribute> attribute, AttributeModifier.Operation operation,
                                  double value1, double value2, double value3) {
        super.addModifier(attribute, operation, value1, value2, value3);
        return this;
    }

    @Override
    public ModuleItemWithAttachment addModifier(Attribute attribute, AttributeModifier.Operation operation,
                                               double value1, double value2, double value3) {
        // super routes this call through this class's supplier overloads, which also return this,
        // so the caller gets the same object either way.
        super.addModifier(attribute, operation, value1, value2, value3);
        return this;
    }

    @Override
    public ModuleItemWithAttachment addModifier(Supplier<Attribute> attribute, AttributeModifier.Operation operation,
                                               double value, int level) {
        super.addModifier(attribute, operation, value, level);
        return this;
    }

    @Override
    public ModuleItemWithAttachment addModifier(Attribute attribute, AttributeModifier.Operation operation,
                                               double value, int level) {
        super.addModifier(attribute, operation, value, level);
        return this;
    }

    @Override
    public ModuleItemWithAttachment applicableTo(Predicate<BaseTower> predicate) {
        super.applicableTo(predicate);
        return this;
    }

    @Override
    public ModuleItemWithAttachment flavor(Component text) {
        super.flavor(text);
        return this;
    }

}
