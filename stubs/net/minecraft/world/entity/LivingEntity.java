// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    protected boolean f_20890_;
    public int f_20919_;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) m_6095_()));
        this.health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    protected void m_8097_() {}

    // ---- attributes

    public AttributeMap m_21204_() { return attributes; }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    // ---- health

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public boolean m_21224_() { return health <= 0.0F; }

    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /**
     * No LivingHealEvent is posted here, unlike Forge.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }

    public boolean m_6087_() { return !m_213877_(); }

    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    public RandomSource m_217043_() { return f_19796_; }

    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }

    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    // ---- tick

    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_21224_() && !m_9236_().m_5776_()) serverAiStep();
        travel();
    }

    protected void baseTick() {
        super.baseTick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (!m_9236_().m_5776_()) tickEffects();
        if (m_21224_()) m_6153_();
    }

    /** AI of mobs; plain living entities have none. */
    protected void serverAiStep() {}

    /** Plain physics: gravity, the move, then friction. */
    protected void travel() {
        Vec3 m = m_20184_();
        if (!m_20068_() && !m_20096_()) m = new Vec3(m.f_82479_, (m.f_82480_ - 0.08) * 0.98, m.f_82481_);
        m_20256_(m);
        moveBy(m);
        double friction = m_20096_() ? 0.546 : 0.91;
        Vec3 after = m_20184_();
        m_20334_(after.f_82479_ * friction, after.f_82480_, after.f_82481_ * friction);
    }

    /** tickDeath: removed 20 ticks after dying */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- damage

    /** hurt: half a second of invulnerability after a hit, during which only the excess of a bigger hit lands */
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge's LivingAttackEvent is not posted here, and there is no invulnerability or
        // shield-block check as in the host.
        if (m_9236_().m_5776_() || m_213877_() || m_21224_()) return false;
        boolean fullHit;
        if (f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_268738_)) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            fullHit = true;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (fullHit && attacker != null) {
            double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
            while (dx * dx + dz * dz < 1.0E-4) {
                dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
            }
            m_147240_(0.4, dx, dz);
        }
        if (m_21224_()) m_6667_(source);
        else if (fullHit) m_6677_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armor, LivingDamageEvent, then health */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        // Unlike the host, no armor is worn down, and the resistance effect, protection
        // enchantments and absorption hearts do not reduce the amount here.
        if (!source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) {
            AttributeInstance armorInstance = m_21051_(Attributes.f_22284_), toughInstance = m_21051_(Attributes.f_22285_);
            float armor = armorInstance == null ? 0.0F : (float) armorInstance.m_22135_();
            float toughness = toughInstance == null ? 0.0F : (float) toughInstance.m_22135_();
            float f = 2.0F + toughness / 4.0F;
            float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
            amount *= 1.0F - effective / 25.0F;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (amount != 0.0F) m_21153_(health - amount);
    }

    /** die: LivingDeathEvent (cancel keeps it alive), then dead */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        // Nothing else happens on death here: there are no drops, no kill credit, no death sound
        // and no level event, all of which the host does.
        f_20890_ = true;
    }

    protected void m_6677_(DamageSource source) {
        SoundEvent sound = m_7975_(source);
        if (sound != null) m_5496_(sound, 1.0F, 1.0F);
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) { return null; }

    @Nullable
    public LivingEntity m_21188_() { return lastHurtByMob; }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** knockback: pushed away from the direction (x, z), less by knockback resistance */
    public void m_147240_(double strength, double x, double z) {
        // Forge's LivingKnockBackEvent is not posted, so no handler can cancel or change the push.
        AttributeInstance resistance = m_21051_(Attributes.f_22278_);
        strength *= 1.0 - (resistance == null ? 0.0 : resistance.m_22135_());
        if (strength <= 0.0) return;
        Vec3 m = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(m.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, m.f_82480_ / 2.0 + strength) : m.f_82480_,
                m.f_82481_ / 2.0 - push.f_82481_);
    }

    /** hasLineOfSight: no block between the eyes */
    public boolean m_142582_(Entity other) {
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- effects

    /** addEffect: a new effect applies its modifiers; a re-applied one keeps the stronger */
    public boolean m_7292_(MobEffectInstance instance) {
        // There is no immunity check and no Forge effect event here, unlike the host.
        MobEffect effect = instance.m_19544_();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.m_19558_(instance)) return false;
        effect.m_6386_(this, attributes, oldAmplifier);
        effect.m_6385_(this, attributes, old.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            // The stub instance only counts down, so per-tick effects such as poison or
            // regeneration never act here, and expiry posts no Forge event.
            if (!instance.m_19552_(this)) {
                activeEffects.remove(instance.m_19544_());
                instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            }
        }
    }

    // ---- save / load

    public void m_7380_(CompoundTag tag) {
        // Active effects are not saved here, unlike the host, so they are lost on reload.
        tag.m_128350_("Health", health);
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.instances()) {
            CompoundTag a = new CompoundTag();
            a.m_128359_("Name", instance.m_22099_().m_22087_());
            a.m_128347_("Base", instance.m_22115_());
            ListTag mods = new ListTag();
            for (AttributeModifier m : instance.m_22122_()) {
                CompoundTag t = new CompoundTag();
                t.m_128362_("UUID", m.m_22209_());
                t.m_128359_("Name", m.m_22214_());
                t.m_128347_("Amount", m.m_22218_());
                t.m_128405_("Operation", m.m_22217_().ordinal());
                mods.add(t);
            }
            a.m_128365_("Modifiers", mods);
            list.add(a);
        }
        tag.m_128365_("Attributes", list);
    }

    public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Attributes", 9)) {
            for (Tag t : tag.m_128437_("Attributes", 10)) {
                CompoundTag a = (CompoundTag) t;
                AttributeInstance instance = attributes.byName(a.m_128461_("Name"));
                if (instance == null) continue;
                instance.m_22100_(a.m_128459_("Base"));
                for (Tag mt : a.m_128437_("Modifiers", 10)) {
                    CompoundTag m = (CompoundTag) mt;
                    instance.m_22120_(m.m_128342_("UUID"));
                    instance.m_22125_(new AttributeModifier(m.m_128342_("UUID"), m.m_128461_("Name"), m.m_128459_("Amount"),
                            AttributeModifier.Operation.values()[m.m_128451_("Operation")]));
                }
            }
        }
        if (tag.m_128425_("Health", 5)) m_21153_(tag.m_128457_("Health"));
    }
}
