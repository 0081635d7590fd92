/*
 * Defines a tower module item: chained builder calls register attribute modifiers for each of
 * three levels, and using the item on a BaseTower applies the set for the stack's level. The level
 * is an int under module_level in the stack's tag, clamped to 1..3. It picks the rarity, the
 * numeral after the name, the tooltip lines and the modifier list. When the level's m_5776_ is
 * false, a module already recorded on the tower is removed and handed back, the new modifiers are
 * added, the tower's id-to-level map is updated and one item is used up. When m_5776_ is true,
 * only a particle ring is spawned.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.ChatFormatting;
import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 塔模块基础物品。
 * 使用方式：手持模块右键点击塔实体，按模块等级添加/覆盖属性 Modifier。
 * 同一模块最多选择一次，重复使用会替换旧等级性能。默认最多等级3。
 */
public class ModuleItem extends Item {

    /**
     * One modifier entry for a level. The supplier is called only when modifiers are applied,
     * removed or described, never when the builder methods store it.
     */
    private record ModifierData(Supplier<Attribute> attribute, AttributeModifier.Operation operation, double value) {}

    /** [0]=level1, [1]=level2, [2]=level3 */
    private final List<List<ModifierData>> modifiersByLevel = new ArrayList<>(3);

    /**
     * Indexed by level minus one. setRarityForLevel overwrites all three entries, and m_41460_
     * reads the one for a stack's level.
     */
    private final Rarity[] rarityByLevel = new Rarity[]{Rarity.COMMON, Rarity.UNCOMMON, Rarity.RARE};
    /**
     * The default accepts every non-null tower, since the parameter is already typed BaseTower.
     * m_6880_ tests it before applying anything and again to choose between upgrade and refusal
     * particles.
     */
    protected Predicate<BaseTower> applicableTo = tower -> tower instanceof BaseTower;

    /** 流光物品说明文字，由注册代码通过 {@link #flavor(Component)} 指定，null 则不显示。 */
    private Component flavorText = null;

    /**
     * Creates one empty list per level up front, so every lookup by level minus one (0 to 2) finds
     * a list, even for levels that never get a modifier.
     */
    public ModuleItem() {
        super(new Properties().m_41487_(1));
        for (int i = 0; i < 3; i++) {
            modifiersByLevel.add(new ArrayList<>());
        }
    }

    // ===================== Level NBT 读写 =====================

    public static int getLevel(ItemStack stack) {
        // Any stored value outside 1..3 is read as 1, so callers can index the three-element
        // per-level arrays with level - 1. A stored 5 reads back as 1.
        int level = stack.m_41784_().m_128451_("module_level");
        if (level < 1 || level > 3) level = 1;
        return level;
    }

    public static void setLevel(ItemStack stack, int level) {
        // Out-of-range input is stored as 1, not clamped to the nearest bound. setLevel(stack, 4)
        // stores 1, which is how creativeLevelUp wraps from 3 back to 1.
        if (level < 1 || level > 3) level = 1;
        stack.m_41784_().m_128405_("module_level", level);
    }

    @Override
    @MethodsReturnNonnullByDefault
    public Rarity m_41460_(@ParametersAreNonnullByDefault ItemStack stack) {
        // getLevel keeps this index in 0..2.
        return rarityByLevel[getLevel(stack) - 1];
    }

    // ===================== 构建器方法 =====================

    public ModuleItem setRarityForLevel(Rarity lv1, Rarity lv2, Rarity lv3) {
        rarityByLevel[0] = lv1;
        rarityByLevel[1] = lv2;
        rarityByLevel[2] = lv3;
        return this;
    }

    /**
     * Registers the same attribute and operation once for each of levels 1 to 3, each with its own
     * value, through the per-level overload.
     */
    public ModuleItem addModifier(Supplier<Attribute> attribute, AttributeModifier.Operation operation,
                                  double value1, double value2, double value3) {
        this.addModifier(attribute, operation, value1, 1).addModifier(attribute, operation, value2, 2).addModifier(attribute, operation, value3, 3);
        return this;
    }

    public ModuleItem addModifier(Attribute attribute, AttributeModifier.Operation operation,
                                  double value1, double value2, double value3) {
        // Wraps the attribute in a constant supplier and forwards to the supplier form.
        return this.addModifier(()->attribute, operation, value1, value2, value3);
    }

    /**
     * 为指定等级添加属性 Modifier。
     * 施加逻辑由 {@link #m_6880_} 统一处理。
     */
    public ModuleItem addModifier(Supplier<Attribute> attribute, AttributeModifier.Operation operation, double value, int level) {
        // A level outside 1..3 is filed under level 1, so a call with level 4 adds the modifier to
        // the level-1 list.
        if (level < 1 || level > 3) level = 1;
        modifiersByLevel.get(level - 1).add(new ModifierData(attribute, operation, value));
        return this;
    }

