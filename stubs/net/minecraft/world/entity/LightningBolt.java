// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// A strike: on its first server tick it hurts (5, lightning damage) and sets on fire what stands within 3 blocks; gone on the next.
public class LightningBolt extends Entity {
    private int life;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (life++ > 0) {
            m_146870_();
            return;
        }
        AABB area = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
        for (Entity e : m_9236_().m_45976_(Entity.class, area)) {
            if (e == this || !e.m_6084_()) continue;
            e.m_20254_(8);
            e.m_6469_(m_9236_().m_269111_().m_269548_(), 5.0F);
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }
}
