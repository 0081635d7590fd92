// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// An arrow: flies with gravity 0.05 and 1% drag per tick, sticks in the block it hits and despawns 1200 ticks later.
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup f_36705_ = Pickup.DISALLOWED;
    protected boolean f_36703_;
    private int inGroundTicks;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36703_) {
            if (!m_9236_().m_5776_() && ++inGroundTicks >= 1200) m_146870_();
            return;
        }
        HitResult hit = hitOnMove();
        // Unlike the game's arrow, this stub has no entity-hit handler, so hitting an entity deals
        // no damage and the arrow flies on.
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_() || f_36703_) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        // Drag is 0.99 even in water, where the game's arrow keeps only 0.6 of its speed.
        v = v.m_82490_(0.99);
        m_20256_(new Vec3(v.f_82479_, v.f_82480_ - 0.05, v.f_82481_));
        faceMotion();
    }

    // onHitBlock: stops just short of the hit point, stuck
    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 at = hit.m_82450_().m_82546_(m_20184_().m_82541_().m_82490_(0.05));
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        f_36703_ = true;
    }

    // setBaseDamage, getBaseDamage
    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }

    // getPickupItem
    protected abstract ItemStack m_7941_();

    // tryPickup
    protected boolean m_142470_(Player player) {
        return switch (f_36705_) {
            case ALLOWED -> player.m_36356_(m_7941_());
            case CREATIVE_ONLY -> player.m_7500_();
            default -> false;
        };
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("pickup", f_36705_.ordinal());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128425_("damage", 99)) baseDamage = tag.m_128459_("damage");
        f_36705_ = Pickup.values()[Math.floorMod(tag.m_128451_("pickup"), 3)];
    }
}
