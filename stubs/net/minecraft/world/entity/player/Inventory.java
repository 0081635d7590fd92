// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar, f_35977_ the selected one) and the offhand. */
public class Inventory {
    private final Player player;
    private final ItemStack[] items = new ItemStack[36];
    ItemStack offhand = ItemStack.f_41583_;
    public int f_35977_;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack m_8020_(int slot) { return items[slot]; }

    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack m_36056_() { return items[f_35977_]; }

    /**
     * add: fills stacks of the same item and tag (the held one and the offhand first), then empty
     * slots; the stack shrinks by what went in. True when anything went in; a creative player
     * loses what does not fit and gets true.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        mergeInto(m_36056_(), stack);
        mergeInto(offhand, stack);
        for (ItemStack slot : items) mergeInto(slot, stack);
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int n = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack moved = new ItemStack(stack.m_41720_(), n);
                if (stack.m_41783_() != null) moved.m_41751_(stack.m_41783_().m_6426_());
                items[i] = moved;
                stack.m_41774_(n);
            }
        }
        if (stack.m_41613_() == before && player.m_7500_()) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private static void mergeInto(ItemStack slot, ItemStack stack) {
        if (slot.m_41619_() || stack.m_41619_() || !ItemStack.m_150942_(slot, stack)) return;
        int n = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
        if (n <= 0) return;
        slot.m_41769_(n);
        stack.m_41774_(n);
    }
}
