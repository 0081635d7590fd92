// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/** A player: its hands are the selected hotbar slot and the offhand of its inventory. */
public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((type, level) -> new Player(level, "Player"), MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20712_("player");

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private boolean creative;

    /** Stand-in: a survival player named name in level (add it with level.m_7967_). */
    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    protected void m_8097_() {}

    public Inventory m_150109_() { return inventory; }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.offhand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack);
        else inventory.offhand = stack;
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    /** addItem */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** drop: throws the stack from just below the eyes; null for an empty stack. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        Vec3 eye = this.m_146892_();
        ItemEntity entity = new ItemEntity(this.m_9236_(), eye.f_82479_, eye.f_82480_ - 0.3, eye.f_82481_, stack);
        this.m_9236_().m_7967_(entity);
        return entity;
    }

    public boolean m_7500_() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    /** displayClientMessage: kept for the player to read (actionBar or chat alike). */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public List<Component> getMessages() { return messages; }

    public Scoreboard m_36329_() { return this.m_9236_().m_6188_(); }

    public String m_6302_() { return name; }
}
