/*
 * Turns an item used on a block into a placed tower entity. It first picks the entity type,
 * switching to a registered large_ variant when the stack's tag asks for one. It then measures
 * that type by creating a throwaway instance and checks that every block in the footprint above
 * spawnPos has an empty shape. If there is room and f_46443_ is false, it creates the tower, loads
 * saved tower data, positions it, ties it to the player and their team, adds it to the level and
 * swaps the item for a tower collector. The tooltip reads the same saved data to list loaded
 * modules.
 */
package com.sellelin.evolutionarydefensetower.word.item;

import com.sellelin.evolutionarydefensetower.regester.EDTItems;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.registries.ForgeRegistries;

import org.checkerframework.checker.nullness.qual.Nullable;

public class TowerBuilderItem extends Item {
    /**
     * Read again on every determineEntityType call; its registry key is also the stem used to look
     * up the large_ variant.
     */
    protected final Supplier<EntityType<? extends BaseTower>> entityTypeSupplier;

    public TowerBuilderItem(Supplier<EntityType<? extends BaseTower>> entityTypeSupplier) {
        super(new Item.Properties().m_41487_(1)); // 设置最大堆叠数量为1
        this.entityTypeSupplier = entityTypeSupplier;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        BlockPos spawnPos = clickedPos.m_121945_(context.m_43719_());

        // The space is measured for the type that will spawn, large or not.
        CompoundTag itemTag = context.m_43722_().m_41783_();
        // Each size creates its own temporary entity of the chosen type, so a large variant is
        // measured by its own dimensions. Each size falls back to 1 when creation returns null.
        int horizontalRange = getHorizontalRange(level, itemTag);   // 水平范围
        int verticalHeight  = getVerticalHeight(level, itemTag);   // 垂直高度

        // A failed check returns FAIL on both sides, so nothing spawns. For a range of 3 and a
        // height of 2, the message reads 3×3×2.
        if (!hasEnoughSpace(level, spawnPos, horizontalRange, verticalHeight)) {
            if (!level.f_46443_ && context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237113_(String.format(
                        "需要 %d×%d×%d 的空间生成",
                        horizontalRange, horizontalRange, verticalHeight
                )), true);
            }
            return InteractionResult.FAIL;
        }

