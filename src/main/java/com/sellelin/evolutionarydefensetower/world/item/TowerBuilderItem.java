/*
 * Places a tower entity of one registered type when used on a block, then replaces the used item
 * with a tower collector unless m_7500_ is true for the player. Placement runs only when the
 * level's m_5776_ is false. It sizes an odd-sided footprint from the entity type, checks it for
 * blocking blocks unless m_6144_ is true, and creates the tower on the clicked block's top centre.
 * It then loads any tower_data tag the stack carries and sets owner, placement hook and team
 * before adding the tower to the level. The tooltip lists modules saved in that tag.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.List;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.ChatFormatting;
import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.registries.RegistryObject;

public class TowerBuilderItem extends Item {

    /**
     * Resolved with get() at each use, not in the constructor.
     */
    private final RegistryObject<? extends EntityType<? extends BaseTower>> towerType;

    public TowerBuilderItem(RegistryObject<? extends EntityType<? extends BaseTower>> towerType) {
        super(new Properties());
        this.towerType = towerType;
    }

    @Override
    @MethodsReturnNonnullByDefault
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When m_5776_ is true this returns SUCCESS at once and leaves all placement to the other
        // side.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.FAIL;

        BlockPos clicked = context.m_8083_();
        int bx = clicked.m_123341_(), by = clicked.m_123342_(), bz = clicked.m_123343_();

        // 预判碰撞箱（按塔类型动态计算，向上取整并保证为奇数）
        EntityType<? extends BaseTower> type = this.towerType.get();
        double width = type.m_20678_();
        double height = type.m_20679_();
        // Sizes are rounded up and then made odd so the footprint can be centred on the clicked
        // column. A width of 1.2 becomes 2 and then 3, spanning one block on each side. Depth
        // reuses the width.
        int oddW = makeOdd((int)Math.ceil(width));
        int oddH = makeOdd((int)Math.ceil(height));
        int oddD = makeOdd((int)Math.ceil(width));

        double cx = bx + 0.5;
        double cz = bz + 0.5;
        // cy is the top face of the clicked block, so the tower stands on it.
        double cy = (by + 1);

        // 非潜行时检查是否有足够空闲空间
        if (!player.m_6144_() && isSpaceBlocked(level, bx, by, bz, oddW, oddH, oddD)) {
            player.m_5661_(
                Component.m_237110_("tooltip.evolutionarydefensetower.builder.need_space", oddW, oddH, oddD),
                true
            );
            return InteractionResult.SUCCESS;
        }

        BaseTower tower = this.towerType.get().m_20615_(level);
        if (tower == null) return InteractionResult.FAIL;

        tower.m_6034_(cx, cy, cz);

        // 恢复存储在 ITEM 上的塔字段 NBT
        ItemStack held = player.m_21120_(context.m_43724_());
        // data is null only when the stack has no tag. m_20258_ is then not called, and the tower
        // keeps its new state.
        CompoundTag data = held.m_41783_() != null ? held.m_41783_().m_128469_("tower_data") : null;
        if (data != null) {
            tower.m_20258_(data);
        }

        tower.m_6034_(cx, cy, cz);  // m_20258_ 会覆盖位置
        tower.setOwner(player);
        applyPlacementState(player, tower, clicked);

        // A tower loaded from tower_data can carry a UUID that m_8791_ already finds in the world.
        // A fresh random UUID keeps the two entities apart; it is set before the team join, which
        // goes by the UUID.
        if (level instanceof ServerLevel server && server.m_8791_(tower.m_20148_()) != null) {
            tower.m_20084_(UUID.randomUUID());
        }

        if (player.m_5647_() != null) {
            // The tower joins the team with the same name as the player's team on the player's
            // scoreboard. A player with no team, or a name that finds none, leaves the tower
            // without one.
            PlayerTeam team = player.m_36329_().m_83489_(player.m_5647_().m_5758_());
            if (team != null) player.m_36329_().m_6546_(tower.m_6302_(), team);
        }

        // Adding to the level is the last step, after position, data, owner, hook, UUID and team
        // are all set.
        if (level instanceof ServerLevel server) {
            server.m_7967_(tower);
        }

        // 非创造模式下将建造物品替换为回收器
        InteractionHand hand = context.m_43724_();
        ItemStack collector = new ItemStack(EDTItem.TOWER_COLLECTOR.get());
        if (!player.m_7500_()) {
            // A single held builder is swapped in place for the collector. From a larger stack one
            // item is removed and the collector goes to the inventory, or is passed to m_36176_
            // when m_36356_ returns false.
            if (held.m_41613_() <= 1) {
                player.m_21008_(hand, collector);
            } else {
                held.m_41774_(1);
                if (!player.m_36356_(collector)) player.m_36176_(collector, false);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * 检查玩家点击面所在方块向上 oddH 格范围内是否有非空气的实心方块阻挡。
     * 逻辑尺寸为 oddW × oddH × oddD，碰撞箱中心方块的底部为 (bx+0.5, by+1, bz+0.5)。
     */
    private boolean isSpaceBlocked(Level level, int bx, int by, int bz, int oddW, int oddH, int oddD) {
        // With oddW, oddH and oddD all 3, the scan covers x from bx-1 to bx+1, y from by+1 to by+3
        // and z from bz-1 to bz+1: 27 blocks above the clicked one.
        int halfX = (oddW - 1) / 2;
        int halfZ = (oddD - 1) / 2;
        int x0 = bx - halfX, x1 = bx + halfX;
        int z0 = bz - halfZ, z1 = bz + halfZ;
        int y0 = by + 1, y1 = by + oddH;

        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockState state = level.m_8055_(new BlockPos(x, y, z));
                    // A block blocks when m_60795_ is false and m_280296_ is true. The first such
                    // block ends the scan.
                    if (!state.m_60795_() && state.m_280296_()) return true;
                }
            }
        }
        return false;
    }

    /** 保证结果为正奇数（偶数加一，非正数取 1）。 */
    private static int makeOdd(int n) {
        // 0 or less becomes 1, 2 becomes 3, and 3 stays 3.
        if (n <= 0) return 1;
        return n % 2 == 0 ? n + 1 : n;
    }

    /**
     * 在塔放置前可覆写以设置额外状态。
     * 在 {@link BaseTower#setOwner} 之后、塔加入世界之前调用。
     */
    protected void applyPlacementState(Player player, BaseTower tower, BlockPos clickedPos) {

    }

    @Override
    @ParametersAreNonnullByDefault
    public void m_7373_(ItemStack stack, Level pLevel, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, pLevel, tooltipComponents, isAdvanced);

        CompoundTag data = stack.m_41783_() != null ? stack.m_41783_().m_128469_("tower_data") : null;
        // Nothing is added unless tower_data holds a LoadedModules entry with text.
        if (data == null || !data.m_128441_("LoadedModules")) return;

        String rawModules = data.m_128461_("LoadedModules");
        if (rawModules.isEmpty()) return;

        tooltipComponents.add(Component.m_237115_("tooltip.evolutionarydefensetower.builder.loaded_modules").m_130940_(ChatFormatting.GOLD));

        // Entries are separated by ';' and end in '_' plus the level. Splitting at the last
        // underscore keeps underscores inside the id, so a:x_y_2 gives id a:x_y and level 2.
        for (String entry : rawModules.split(";")) {
            int idx = entry.lastIndexOf('_');
            // Entries with no underscore, or with one only at the start, are skipped without a
            // line, as are those whose level is not a number.
            if (idx <= 0) continue;

            String moduleId = entry.substring(0, idx);
            int lvl;
            try {
                lvl = Integer.parseInt(entry.substring(idx + 1));
            } catch (NumberFormatException ignored) {
                continue;
            }

            ResourceLocation rl = ResourceLocation.m_135820_(moduleId);
            // An id that m_135820_ cannot parse gives null and is shown on the unknown-module
            // line.
            Item item = rl != null ? BuiltInRegistries.f_257033_.m_7745_(rl) : null;

            // A lookup that yields Items.f_41852_ also counts as unknown and takes the red line.
            if (item != null && item != Items.f_41852_) {
                ItemStack moduleStack = new ItemStack(item);
                // setLevel falls back to 1 for out-of-range levels, so a stored level of 7 is
                // shown as level I.
                ModuleItem.setLevel(moduleStack, lvl);
                tooltipComponents.add(
                    Component.m_237113_(" - ").m_130940_(ChatFormatting.GREEN)
                        .m_7220_(moduleStack.m_41786_().m_6881_().m_130940_(ChatFormatting.GREEN))
                );
            } else {
                tooltipComponents.add(Component.m_237113_(" - 未知模块 (" + moduleId + ")").m_130940_(ChatFormatting.RED));
            }
        }
    }

}
