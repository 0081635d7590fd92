/*
 * A module item that a player uses on a BaseTower to add attribute modifiers, chosen by the module
 * level of 1 to 3 stored in the stack's tag. Setup code fills per-level modifier lists through the
 * chaining methods. On the server side, interacting first removes any earlier level of the same
 * module from the tower and drops it at the player's eye. It then applies the new level, records
 * it in the tower's module map keyed by item registry id, and consumes the stack. The client side
 * only draws a ring of particles. Modifier UUIDs are built from id, level and operation, so
 * removal can rebuild them instead of storing them.
 */
package com.sellelin.evolutionarydefensetower.word.item;

import com.sellelin.evolutionarydefensetower.regester.EDTParticles;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ModuleItem extends Item {
    /**
     * One configured modifier; its value is passed to the AttributeModifier unchanged.
     */
    private record ModifierData(Attribute attribute, AttributeModifier.Operation operation, double value) {
    }

    /**
     * Index 0 to 2 holds levels 1 to 3; the constructor creates all three lists, so get(level - 1)
     * never fails for a level in that range.
     */
    private final List<List<ModifierData>> modifiersByLevel = new ArrayList<>(3);

    /**
     * The default accepts any non-null tower, since instanceof is false for null.
     */
    protected Predicate<BaseTower> applicableTo = tower -> tower instanceof BaseTower;

    /**
     * Null means the tooltip gets no flavor line.
     */
    private Component flavorText = null;

    public ModuleItem() {
        // Stack size is capped at one, so every module stack carries exactly one level tag.
        super(new Properties().m_41487_(1));
        for (int i = 0; i < 3; i++) {
            modifiersByLevel.add(new ArrayList<>());
        }
    }

    // ===== 等级 (ItemStack NBT) =====

    /**
     * 获取保存在 ItemStack 内的模块等级。
     */
    public static int getLevel(ItemStack stack) {
        // The tag can be null for a stack never given a level; that case and any stored value
        // outside 1 to 3 read as level 1.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("ModuleLevel")) {
            int level = tag.m_128451_("ModuleLevel");
            if (level >= 1 && level <= 3) return level;
        }
        return 1;
    }

    /**
     * 设置模块 ItemStack 的等级。
     */
    public static void setLevel(ItemStack stack, int level) {
        // Out-of-range input is reset to 1, not clamped: setLevel(stack, 4) stores 1, which is
        // what makes creativeLevelUp wrap from 3 back to 1.
        if (level < 1 || level > 3) level = 1;
        stack.m_41784_().m_128405_("ModuleLevel", level);
    }

    // ===== 配置 API =====

    /**
     * 便捷方法：为1/2/3级提供不同的数值。
     */
    public ModuleItem addModifier(Attribute attribute, AttributeModifier.Operation operation, double value1, double value2, double value3) {
        // value1, value2 and value3 go into the lists for levels 1, 2 and 3.
        this.addModifier(attribute, operation, value1, 1)
                .addModifier(attribute, operation, value2, 2)
                .addModifier(attribute, operation, value3, 3);
        return this;
    }

    public ModuleItem addModifier(Attribute attribute, AttributeModifier.Operation operation, double value, int level) {
        // An invalid level such as 0 or 4 adds the modifier to level 1's list instead.
        if (level < 1 || level > 3) level = 1;
        modifiersByLevel.get(level - 1).add(new ModifierData(attribute, operation, value));
        return this;
    }

    public ModuleItem applicableTo(Predicate<BaseTower> predicate) {
        // Replaces the current predicate rather than combining with it.
        this.applicableTo = predicate;
        return this;
    }

    public ModuleItem flavor(Component text) {
        this.flavorText = text;
        return this;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Read before the stack is shrunk below, so both branches use the level the player
        // actually held.
        int callLevel = ModuleItem.getLevel(stack);
        if (!player.m_9236_().f_46443_ && target instanceof BaseTower tower && applicableTo.test(tower)) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            String itemIdStr = itemId.toString();

            // Works on a copy and hands the whole map back through setLoadedModules after the
            // change.
            Map<String, Integer> loaded = new HashMap<>(tower.getLoadedModules());
            if (loaded.containsKey(itemIdStr)) {
                int oldLevel = loaded.get(itemIdStr);
                // Must run before applyModifiers: re-applying the same item at the same level
                // rebuilds the same UUIDs, and the old modifiers are gone by then. The old level
                // is returned even when it equals the new one.
                this.removeModifiers(tower, itemId, oldLevel);
                ItemStack oldStack = new ItemStack(stack.m_41720_());
                ModuleItem.setLevel(oldStack, oldLevel);
                this.returnModule(player, oldStack);
            }

            // Keyed by item id, so a tower holds at most one level of each module type.
            this.applyModifiers(tower, stack, callLevel);
            loaded.put(itemIdStr, callLevel);
            tower.setLoadedModules(loaded);
            // Sets health to at most the current maximum, which can drop once the old level's
            // modifiers are removed.
            tower.m_21153_(Math.min(tower.m_21223_(), tower.m_21233_()));
            stack.m_41774_(1);
            playModuleSound(tower);
        }
        // On the client the tower is not changed; the particle ring only mirrors whether the
        // predicate accepts the tower.
        if (player.m_9236_().f_46443_ && target instanceof BaseTower tower) {
            if (applicableTo.test(tower)) {
                spawnUpgradeParticles(player, tower, callLevel);
            } else {
                spawnRefuseParticles(player, tower, callLevel);
            }
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    // ===== 创造模式右键切换等级 (+1) =====

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // In creative the block click is consumed after the level change; otherwise PASS lets
        // normal block use go on.
        return creativeLevelUp(ctx.m_43722_(), ctx.m_43723_())
                ? InteractionResult.CONSUME
                : InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        return creativeLevelUp(stack, player)
                ? InteractionResultHolder.m_19090_(stack)
                : InteractionResultHolder.m_19098_(stack);
    }

    /**
     * 仅在创造模式下，将物品等级 +1（超过3级时回到1级）。
     */
    private boolean creativeLevelUp(ItemStack stack, Player player) {
        // The context's player can be null, so the check covers that too.
        if (player != null && player.m_7500_()) {
            // From level 3 this asks for 4, which setLevel turns into 1.
            ModuleItem.setLevel(stack, ModuleItem.getLevel(stack) + 1);
            return true;
        }
        return false;
    }

    // ===== 内部辅助方法 =====

    /**
     * 在玩家眼部位置生成被替换下来的旧模块物品。
     */
    private void returnModule(Player player, ItemStack stack) {
        Vec3 eye = player.m_146892_();
        ItemEntity itemEntity = new ItemEntity(player.m_9236_(), eye.f_82479_, eye.f_82480_, eye.f_82481_, stack);
        player.m_9236_().m_7967_(itemEntity);
    }

    protected void applyModifiers(LivingEntity target, ItemStack stack, int callLevel) {
        // callLevel must be 1 to 3 or get throws; interactStack passes getLevel's result, which is
        // always in range.
        List<ModifierData> data = modifiersByLevel.get(callLevel - 1);
        // With no modifiers for this level, health is not refilled either.
        if (data.isEmpty()) return;

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        boolean touchedMaxHealth = false;
        for (ModifierData d : data) {
            AttributeInstance instance = target.m_21051_(d.attribute());
            // An entity without this attribute simply skips the modifier.
            if (instance == null) continue;
            // For example, modid:name at level 2 gives "modid:name_2". The UUID derived from it and
            // the operation is the same on every call, which lets removeModifiers rebuild it
            // without storing it, and two modifiers of one attribute still get their own.
            String modifierId = itemId.m_135827_() + ":" + itemId.m_135815_() + "_" + callLevel;
            UUID uuid = UUID.nameUUIDFromBytes((modifierId + "_" + d.operation()).getBytes(StandardCharsets.UTF_8));
            AttributeModifier modifier = new AttributeModifier(uuid, modifierId, d.value(), d.operation());
            // Added as a permanent modifier, so it is saved with the tower, and a later
            // replacement can still find it by its rebuilt UUID.
            instance.m_22125_(modifier);
            // Attributes.f_22276_ is max health.
            if (d.attribute() == Attributes.f_22276_) {
                touchedMaxHealth = true;
            }
        }
        if (touchedMaxHealth) {
            // Any max-health change fully heals the target to its new maximum.
            target.m_21153_(target.m_21233_());
        }
    }

    private void removeModifiers(LivingEntity target, ResourceLocation itemId, int level) {
        // Guards against a level read from the tower's module map that lies outside 1 to 3.
        if (level < 1 || level > 3) return;
        String modifierId = itemId.m_135827_() + ":" + itemId.m_135815_() + "_" + level;
        // Uses the attribute list configured for that level to find where each UUID was added.
        for (ModifierData d : modifiersByLevel.get(level - 1)) {
            AttributeInstance instance = target.m_21051_(d.attribute());
            UUID uuid = UUID.nameUUIDFromBytes((modifierId + "_" + d.operation()).getBytes(StandardCharsets.UTF_8));
            // Removal goes by UUID alone; an entity without the attribute is skipped.
            if (instance != null) instance.m_22120_(uuid);
        }
    }


    private void playModuleSound(BaseTower tower) {
        // A null player sends the sound to everyone nearby, the user included.
        tower.m_9236_().m_6263_(null, tower.m_20185_(), tower.m_20186_(), tower.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void spawnUpgradeParticles(Player player, BaseTower tower, int lvl) {
        // Level 1 and any other value use the level-1 particle.
        SimpleParticleType particleType = switch (lvl) {
            case 2 -> EDTParticles.UP_LEVEL_2.get();
            case 3 -> EDTParticles.UP_LEVEL_3.get();
            default ->  EDTParticles.UP_LEVEL_1.get();
        };

        spawnRingParticles(player, tower, particleType, 0.0);
    }

    private void spawnRefuseParticles(Player player, BaseTower tower, int lvl) {
        // With six points 60 degrees apart, the pi/6 offset (30 degrees) puts each refuse particle
        // halfway between two upgrade positions; the level is not used.
        spawnRingParticles(player, tower, EDTParticles.UP_LEVEL_REFUSE.get(), Math.PI / 6.0);
    }

    private void spawnRingParticles(Player player, BaseTower tower, SimpleParticleType particleType, double baseAngle) {
        Level level = player.m_9236_();

        double towerX = tower.m_20185_();
        // The ring is drawn at the player's eye height, not the tower's, so it stays in view.
        double eyeY = player.m_146892_().f_82480_;
        double towerZ = tower.m_20189_();

        int count = 6;
        // Slightly wider than the tower's bounding box; a width of 1.0 gives a radius of 1.1.
        double radius = tower.m_20205_() * 1.1;

        for (int i = 0; i < count; i++) {
            // For i = 0 to 5 the angles are 0, 60, 120, 180, 240 and 300 degrees plus baseAngle.
            double angle = baseAngle + 2.0 * Math.PI * i / count;
            double px = towerX + radius * Math.cos(angle);
            double pz = towerZ + radius * Math.sin(angle);
            level.m_7106_(particleType, px, eyeY, pz, 1.0, 0.0, 0.0);
        }
    }

    // ===== 工具提示 =====

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        int lvl = getLevel(stack);
        // Only the modifiers of the stack's current level are listed.
        for (ModifierData d : modifiersByLevel.get(lvl - 1)) {
            tooltip.add(describeModifier(d));
        }
        // Hook for subclasses; it adds nothing here.
        appendAttachmentText(stack, lvl, tooltip);
        if (this.flavorText != null) {
            // Copied before styling so the stored flavor component is left unchanged.
            tooltip.add(this.flavorText.m_6881_()
                    .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(true)));
        }

        // Checked first so the client-only Minecraft class is never touched on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The local player is null when no world is joined, for example while tooltips are
            // built at startup.
            Player viewer = Minecraft.m_91087_().f_91074_;

            if (viewer != null && viewer.m_7500_()) {
                tooltip.add(Component.m_237115_("tooltip.evolutionarydefensetower.module.creative_switch")
                        .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.DARK_GRAY)));
            }
        }
    }

    private Component describeModifier(ModifierData d) {
        double v = d.value();
        // Multiplicative operations are shown as percentages: 0.25 gives "+25%" and -0.1 gives
        // "-10%".
        boolean mult = d.operation() == AttributeModifier.Operation.MULTIPLY_BASE
                || d.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL;
        // Zero counts as a buff, so it shows green with a plus sign.
        boolean buff = v >= 0;
        String valueStr;
        if (mult) {
            int pct = (int) Math.round(v * 100);
            valueStr = (pct >= 0 ? "+" : "-") + Math.abs(pct) + "%";
        } else {
            // Additive values drop the decimals when whole: 2.0 gives "+2" and 1.5 gives "+1.50".
            valueStr = (buff ? "+" : "-") + formatAbs(v);
        }
        return Component.m_237113_(valueStr + " ")
                .m_7220_(Component.m_237115_(d.attribute().m_22087_()))
                .m_130948_(buff ? Style.f_131099_.m_131140_(ChatFormatting.GREEN)
                        : Style.f_131099_.m_131140_(ChatFormatting.RED));
    }

    private static String formatAbs(double v) {
        double a = Math.abs(v);
        // Infinity is excluded so it takes the two-decimal branch instead.
        if (a == Math.floor(a) && !Double.isInfinite(a)) {
            return String.format("%.0f", a);
        }
        return String.format("%.2f", a);
    }

    /**
     * Called with the level already checked to be 1 to 3.
     */
    protected void appendAttachmentText(ItemStack stack, int level, List<Component> tooltip) {}

    // ===== 物品名称显示 =====

    @Override
    public Component m_7626_(ItemStack stack) {
        // getLevel returns 1 to 3, so the index is always 0 to 2; a level-2 stack shows its
        // translated name followed by " II".
        String[] roman = {"I", "II", "III"};
        return Component.m_237115_(this.m_5671_(stack)).m_6881_()
                .m_130946_(" " + roman[getLevel(stack) - 1]);
    }

    // ===== 抑制 Forge reequip 动画，防止等级变更时切换 =====

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The slotChanged flag is ignored, so the animation is suppressed for slot changes too.
        return false;
    }
}
