/*
 * Drives the tower items the way a player uses them, through item use on blocks and on tower
 * entities, in a fresh level per test. A builder places a tower centred on the clicked column once
 * its footprint is free, then leaves a collector. The collector turns a tower back into a builder
 * that carries its modules, UUID and upgraded health under the tower_data tag. Module stacks apply
 * stat changes at their stored level of 1 to 3, and a new level of a module replaces the old one,
 * which is dropped. Names, tooltips, rarity and the creative tab are read straight from the items,
 * while the static helpers build players, stacks and towers and make the item calls.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.registries.RegistryObject;

/** Builders, the collector, modules and the creative tab in a player's hands (issue 5). */
class ItemsTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /** The floor block under the origin; towers stand on it at y = 0. */
    static final BlockPos FLOOR = new BlockPos(0, -1, 0);

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
    }

    /**
     * Each player is named Alex, stands at height 0 and is added to the level holding held in the
     * main hand; the tests read that slot back afterwards.
     */
    static Player player(ServerLevel level, double x, double z, ItemStack held) {
        Player player = new Player(level, "Alex");
        player.m_6034_(x, 0.0, z);
        player.m_21008_(MAIN, held);
        level.m_7967_(player);
        return player;
    }

    static ItemStack stack(RegistryObject<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    /**
     * Levels outside 1 to 3 are stored as 1, as levelOutsideOneToThreeReadsAndStoresAsOne shows.
     */
    static ItemStack module(RegistryObject<Item> item, int level) {
        ItemStack stack = new ItemStack(item.get());
        ModuleItem.setLevel(stack, level);
        return stack;
    }

    static InteractionResult useOnBlock(Player player, BlockPos pos) {
        // The click lands on the top face at the block's centre, so a builder used on FLOOR (0,
        // -1, 0) places its tower at (0.5, 0, 0.5), the centre of column 0.
        UseOnContext context = new UseOnContext(player, MAIN, new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), Direction.UP, pos, false));
        return player.m_21205_().m_41720_().m_6225_(context);
    }

    static InteractionResult useOnTower(Player player, BaseTower tower) {
        ItemStack held = player.m_21205_();
        return held.m_41720_().m_6880_(held, player, tower, MAIN);
    }

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.m_45976_(type, new AABB(-64, -64, -64, 64, 64, 64));
    }

    static <T extends BaseTower> T tower(ServerLevel level, RegistryObject<? extends EntityType<T>> type, double x) {
        T tower = type.get().m_20615_(level);
        // Towers sit at z 0 and height 0; the tests pass x = 0.5 to centre one on column 0 along
        // x.
        tower.m_6034_(x, 0.0, 0.0);
        level.m_7967_(tower);
        return tower;
    }

    static String id(RegistryObject<Item> item) {
        return item.getId().toString();
    }

    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.f_256752_);
        return lines.stream().map(Component::getString).toList();
    }

    // ---- jobs

    @Test
    void builderPlacesCentredTowerOwnedByThePlayerInItsTeamAndSwapsForTheCollector() {
        ServerLevel level = new ServerLevel();
        Player player = player(level, 4.0, 0.5, stack(EDTItem.HELL_TOWER_BUILDER, 1));
        PlayerTeam team = level.m_6188_().m_83492_("blue");
        level.m_6188_().m_6546_(player.m_6302_(), team);

        // The player stands 3.5 blocks off the clicked column, yet the tower is centred on the
        // column and not under the player.
        assertEquals(InteractionResult.SUCCESS, useOnBlock(player, FLOOR));

        HellTower tower = all(level, HellTower.class).get(0);
        assertEquals(new Vec3(0.5, 0.0, 0.5), tower.m_20182_());
        assertEquals(player.m_20148_(), tower.m_21805_());
        assertSame(team, tower.m_5647_());
        // On success the builder in the hand is swapped for a collector.
        assertSame(EDTItem.TOWER_COLLECTOR.get(), player.m_21205_().m_41720_());
    }

    @Test
    void blockedSpaceShowsNeedSpaceAndPlacesNothingUnlessSneaking() {
        ServerLevel level = new ServerLevel();
        // The stone at (1, 5, -1) falls inside the 3 × 7 × 3 footprint around column 0, which
        // spans x and z from -1 to 1 and y from 0 to 6.
        level.m_46597_(new BlockPos(1, 5, -1), Blocks.f_50069_.m_49966_());
        Player player = player(level, 4.0, 0.5, stack(EDTItem.HELL_TOWER_BUILDER, 1));

        // The click still reports SUCCESS although nothing is placed; the refusal shows only as
        // the message and the kept builder.
        assertEquals(InteractionResult.SUCCESS, useOnBlock(player, FLOOR));
        assertEquals(List.of(), all(level, HellTower.class));
        assertEquals("Not enough space: 3 x 7 x 3 blocks needed", player.getMessages().get(0).getString());
        assertSame(EDTItem.HELL_TOWER_BUILDER.get(), player.m_21205_().m_41720_());

        // With sneaking on, the same click ignores the blocked space and places the tower.
        player.m_20260_(true);
        useOnBlock(player, FLOOR);
        assertEquals(1, all(level, HellTower.class).size());
    }

    @Test
    void collectorStoresTheTowerInItsBuilderAndRemovesIt() {
        ServerLevel level = new ServerLevel();
        XBow xbow = tower(level, EDTEntity.X_BOW, 0.5);
        // Metamorphosis II is loaded first, so the stored data has a module to check.
        xbow.setLoadedModules(Map.of(id(EDTItem.METAMORPHOSIS), 2));
        Player player = player(level, 4.0, 0.5, stack(EDTItem.TOWER_COLLECTOR, 1));

        assertEquals(InteractionResult.SUCCESS, useOnTower(player, xbow));

        assertTrue(xbow.m_213877_());
        ItemStack builder = player.m_21205_();
        assertSame(EDTItem.X_BOW_BUILDER.get(), builder.m_41720_());
        CompoundTag data = builder.m_41783_().m_128469_("tower_data");
        // Modules are saved as one string, each entry being the item id, an underscore and the
        // level.
        assertEquals(id(EDTItem.METAMORPHOSIS) + "_2", data.m_128461_("LoadedModules"));
        // The UUID is stored too, so placing the builder can bring back the same tower.
        assertEquals(xbow.m_20148_(), data.m_128342_("UUID"));
    }

    @Test
    void builderRestoresTowerDataKeepingItsUuidOnlyWhileFree() {
        ServerLevel level = new ServerLevel();
        HellTower first = tower(level, EDTEntity.HELL_TOWER, 0.5);
        Player player = player(level, 4.0, 0.5, module(EDTItem.IMPREGNABLE_FORTRESS, 2));
        PlayerTeam blue = level.m_6188_().m_83492_("blue");
        level.m_6188_().m_6546_(player.m_6302_(), blue);
        // Impregnable Fortress II raises the max health before collection, so the restored tower
        // must carry the upgraded value and not the base one.
        useOnTower(player, first);
        float upgradedHealth = first.m_21233_();
        player.m_21008_(MAIN, stack(EDTItem.TOWER_COLLECTOR, 1));
        useOnTower(player, first);
        ItemStack builder = player.m_21205_();
        // A level tick runs between collecting and placing; the restore below expects the old UUID
        // to be free by then.
        level.tick();

        // Placed on column 10, so the restored tower is centred at x = 10.5.
        useOnBlock(player, new BlockPos(10, -1, 0));
        HellTower restored = all(level, HellTower.class).get(0);
        assertEquals(first.m_20148_(), restored.m_20148_());
        assertEquals(Map.of(id(EDTItem.IMPREGNABLE_FORTRESS), 2), restored.getLoadedModules());
        assertEquals(upgradedHealth, restored.m_21233_(), 1e-3);
        assertEquals(new Vec3(10.5, 0.0, 0.5), restored.m_20182_());

        // The same data placed again while the first copy stands gets a fresh UUID, and the
        // player's team under it.
        player.m_21008_(MAIN, builder);
        useOnBlock(player, new BlockPos(20, -1, 0));
        List<HellTower> towers = all(level, HellTower.class);
        assertEquals(2, towers.size());
        assertNotEquals(towers.get(0).m_20148_(), towers.get(1).m_20148_());
        assertSame(blue, towers.get(1).m_5647_());

        // Collected from team blue and placed by a player with no team, the tower has no team.
        player.m_21008_(MAIN, stack(EDTItem.TOWER_COLLECTOR, 1));
        useOnTower(player, towers.get(1));
        // Steve is never added to the level or to a team; holding the builder taken from Alex's
        // hand is enough to place the tower.
        Player loner = new Player(level, "Steve");
        loner.m_21008_(MAIN, player.m_21205_());
        useOnBlock(loner, new BlockPos(30, -1, 0));
        assertNull(all(level, HellTower.class).get(1).m_5647_());
    }

    @Test
    void tombstoneBuilderFacesThePlayer() {
        ServerLevel level = new ServerLevel();
        // This player is 5.5 blocks east and 0.2 south of the tombstone at (0.5, 0.5), not due
        // east, yet the facing is exactly 270, a whole quarter turn rather than the exact angle to
        // the player.
        Player east = player(level, 6.0, 0.7, stack(EDTItem.TOMBSTONE_BUILDER, 1));
        useOnBlock(east, FLOOR);
        // This player stands 6.5 blocks north of the tombstone at (10.5, 0.5), so that tombstone
        // faces 180.
        Player north = player(level, 10.4, -6.0, stack(EDTItem.TOMBSTONE_BUILDER, 1));
        useOnBlock(north, new BlockPos(10, -1, 0));

        List<Tombstone> tombstones = all(level, Tombstone.class);
        tombstones.sort(Comparator.comparingDouble(Entity::m_20185_));
        assertEquals(270.0F, tombstones.get(0).getFacingDegrees(), 1e-3);
        assertEquals(180.0F, tombstones.get(1).getFacingDegrees(), 1e-3);
    }

    @Test
    void builderTooltipListsStoredModules() {
        ItemStack builder = stack(EDTItem.HELL_TOWER_BUILDER, 1);
        CompoundTag data = new CompoundTag();
        // Two entries split by a semicolon: Lethal Blow at level 3, and an id with no registered
        // item.
        data.m_128359_("LoadedModules", id(EDTItem.LETHAL_BLOW) + "_3;none:gone_1");
        builder.m_41784_().m_128365_("tower_data", data);

        // Level 3 is shown as III, and the unknown id still gets a line naming it in parentheses;
        // a builder with no tower data has no tooltip lines.
        assertEquals(List.of("Loaded modules:", " - Lethal Blow III", " - 未知模块 (none:gone)"), tooltip(builder));
        assertEquals(List.of(), tooltip(stack(EDTItem.HELL_TOWER_BUILDER, 1)));
    }

    @Test
    void moduleAppliesItsModifiersAndAttachmentAtTheStackLevel() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, EDTEntity.HELL_TOWER, 0.5);
        double baseHealth = tower.m_21233_();
        Player player = player(level, 4.0, 0.5, module(EDTItem.IMPREGNABLE_FORTRESS, 2));

        useOnTower(player, tower);
        // Impregnable Fortress II multiplies max health by 3.5, and health is raised to the new
        // max; the module stack is used up.
        assertEquals(baseHealth * 3.5, tower.m_21233_(), 1e-3);
        assertEquals(tower.m_21233_(), tower.m_21223_(), 1e-3);
        assertTrue(player.m_21205_().m_41619_());

        player.m_21008_(MAIN, module(EDTItem.HELL_SPLIT_LINE, 3));
        useOnTower(player, tower);
        // Hell Split Line III sets the Hell Tower's attack count to 10, the figure its tooltip
        // shows.
        assertEquals(10, tower.getHellTowerAttackCount());
        assertEquals(Map.of(id(EDTItem.IMPREGNABLE_FORTRESS), 2, id(EDTItem.HELL_SPLIT_LINE), 3), tower.getLoadedModules());
    }

    @Test
    void creativeUseInTheAirCyclesTheModuleLevel() {
        ServerLevel level = new ServerLevel();
        ItemStack stack = module(EDTItem.NEEDLE_THREAD, 1);
        Player player = player(level, 0.5, 0.5, stack);
        Item item = stack.m_41720_();

        // Outside creative mode, using a module in the air passes and the level stays 1.
        assertEquals(InteractionResult.PASS, item.m_7203_(level, player, MAIN).m_19089_());
        assertEquals(1, ModuleItem.getLevel(stack));

        player.setCreative(true);
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            InteractionResultHolder<ItemStack> result = item.m_7203_(level, player, MAIN);
            assertEquals(InteractionResult.SUCCESS, result.m_19089_());
            assertSame(stack, result.m_19095_());
            seen[i] = ModuleItem.getLevel(stack);
        }
        // Each use raises the level by one and wraps after 3, changing the held stack itself: 1 →
        // 2 → 3 → 1 → 2.
        assertEquals(List.of(2, 3, 1, 2), Arrays.stream(seen).boxed().toList());
        // Using the module on a block in creative also cycles the level, here from 2 to 3, and
        // returns CONSUME.
        assertEquals(InteractionResult.CONSUME, useOnBlock(player, FLOOR));
        assertEquals(3, ModuleItem.getLevel(stack));
    }

    @Test
    void moduleTooltipNameAndRarityFollowTheLevel() {
        ItemStack one = module(EDTItem.HELL_SPLIT_LINE, 1);
        ItemStack three = module(EDTItem.HELL_SPLIT_LINE, 3);
        assertEquals("Hell Split Line I", one.m_41786_().getString());
        assertEquals("Hell Split Line III", three.m_41786_().getString());
        assertEquals(Rarity.UNCOMMON, one.m_41720_().m_41460_(one));
        assertEquals(Rarity.EPIC, three.m_41720_().m_41460_(three));
        assertEquals(Rarity.RARE, module(EDTItem.LETHAL_BLOW, 3).m_41720_().m_41460_(module(EDTItem.LETHAL_BLOW, 3)));

        List<String> lines = tooltip(three);
        // The first line gives the stat at the stack's level, the second a description styled gray
        // and italic.
        assertEquals("Hell Tower targets: 10", lines.get(0));
        assertEquals("The Hell Tower burns more targets at once.", lines.get(1));
        // Metamorphosis II lowers max health by 40%, and Lava Inscription III adds 2.50
        // regeneration.
        assertEquals("-40% Max Health", tooltip(module(EDTItem.METAMORPHOSIS, 2)).get(0));
        assertEquals("+2.50 Tower Health Regeneration", tooltip(module(EDTItem.LAVA_INSCRIPTION, 3)).get(0));
        List<Component> raw = new ArrayList<>();
        three.m_41720_().m_7373_(three, null, raw, TooltipFlag.f_256752_);
        assertSame(ChatFormatting.GRAY, raw.get(1).m_7383_().getColor());
        assertTrue(raw.get(1).m_7383_().isItalic());
    }

    @Test
    void creativeTabListsBuildersCollectorTemplatesThenEveryModuleAtLevelsOneToThree() {
        List<ItemStack> shown = EDTItem.MAIN_TAB.get().m_261235_();
        List<RegistryObject<Item>> plain = List.of(EDTItem.HELL_TOWER_BUILDER, EDTItem.X_BOW_BUILDER, EDTItem.TOMBSTONE_BUILDER,
                EDTItem.TOWER_COLLECTOR, EDTItem.UPGRADE_MODULE_TEMPLATE, EDTItem.EVOLUTIONARY_MODULE_TEMPLATE);
        assertEquals(plain.size() + 3 * EDTItem.MODULES_ITEM_LIST.size(), shown.size());
        for (int i = 0; i < plain.size(); i++) assertSame(plain.get(i).get(), shown.get(i).m_41720_());
        for (int m = 0; m < EDTItem.MODULES_ITEM_LIST.size(); m++) {
            for (int lvl = 1; lvl <= 3; lvl++) {
                // Module m at level lvl sits at index 6 + 3m + lvl - 1: the first module's level 1
                // is index 6, and the second module's level 3 is index 11.
                ItemStack s = shown.get(plain.size() + 3 * m + lvl - 1);
                assertSame(EDTItem.MODULES_ITEM_LIST.get(m).get(), s.m_41720_());
                assertEquals(lvl, ModuleItem.getLevel(s));
            }
        }
        assertEquals("Defense Towers", EDTItem.MAIN_TAB.get().m_40786_().getString());
        assertSame(EDTItem.HELL_TOWER_BUILDER.get(), EDTItem.MAIN_TAB.get().m_40787_().m_41720_());
    }

    // ---- rules

    @Test
    void footprintIsOddSizedAroundTheClickedColumn() {
        // Tombstone 1.6 x 1.0 checks 3 x 1 x 3 blocks: x and z from -1 to 1, y 0 only.
        ServerLevel level = new ServerLevel();
        // Both blocks lie outside the 3 × 1 × 3 check, since (2, 0, 0) is past x = 1 and (0, 1, 0)
        // is above y = 0, so the first tombstone is placed.
        level.m_46597_(new BlockPos(2, 0, 0), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(0, 1, 0), Blocks.f_50069_.m_49966_());
        // The stack holds two builders because a placement takes one, and the second click needs a
        // builder still in hand.
        Player player = player(level, 0.5, 6.0, stack(EDTItem.TOMBSTONE_BUILDER, 2));
        useOnBlock(player, FLOOR);
        assertEquals(1, all(level, Tombstone.class).size());

        // (9, 0, -1) lies within x 9 to 11 and z -1 to 1 around column 10, so this placement is
        // refused.
        level.m_46597_(new BlockPos(9, 0, -1), Blocks.f_50069_.m_49966_());
        useOnBlock(player, new BlockPos(10, -1, 0));
        assertEquals(1, all(level, Tombstone.class).size());
        // The first placement sent no message, so the refusal is message 0.
        assertEquals("Not enough space: 3 x 1 x 3 blocks needed", player.getMessages().get(0).getString());
    }

    @Test
    void builderStackLosesOneAndTheCollectorGoesToTheInventory() {
        ServerLevel level = new ServerLevel();
        Player player = player(level, 4.0, 0.5, stack(EDTItem.X_BOW_BUILDER, 2));
        useOnBlock(player, FLOOR);
        // Outside creative mode, a placement costs one of the two builders; with the hand still
        // holding a builder, the collector goes to inventory slot 1.
        assertEquals(1, player.m_21205_().m_41613_());
        assertSame(EDTItem.TOWER_COLLECTOR.get(), player.m_150109_().m_8020_(1).m_41720_());

        player.setCreative(true);
        useOnBlock(player, new BlockPos(10, -1, 0));
        // In creative mode the count stays at 1 while a second X-Bow is placed.
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals(2, all(level, XBow.class).size());
    }

    @Test
    void moduleReplacesItsOtherLevelAndDropsTheOldOne() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, EDTEntity.HELL_TOWER, 0.5);
        double base = tower.m_21133_(Attributes.f_22281_);
        Player player = player(level, 4.0, 0.5, module(EDTItem.LETHAL_BLOW, 1));
        useOnTower(player, tower);
        player.m_21008_(MAIN, module(EDTItem.LETHAL_BLOW, 3));
        useOnTower(player, tower);

        assertEquals(base * 4.0, tower.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(Map.of(id(EDTItem.LETHAL_BLOW), 3), tower.getLoadedModules());
        List<ItemEntity> dropped = all(level, ItemEntity.class);
        assertEquals(1, dropped.size());
        // The replaced level comes back as a single dropped item, a Lethal Blow stack at level 1.
        assertSame(EDTItem.LETHAL_BLOW.get(), dropped.get(0).m_32055_().m_41720_());
        assertEquals(1, ModuleItem.getLevel(dropped.get(0).m_32055_()));

        // A swap keeps the health share: Impregnable Fortress II at half health stays at half.
        player.m_21008_(MAIN, module(EDTItem.IMPREGNABLE_FORTRESS, 2));
        useOnTower(player, tower);
        tower.m_21153_(tower.m_21233_() / 2);
        player.m_21008_(MAIN, module(EDTItem.IMPREGNABLE_FORTRESS, 2));
        useOnTower(player, tower);
        assertEquals(tower.m_21233_() / 2, tower.m_21223_(), 1e-3);
    }

    @Test
    void moduleRefusesTowersItDoesNotApplyTo() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, EDTEntity.HELL_TOWER, 0.5);
        float maxHealth = tower.m_21233_();
        Player player = player(level, 4.0, 0.5, module(EDTItem.METAMORPHOSIS, 3));
        useOnTower(player, tower);

        // Metamorphosis does not apply to the Hell Tower: no module is loaded, max health is
        // unchanged and the stack stays in hand.
        assertEquals(Map.of(), tower.getLoadedModules());
        assertEquals(maxHealth, tower.m_21233_());
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void levelOutsideOneToThreeReadsAndStoresAsOne() {
        ItemStack stack = new ItemStack(EDTItem.LETHAL_BLOW.get());
        assertEquals(1, ModuleItem.getLevel(stack));
        // A level of 4 written straight into the module_level tag still reads as 1.
        stack.m_41784_().m_128405_("module_level", 4);
        assertEquals(1, ModuleItem.getLevel(stack));
        ModuleItem.setLevel(stack, 0);
        // Setting 0 stores 1 in the tag itself, not only when it is read.
        assertEquals(1, stack.m_41783_().m_128451_("module_level"));
        ModuleItem.setLevel(stack, 3);
        assertEquals("Lethal Blow III", stack.m_41786_().getString());
    }
}
