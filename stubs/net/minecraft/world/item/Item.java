// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    private final int maxStackSize;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    Item(Properties properties, String descriptionId) {
        this(properties);
        this.descriptionId = descriptionId;
    }

    @Override public Item m_5456_() { return this; }

    public int m_41459_() { return maxStackSize; }

    /** useOn: right click on a block. */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** interactLivingEntity: right click on a living entity. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** use: right click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    /**
     * Always COMMON here, whatever the stack; the real Item returns the rarity set in its
     * properties, raised to RARE (or from RARE to EPIC) when the stack is enchanted.
     */
    public Rarity m_41460_(ItemStack stack) { return Rarity.COMMON; }

    /** getDescriptionId: "item.<namespace>.<path>" from the item registry. */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    /** getName */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    @Override public String toString() { return m_5524_(); }
}