    public ModuleItem addModifier(Attribute attribute, AttributeModifier.Operation operation, double value, int level) {
        return this.addModifier(()->attribute, operation, value, level);
    }

    /**
     * 设置适用条件。默认适用于所有 {@link BaseTower}。
     * 返回 ModuleItem 以便链式调用。
     */
    public ModuleItem applicableTo(Predicate<BaseTower> predicate) {
        // Replaces the current predicate rather than combining with it.
        this.applicableTo = predicate;
        return this;
    }

    /**
     * 设置流光物品说明文字（deep lore）。
     * 构造时调用此方法，tooltip 将以斜体灰色渲染。
     */
    public ModuleItem flavor(Component text) {
        this.flavorText = text;
        return this;
    }

    // ===================== 使用逻辑 =====================

    /** 右键点击塔实体时施加模块（每种模块最多一次，重复使用时替换旧等级）。 */
    @Override
    @MethodsReturnNonnullByDefault
    @ParametersAreNonnullByDefault
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Read once up front and used by both branches below, before the stack is shrunk.
        int newLevel = getLevel(stack);

        // ── 服务端逻辑 ──
        if (!player.m_9236_().m_5776_()
                && target instanceof BaseTower tower
                && applicableTo.test(tower)) {

            // The module's identity on the tower is its registry id string. Without an id, the use
            // returns PASS with nothing changed.
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (itemId == null) return InteractionResult.PASS;
            String moduleId = itemId.toString();

            // Works on a copy of the tower's map and hands the whole map back through
            // setLoadedModules once the modifiers have changed.
            Map<String, Integer> loaded = new HashMap<>(tower.getLoadedModules());

            // Removal must come before applyModifiers, because both build UUIDs from id, level and
            // attribute. When the old and new levels match, the identical UUIDs are taken off
            // first and then reused.
            if (loaded.containsKey(moduleId)) {
                // 已有同类模块 — 移除旧属性，旧物品返还给玩家
                int oldLevel = loaded.get(moduleId);
                removeModifiers(tower, itemId, oldLevel);

                // The returned item is a fresh stack of this item at the recorded old level.
                // Replacing level 2 with level 3 hands back a level 2 module, and reusing the same
                // level still swaps one item for another.
                ItemStack oldStack = new ItemStack(stack.m_41720_());
                setLevel(oldStack, oldLevel);
                returnModule(player, oldStack);
            }

            // 施加新属性
            applyModifiers(tower, stack, newLevel);

            // 更新已加载模块记录
            loaded.put(moduleId, newLevel);
            tower.setLoadedModules(loaded);

            // 血量不超过上限
            tower.m_21153_(Math.min(tower.m_21223_(), tower.m_21233_()));

            // One item is used up only after the modifiers and the record are in place. If the
            // predicate rejects the tower, the whole branch is skipped and nothing is consumed.
            stack.m_41774_(1);
            playModuleSound(tower);
        }

