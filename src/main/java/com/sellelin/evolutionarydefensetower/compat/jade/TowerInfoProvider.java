/*
 * Builds the client-side Jade tooltip for a BaseTower. It shows the attack range and
 * linked-defense range, one extra line for hell towers, crossbows or barracks, and, when the
 * viewing player holds a module item, the list of loaded modules. The module list is not read from
 * the client entity but from the tag the server filled through TowerModuleDataProvider.
 * appendLoadedModules gates on the player, the server connection and that tag, collectModuleNames
 * sorts the ids and joins them, and moduleName turns each id and level into the item's display
 * name.
 */
package com.sellelin.evolutionarydefensetower.compat.jade;

import com.sellelin.evolutionarydefensetower.core.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public class TowerInfoProvider implements IEntityComponentProvider {

    public static final TowerInfoProvider INSTANCE = new TowerInfoProvider();
    /**
     * Identifier for this client component; it differs from the data provider's tower_modules id.
     */
    private static final ResourceLocation UID = new ResourceLocation(EvolutionaryDefenseTower.MODID, "tower_info");

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        Entity target = accessor.getEntity();
        if (!(target instanceof BaseTower tower)) {
            return;
        }
        // Both range values are cast to int, which drops the fraction: a range of 12.9 shows as
        // 12.
        tooltip.add(Component.m_237110_("jade.evolutionarydefensetower.attack_range", (int) tower.getRange()));
        tooltip.add(Component.m_237110_("jade.evolutionarydefensetower.linked_defense_range", (int) tower.callBroadcasterRange()));

        // The subtype checks form an else-if chain, so at most one extra line is added; any other
        // tower gets only the two range lines and the module list.
        if (target instanceof HellTower hellTower) {
            int count = hellTower.getAttackCount();
            tooltip.add(Component.m_237110_("jade.evolutionarydefensetower.max_targets", count));
        } else if (target instanceof XBow xBow) {
            // The level picks a translation key through bulletKey, and any level outside 1 to 3
            // falls back to the plain bolt name.
            int level = xBow.getBulletLevel();
            tooltip.add(Component.m_237110_("jade.evolutionarydefensetower.current_bullet",
                    Component.m_237115_(bulletKey(level))));
        } else if (target instanceof BarracksTower barracks) {
            tooltip.add(Component.m_237110_("tooltip.evolutionarydefensetower.wave_spawn", barracks.getWaveSize(), barracks.getSoldierType().m_20676_()));
        }

        appendLoadedModules(tooltip, accessor);
    }

    /**
     * 「已加载模块」仅在玩家主手或副手持有 ModuleItem 时显示，以等级标注模块名。
     * 没有任何模块时显示 no_module 提示。
     */
    private void appendLoadedModules(ITooltip tooltip, EntityAccessor accessor) {
        // 仅手持模块时显示
        Player player = accessor.getPlayer();
        if (player == null) return;
        boolean holdingModule = player.m_21205_().m_41720_() instanceof ModuleItem
                || player.m_21206_().m_41720_() instanceof ModuleItem;
        if (!holdingModule) return;

        // Without a server connection no module data was sent, so the line is left out entirely
        // rather than showing no_module.
        if (!accessor.isServerConnected()) return;
        CompoundTag data = accessor.getServerData();
        // 10 = CompoundTag 的 NBT 类型 ID
        if (!data.m_128425_(TowerModuleDataProvider.KEY_LOADED_MODULES, 10)) return;
        // A null result covers both an empty tag and a tag whose ids all failed to resolve; either
        // case shows the no_module text.
        Component modules = collectModuleNames(data.m_128469_(TowerModuleDataProvider.KEY_LOADED_MODULES));
        tooltip.add(Component.m_237110_("jade.evolutionarydefensetower.loaded_modules",
                modules != null ? modules : Component.m_237115_("jade.evolutionarydefensetower.no_module")));
    }

    /** 将已装载模块映射的 ResourceLocation -> 等级 还原为 "模块文本、模块文本" 形式；返回 null 表示无模块。 */
    @Nullable
    private static Component collectModuleNames(CompoundTag loadedModules) {
        if (loadedModules.m_128456_()) return null;
        Component result = null;
        // 按模块 ID 字典序排序，避免依赖 NBT Map 的迭代顺序导致显示顺序不确定
        for (String moduleId : new TreeSet<>(loadedModules.m_128431_())) {
            Component name = moduleName(moduleId, loadedModules.m_128451_(moduleId));
            // Ids that do not parse or do not name a ModuleItem are skipped, so they leave no
            // stray separator.
            if (name == null) continue;
            // The first name starts the result, and each later one is appended to a copy after the
            // 、 separator; for example, ids a:x then b:y give name(a:x)、name(b:y).
            result = result == null ? name : result.m_6881_().m_130946_("、").m_7220_(name);
        }
        return result;
    }

    /** 由模块 ID 与等级构造显示文本，沿用 ModuleItem 的名称逻辑。 */
    @Nullable
    private static Component moduleName(String moduleId, int level) {
        // Parsing returns null for a malformed id, which counts as no module.
        ResourceLocation id = ResourceLocation.m_135820_(moduleId);
        if (id == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item instanceof ModuleItem moduleItem) {
            // A throwaway stack carries the level, because the name method takes a stack rather
            // than a level.
            ItemStack stack = new ItemStack(item);
            ModuleItem.setLevel(stack, level);
            return moduleItem.m_7626_(stack);
        }
        return null;
    }

    /** 弩箭等级对应的翻译键：1 龙息、2 魔法弹、3 电磁弹，其余为普通弩箭。 */
    private static String bulletKey(int level) {
        return switch (level) {
            case 1 -> "entity.evolutionarydefensetower.flying_dragon_exhales_breath";
            case 2 -> "entity.evolutionarydefensetower.magic_bolt";
            case 3 -> "entity.evolutionarydefensetower.electromagnetic_projectile";
            default -> "entity.evolutionarydefensetower.bolt";
        };
    }
}
