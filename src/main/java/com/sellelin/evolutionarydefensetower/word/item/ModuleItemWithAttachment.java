/*
 * A module that also pushes one integer per level into the tower through a setter, run each time
 * its modifiers are applied. It can add a matching tooltip line. The overridden chaining methods
 * only narrow the return type, so configuration chains can mix base and attachment calls. Nothing
 * here undoes the setting when the module is replaced; the next application's value overwrites it.
 */
package com.sellelin.evolutionarydefensetower.word.item;

import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class ModuleItemWithAttachment extends ModuleItem {
    /**
     * Null until setAttachment is called; both applyModifiers and the tooltip skip the attachment
     * while it is null.
     */
    private BiConsumer<BaseTower, Integer> settingSetter;

    /**
     * Index 0 to 2 holds the values for levels 1 to 3.
     */
    private final int[] settingValues = new int[3];

    /**
     * An empty key hides the attachment tooltip line even when a setter is set.
     */
    private String attachmentLangKey = "";

    /**
     * 指定该模块修改的塔防属性及各阶值。
     * @param setter BiConsumer，接收塔和模块等级对应的值，修改塔防状态。
     * @param value1 1级模块时的设置值
     * @param value2 2级模块时的设置值
     * @param value3 3级模块时的设置值
     * @return ModuleItemWithAttachment
     */
    public ModuleItemWithAttachment setAttachment(BiConsumer<BaseTower, Integer> setter, int value1, int value2, int value3) {
        this.settingSetter = setter;
        settingValues[0] = value1;
        settingValues[1] = value2;
        settingValues[2] = value3;
        return this;
    }

    /**
     * 指定用于格式化 Tooltip 中 Attachment 描述的语言 Key。
     * @param key 语言 Key
     * @return ModuleItemWithAttachment
     */
    public ModuleItemWithAttachment attachmentLang(String key) {
        this.attachmentLangKey = key;
        return this;
    }

    @Override
    protected void applyModifiers(LivingEntity target, ItemStack stack, int callLevel) {
        super.applyModifiers(target, stack, callLevel);
        // Runs even when the level has no attribute modifiers, since only the super call returns
        // early in that case.
        if (callLevel >= 1 && callLevel <= 3 && settingSetter != null && target instanceof BaseTower tower) {
            settingSetter.accept(tower, settingValues[callLevel - 1]);
        }
    }

    @Override
    protected void appendAttachmentText(ItemStack stack, int level, List<Component> tooltip) {
        if (settingSetter != null && !attachmentLangKey.isEmpty() && level >= 1 && level <= 3) {
            int val = settingValues[level - 1];
            // With a value of 5 the line reads as the translated key, then " 提升至 ", then "5", all
            // in green.
            tooltip.add(Component.m_237115_(attachmentLangKey).m_7220_(Component.m_237113_(" 提升至 ")).m_7220_(Component.m_237113_(String.valueOf(val)))
                    .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.GREEN)));
        }
    }


    /**
     * Returns this class's type so a chain such as addModifier(...).setAttachment(...) still
     * compiles.
     */
    @Override
    public ModuleItemWithAttachment addModifier(Attribute attribute, AttributeModifier.Operation operation, double value1, double value2, double value3) {
        super.addModifier(attribute, operation, value1, value2, value3);
        return this;
    }

    @Override
    public ModuleItemWithAttachment addModifier(Attribute attribute, AttributeModifier.Operation operation, double value, int level) {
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
