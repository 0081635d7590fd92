/*
 * Turns a placed tower back into a builder item. When this item is used on a tower entity and
 * f_46443_ is false, the tower's full saved data and its large-tower tag membership are written
 * into a new builder stack, and the tower is discarded. Unless m_7500_ is true, the builder is
 * handed to the player and the collector is used up. Targets that are not towers, or towers with
 * no matching builder, are left alone and get PASS.
 */
package com.sellelin.evolutionarydefensetower.word.item;

import com.sellelin.evolutionarydefensetower.regester.EDTItems;
import com.sellelin.evolutionarydefensetower.regester.EDTTags;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.XBow;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TowerCollectorItem extends Item {
    public TowerCollectorItem(Item.Properties properties) {
        super(properties.m_41487_(1)); // 设置最大堆叠数量为1
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        Level level = player.m_9236_();
        // All work happens only where f_46443_ is false; the other side reports SUCCESS without
        // changing anything.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (target instanceof BaseTower tower) {
            // 保存完整实体数据
            CompoundTag fullData = new CompoundTag();
            // The entity is saved before it is discarded. This compound later becomes
            // defense:tower_data, which TowerBuilderItem loads after removing Pos, Rotation and
            // UUID.
            tower.m_20240_(fullData);

            // 检查是否为大型塔（通过标签）
            boolean isLarge = tower.m_6095_().m_204039_(EDTTags.EntityTags.LARGE_TOWERS);

            // A tower with no builder stays in the world.
            ItemStack builderStack = getBuilderItemForTower(tower);
            if (builderStack.m_41619_()) return InteractionResult.PASS;

            // 从世界中移除塔
            target.m_142687_(Entity.RemovalReason.DISCARDED);

            // 创造模式下不返还建造物品
            if (player.m_7500_())
                return InteractionResult.SUCCESS;

            // 获取或创建物品NBT
            CompoundTag builderTag = builderStack.m_41784_();

            // 存储完整实体数据（包含所有属性）
            builderTag.m_128365_("defense:tower_data", fullData);

            // 保留大型标记
            builderTag.m_128379_("defense:is_large", isLarge);

            // 添加到玩家物品栏
            boolean added = false;
            // The copy goes into the first empty main inventory slot, not armor or offhand. If
            // there is none, the builder is dropped at the player.
            for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                if (player.m_150109_().m_8020_(i).m_41619_()) {
                    player.m_150109_().m_6836_(i, builderStack.m_41777_());
                    added = true;
                    break;
                }
            }
            if (!added) {
                player.m_36176_(builderStack, false);
            }

            // 消耗收集器
            stack.m_41774_(1);

            // The creative path returned earlier, so this is reached only after the builder has
            // been handed over; with the stack size of one, the shrink uses up the collector.
            return InteractionResult.SUCCESS;
        }

        // Entities that are not towers pass through unchanged.
        return InteractionResult.PASS;
    }

    /**
     * Uses instanceof, so subclasses of HellTower or XBow also map to those builders. Any other
     * tower gets the empty stack, which the caller treats as unsupported.
     */
    private ItemStack getBuilderItemForTower(BaseTower tower) {
        if (tower instanceof HellTower) {
            return new ItemStack(EDTItems.HELL_TOWER_BUILDER.get());
        } else if (tower instanceof XBow) {
            return new ItemStack(EDTItems.X_BOW_BUILDER.get());
        }
        return ItemStack.f_41583_;
    }
}