        // ── 客户端粒子反馈 ──
        if (player.m_9236_().m_5776_() && target instanceof BaseTower tower) {
            // The predicate is tested again here, without knowing the other branch's outcome. It
            // picks the upgrade ring for an accepted tower and the refusal ring otherwise.
            if (applicableTo.test(tower)) {
                spawnUpgradeParticles(tower, newLevel);
            } else {
                spawnRefuseParticles(tower);
            }
        }
        // The result depends only on m_5776_ of the player's level, whether or not a module was
        // applied.
        return InteractionResult.m_19078_(player.m_9236_().m_5776_());
    }

    /** 对方块使用时，创造模式下升级手中模块。 */
    @Override
    @MethodsReturnNonnullByDefault
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Uses the stack from the context. A null player makes creativeLevelUp return false, which
        // gives PASS.
        return creativeLevelUp(ctx.m_43722_(), ctx.m_43723_()) ? InteractionResult.CONSUME : InteractionResult.PASS;
    }

    /** 对空气右键时，创造模式下升级手中模块。 */
    @Override
    @MethodsReturnNonnullByDefault
    @ParametersAreNonnullByDefault
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        return creativeLevelUp(stack, player) ? InteractionResultHolder.m_19090_(stack)
                                              : InteractionResultHolder.m_19098_(stack);
    }

    /**
     * 创造模式升级逻辑。
     * 返回 true 表示升级成功，false 表示未执行（非创造模式或 player 为 null）。
     */
    private boolean creativeLevelUp(ItemStack stack, Player player) {
        // Each successful call advances the level by one and wraps through setLevel's fallback: 1
        // to 2, 2 to 3, and 3 to 4, which is stored as 1.
        if (player != null && player.m_7500_()) {
            setLevel(stack, getLevel(stack) + 1);
            return true;
        }
        return false;
    }

    /** 将取下的旧模块以掉落物形式生成在玩家眼睛位置。 */
    private void returnModule(Player player, ItemStack stack) {
        Vec3 eye = player.m_146892_();
        ItemEntity itemEntity = new ItemEntity(player.m_9236_(),
                eye.f_82479_, eye.f_82480_, eye.f_82481_, stack);
        player.m_9236_().m_7967_(itemEntity);
    }

    // ===================== Modifier 施加 / 移除 =====================

    /**
     * 将本模块在指定等级的所有属性 Modifier 应用到实体上。
     * UUID 包含模块注册名 + 等级 + 属性注册名，确保每种模块每个等级都有唯一 UUID。
     * 这让每个模块都能完整支持多个属性。
     */
    protected void applyModifiers(LivingEntity target, ItemStack stack, int level) {
        // Returns with nothing changed when the item has no registry id or the level's list is
        // empty. That also skips the final m_21153_ call.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;
        List<ModifierData> data = this.modifiersByLevel.get(level - 1);
        if (data == null || data.isEmpty()) return;
        // The ratio of m_21223_ to m_21233_ is taken before any modifier is added and re-applied
        // afterwards. At 10 of 20 the ratio is 0.5, and if the modifiers raise m_21233_ to 30, the
        // value set at the end is 15.
        float maxHealthProportion = target.m_21223_() / target.m_21233_();
        for (ModifierData modifierData : data) {
            Attribute attr = modifierData.attribute().get();
            AttributeInstance instance = target.m_21051_(attr);
            // Attributes the target does not have are skipped without error.
            if (instance == null) continue;

            String uuidBase = itemId + "_" + level + "_" + attr.m_22087_();
            // nameUUIDFromBytes gives the same UUID for the same string every time, which lets
            // removeModifiers rebuild it. For item id a:b at level 2 with attribute key k, the
            // string is a:b_2_k.
            UUID modifierUuid = UUID.nameUUIDFromBytes(uuidBase.getBytes());

            AttributeModifier modifier = new AttributeModifier(
                    modifierUuid, itemId.m_135815_() + "_" + level, modifierData.value(), modifierData.operation());
            instance.m_22125_(modifier);
        }
        target.m_21153_(target.m_21233_() * maxHealthProportion);
    }

    /** 使用与 {@link #applyModifiers} 相同的 UUID 算法精确移除 Modifier。 */
    private void removeModifiers(LivingEntity target, ResourceLocation itemId, int level) {
        // An out-of-range level removes nothing and leaves the m_21153_ value untouched.
        if (level < 1 || level > 3) return;
        // Keeps the health share as applyModifiers does, so a swap reads it from the full maximum.
        float maxHealthProportion = target.m_21223_() / target.m_21233_();
        for (ModifierData modifierData : this.modifiersByLevel.get(level - 1)) {
            Attribute attr = modifierData.attribute().get();
            AttributeInstance instance = target.m_21051_(attr);
            if (instance == null) continue;
            // itemId.toString() gives the same text that concatenating itemId gives in
            // applyModifiers, so the rebuilt UUIDs match the ones added there.
            String uuidBase = itemId.toString() + "_" + level + "_" + attr.m_22087_();
            UUID uuid = UUID.nameUUIDFromBytes(uuidBase.getBytes());
            instance.m_22120_(uuid);
        }
        target.m_21153_(target.m_21233_() * maxHealthProportion);
    }

    // ===================== 效果（音效 / 粒子） =====================

    private void playModuleSound(BaseTower tower) {
        tower.m_9236_().m_6263_(null,
                tower.m_20185_(), tower.m_20186_(), tower.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** 成功增加模块后：6 个升级粒子环绕塔生成。按等级使用不同粒子类型。 */
    private void spawnUpgradeParticles(BaseTower tower, int lvl) {
        // Any level other than 2 or 3 falls to the level-1 particle.
        SimpleParticleType type = switch (lvl) {
            case 2 -> EDTParticles.UP_LEVEL_2.get();
            case 3 -> EDTParticles.UP_LEVEL_3.get();
            default -> EDTParticles.UP_LEVEL_1.get();
        };
        // An offset of 0 puts the first particle at angle 0, on the +x side of the tower.
        spawnRingParticles(tower, type, 0.0);
    }

    /** 模块不适用时：6 个拒绝粒子环绕塔生成。 */
    private void spawnRefuseParticles(BaseTower tower) {
        // The π/6 offset puts each refusal particle 30 degrees off the upgrade positions, halfway
        // between two of them on the 60-degree spacing.
        spawnRingParticles(tower, EDTParticles.UP_LEVEL_REFUSE.get(), Math.PI / 6.0);
    }

    /**
     * 在塔周围水平面绕一圈生成 6 个粒子。
     * @param angleOffset 角度偏移（弧度），用于区分不同的粒子效果
     */
    private void spawnRingParticles(BaseTower tower, SimpleParticleType type, double angleOffset) {
        Level level = tower.m_9236_();
        double cx = tower.m_20185_();
        double cy = tower.m_20191_().m_82399_().f_82480_;
        double cz = tower.m_20189_();
        // The radius is 1.1 times m_20205_, so a value of 2 places the particles 2.2 from the
        // centre in x and z.
        double radius = tower.m_20205_() * 1.1;
        double scale = tower.m_21133_(EDTAttributes.TOWER_SCALE.get());

        for (int i = 0; i < 6; i++) {
            // Six steps of π/3 cover the full circle: offset, offset + 60°, and so on up to offset
            // + 300°.
            double angle = angleOffset + i * Math.PI / 3.0;
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;
            // All particles share the height cy. The TOWER_SCALE value goes in the first of the
            // three trailing arguments, and the other two are zero.
            level.m_7106_(type, px, cy, pz, scale, 0.0, 0.0);
        }
    }

    // ===================== Tooltip =====================

    @Override
    @ParametersAreNonnullByDefault
    public void m_7373_(ItemStack stack, Level pLevel, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, pLevel, tooltip, flag);
        int level = getLevel(stack);
        // Lines come from the stack's own level, one per modifier, so a level 2 stack lists only
        // the level 2 entries. They appear before any subclass lines and the flavor line.
        for (ModifierData modifierData : modifiersByLevel.get(level - 1)) {
            tooltip.add(describeModifier(modifierData));
        }
        appendAttachmentText(stack, level, tooltip);
        if (flavorText != null) {
            tooltip.add(flavorText.m_6881_().m_130948_(
                    Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(true)));
        }
        // The dist check runs first, so the client-only Minecraft class is reached only on a
        // client. The hint then shows only when a local player exists and its m_7500_ is true.
        if (FMLEnvironment.dist == Dist.CLIENT && (Minecraft.m_91087_().f_91074_ != null) && Minecraft.m_91087_().f_91074_.m_7500_()) {
            tooltip.add(Component.m_237115_("tooltip.evolutionarydefensetower.module.creative_switch").m_130948_(
                    Style.f_131099_.m_131140_(ChatFormatting.DARK_GRAY)
            ));
        }
    }

    private Component describeModifier(ModifierData modifierData) {
        Attribute attr = modifierData.attribute().get();
        // A null attribute yields the m_237119_ component instead, and the caller still adds it as
        // a line.
        if (attr == null) return Component.m_237119_();
        double value = modifierData.value();
        // The colour follows the raw value: green for zero or above, red below.
        boolean buff = value >= 0;
        String valueStr;
        // ADDITION values are shown as absolute numbers with a sign. Every other operation is
        // shown as the value times 100, rounded to a percentage: 0.35 gives +35% and -0.1 gives
        // -10%.
        if (modifierData.operation() == AttributeModifier.Operation.ADDITION) {
            valueStr = (value >= 0 ? "+" : "-") + formatAbs(value);
        } else {
            int pct = (int) Math.round(value * 100);
            valueStr = (pct >= 0 ? "+" : "-") + Math.abs(pct) + "%";
        }
        return Component.m_237110_("tooltip.evolutionarydefensetower.module.modifier", valueStr, Component.m_237115_(attr.m_22087_()))
                .m_130948_(buff ? Style.f_131099_.m_131140_(ChatFormatting.GREEN) : Style.f_131099_.m_131140_(ChatFormatting.RED));
    }

    /**
     * 格式化属性值用于 tooltip 显示（仅显示绝对值）。
     * 整数属性无小数点（如 "20"），小数属性保留两位小数（如 "0.35"）。
     */
    private static String formatAbs(double value) {
        double abs = Math.abs(value);
        // The infinity check is needed because floor of infinity equals infinity, which would
        // otherwise route it to %.0f. As examples, 20.0 gives 20, 0.35 gives 0.35 and 1.5 gives
        // 1.50.
        return (abs == Math.floor(abs) && !Double.isInfinite(abs))
                ? String.format("%.0f", abs)
                : String.format("%.2f", abs);
    }

    /** 子类可覆写此方法在 tooltip 中附加自定义行。 */
    protected void appendAttachmentText(ItemStack stack, int level, List<Component> tooltip) {}

    // ===================== 显示名称 =====================

    @Override
    @MethodsReturnNonnullByDefault
    @ParametersAreNonnullByDefault
    public Component m_7626_(ItemStack stack) {
        // getLevel keeps the index in 0..2, so the numeral is always I, II or III. It is appended
        // after one space to the translated m_5671_ key.
        String[] roman = {"I", "II", "III"};
        return Component.m_237115_(this.m_5671_(stack)).m_6881_()
                .m_130946_(" " + roman[getLevel(stack) - 1]);
    }
}
