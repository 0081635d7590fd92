package com.sellelin.evolutionarydefensetower.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Upgrade particle shown around a tower when a module is applied (up_level_1..3) or refused
 * (up_level_refuse). It is sized by the tower's scale, rises slowly, steps through its sprite
 * frames over its life and fades out in the second half.
 */
public class UpgradeParticle extends TextureSheetParticle {

   private final SpriteSet sprites;

   protected UpgradeParticle(ClientLevel level, double x, double y, double z, double scale, SpriteSet sprites) {
      super(level, x, y, z);
      this.sprites = sprites;
      this.f_107225_ = 20;
      this.f_107226_ = 0.0f;
      this.f_172258_ = 1.0f;
      this.f_107219_ = false;
      // 缓慢上升
      this.f_107215_ = 0.0D;
      this.f_107216_ = 0.03D;
      this.f_107217_ = 0.0D;
      // 尺寸随塔的缩放变化；非正的缩放按 1 处理
      this.f_107663_ = 0.3f * (float) (scale > 0 ? scale : 1.0);
      this.m_108337_(sprites.m_5819_(0, this.f_107225_));
   }

   @Override
   public void m_5989_() {
      super.m_5989_();
      // Once removed the age is past the lifetime, so the last sprite stays in place.
      if (!this.m_107276_()) return;

      // 帧动画：按寿命进度逐帧推进
      this.m_108337_(sprites.m_5819_(this.f_107224_, this.f_107225_));

      // 淡出：后半段透明度从 1 降到 0
      float lifeProgress = (float) this.f_107224_ / this.f_107225_;
      this.m_107271_(lifeProgress < 0.5f ? 1.0f : 2.0f * (1.0f - lifeProgress));
   }

   @Override
   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
      @Override
      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
         // ModuleItem passes the tower's TOWER_SCALE as dx; dy and dz are 0.
         return new UpgradeParticle(level, x, y, z, dx, sprites);
      }
   }
}