        // Only the branch where f_46443_ is false touches the world; the other side just reports
        // SUCCESS, so the stack is not consumed there.
        if (!level.f_46443_) {
            return spawnTower(context, spawnPos);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Rounds the width up and bumps an even result to the next odd number so the footprint can be
     * centred on spawnPos: a width of 1.2 gives 2 and then 3, and a width of 0.6 gives 1. The max
     * keeps the result at least 1.
     */
    protected int getHorizontalRange(Level level, @Nullable CompoundTag itemTag) {
        BaseTower temp = determineEntityType(itemTag).m_20615_(level);
        if (temp == null) return 1;
        float width = temp.m_20205_();
        int min = (int) Math.ceil(width);
        if (min % 2 == 0) min++;               // 强制奇数宽度
        return Math.max(1, min);
    }

    /**
     * Rounds the height up, so 1.9 gives two rows to check. Unlike the width, it is not forced
     * odd, and a height of 0 gives 0, which makes hasEnoughSpace check no rows.
     */
    protected int getVerticalHeight(Level level, @Nullable CompoundTag itemTag) {
        BaseTower temp = determineEntityType(itemTag).m_20615_(level);
        if (temp == null) return 1;
        float height = temp.m_20206_();
        return (int) Math.ceil(height);
    }

    /**
     * Turns the odd width into a half-width: a range of 3 gives radius 1, so x and z run from -1
     * to 1 and a 3×3 square is checked from spawnPos upward for verticalHeight rows. It returns
     * false at the first block whose m_60812_ shape does not pass m_83281_.
     */
    private boolean hasEnoughSpace(Level level, BlockPos spawnPos, int horizontalRange, int verticalHeight) {
        int radius = (horizontalRange - 1) / 2;

        // 检查整个生成空间内是否有碰撞方块
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 0; y < verticalHeight; y++) {
                    BlockPos checkPos = spawnPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    if (!state.m_60812_(level, checkPos).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Creates a fresh entity, separate from the measuring ones. Saved data is loaded before
     * m_7678_ sets the position and rotation, so those values are final. Consumption runs only
     * after the entity has been added.
     */
    private InteractionResult spawnTower(UseOnContext context, BlockPos spawnPos) {
        Level level = context.m_43725_();
        ItemStack stack = context.m_43722_();
        CompoundTag itemTag = stack.m_41783_();

        // 确定实体类型
        EntityType<? extends BaseTower> entityType = determineEntityType(itemTag);

        // 创建实体实例
        BaseTower entity = entityType.m_20615_(level);
        // Returning here leaves the stack untouched.
        if (entity == null) {
            return InteractionResult.FAIL;
        }

        // 从物品的tower_data加载数据
        applyTowerDataFromItem(entity, itemTag);

        // 设置位置和旋转
        entity.m_7678_(
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5,
                context.m_7074_(),
                0
        );

        // 设置所有者（如果是玩家）
        Player player = context.m_43723_();
        if (player != null) {
            entity.setOwner(player);
            // When the player's team is a PlayerTeam, the tower's m_6302_ value joins that same
            // team through m_36329_, so the tower shares its owner's team.
            if (player.m_5647_() instanceof PlayerTeam team) {
                player.m_36329_().m_6546_(entity.m_6302_(), team);
            }
        }

        // 添加到世界
        level.m_7967_(entity);

        // 处理物品消耗
        handleItemConsumption(context, stack);

        return InteractionResult.SUCCESS;
    }

    // 1. 确定应该生成的实体类型
    protected EntityType<? extends BaseTower> determineEntityType(CompoundTag itemTag) {
        // The large variant is used only when defense:is_large is true and a type is registered
        // under the base key's namespace with large_ prefixed to its path, so path p is looked up
        // as large_p. Any missing step falls back to the supplier's type.
        if (itemTag != null && itemTag.m_128441_("defense:is_large")) {
            boolean isLarge = itemTag.m_128471_("defense:is_large");
            if (isLarge) {
                ResourceLocation defaultKey = ForgeRegistries.ENTITY_TYPES.getKey(entityTypeSupplier.get());
                if (defaultKey != null) {
                    ResourceLocation largeKey = new ResourceLocation(defaultKey.m_135827_(), "large_" + defaultKey.m_135815_());
                    EntityType<?> largeType = ForgeRegistries.ENTITY_TYPES.getValue(largeKey);
                    if (largeType != null) {
                        return (EntityType<? extends BaseTower>) largeType;
                    }
                }
            }
        }
        return entityTypeSupplier.get();
    }

    // 2. 从物品数据应用塔属性
    private void applyTowerDataFromItem(BaseTower entity, CompoundTag itemTag) {
        // Tag type 10 is a compound, so only a compound under defense:tower_data is loaded. Pos,
        // Rotation and UUID are removed first so the new tower does not take the saved identity or
        // placement.
        if (itemTag != null && itemTag.m_128425_("defense:tower_data", 10)) {
            CompoundTag towerData = itemTag.m_128469_("defense:tower_data");
            // 移除可能存在的旧数据
            towerData.m_128473_("Pos");
            towerData.m_128473_("Rotation");
            towerData.m_128473_("UUID");

            // основной метод загрузки
            entity.m_20258_(towerData);
        }
    }

    // 3. 处理物品消耗
    private void handleItemConsumption(UseOnContext context, ItemStack stack) {
        // With no player, nothing is consumed. When m_7500_ is false, one item is removed and a
        // collector is given back, dropped at the player if m_36054_ reports it was not added.
        Player player = context.m_43723_();
        if (player != null && !player.m_7500_()) {
            stack.m_41774_(1);
            ItemStack collectorStack = new ItemStack(EDTItems.TOWER_COLLECTOR.get());
            if (!player.m_150109_().m_36054_(collectorStack)) {
                player.m_36176_(collectorStack, false);
            }
        }
    }

    /**
     * Follows defense:tower_data, then ForgeData, then evolutionarydefensetower, then
     * loaded_modules, requiring each to be a compound. Nothing extra is shown if any step is
     * missing or the module map is empty.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        CompoundTag itemTag = stack.m_41783_();
        if (itemTag != null && itemTag.m_128425_("defense:tower_data", 10)) {
            CompoundTag towerData = itemTag.m_128469_("defense:tower_data");

            if (towerData.m_128425_("ForgeData", 10)) {
                CompoundTag forgeData = towerData.m_128469_("ForgeData");

                if (forgeData.m_128425_("evolutionarydefensetower", 10)) {
                    CompoundTag modData = forgeData.m_128469_("evolutionarydefensetower");

                    if (modData.m_128425_("loaded_modules", 10)) {
                        CompoundTag loaded = modData.m_128469_("loaded_modules");

                        if (!loaded.m_128456_()) {
                            tooltipComponents.add(Component.m_237113_("已装载模块：").m_130940_(ChatFormatting.GOLD));

                            // Each key is a module id whose int value is its level. The id is
                            // resolved to a registered item for a readable name, falling back to
                            // the raw id when it does not parse or is not registered; a level of 2
                            // shows as II.
                            for (String moduleId : loaded.m_128431_()) {
                                int lvl = loaded.m_128451_(moduleId);

                                // 解析物品注册名并获取可读名称
                                ResourceLocation id = ResourceLocation.m_135820_(moduleId);
                                Item moduleItem = (id != null) ? ForgeRegistries.ITEMS.getValue(id) : null;

                                String name = (moduleItem != null)
                                        ? new ItemStack(moduleItem).m_41786_().getString()
                                        : moduleId;

                                tooltipComponents.add(
                                        Component.m_237113_(" - " + name + " " + toRoman(lvl))
                                                .m_130940_(ChatFormatting.GREEN)
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only 2 and 3 get their own numerals; every other value, including 0 and anything above 3,
     * shows as I.
     */
    private static String toRoman(int level) {
        return switch (level) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }
}
