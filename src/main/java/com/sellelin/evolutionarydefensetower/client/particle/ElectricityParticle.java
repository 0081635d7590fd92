/*
 * Client-side spark particle that cycles a six-frame sprite strip while it shrinks slightly and
 * fades. The constructor zeroes motion, and then the provider gives each particle a random
 * direction and speed. On each tick the superclass update runs first, and then the frame, size and
 * alpha are recomputed from f_107224_ against f_107225_.
 */
package com.sellelin.evolutionarydefensetower.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class ElectricityParticle extends TextureSheetParticle {

   private final SpriteSet sprites;
   /**
    * Each tick's scale is derived from this fixed start value rather than the current size, so the
    * shrinking does not compound.
    */
   private final float baseSize;

   // 每帧持续 2 tick，共 6 帧
   private static final int FRAME_TICKS = 2;
   private static final int FRAME_COUNT = 6;

   // 逐渐缩小到原尺寸的 90%
   private static final float END_SCALE = 0.9f;

   protected ElectricityParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
      super(level, x, y, z);
      this.sprites = sprites;
      this.baseSize = 0.2f;
      this.f_107663_ = this.baseSize;
      // 总生命周期 24 ticks，帧动画循环播放两轮
      this.f_107225_ = 24;
      this.f_107226_ = 0.0f;
      this.f_172258_ = 0.99f;
      this.f_107219_ = false;
      this.f_107217_ = 0.0D;
      this.f_107216_ = 0.0D;
      this.f_107215_ = 0.0D;
      this.m_108337_(sprites.m_5819_(0, FRAME_COUNT - 1));
   }

   @Override
   public void m_5989_() {
      super.m_5989_();

      // 帧动画：每 2 tick 换一帧（0~5）
      int frameIndex = (this.f_107224_ / FRAME_TICKS) % FRAME_COUNT;
      this.m_108337_(sprites.m_5819_(frameIndex, FRAME_COUNT - 1));

      // The cast comes before the division; integer division would give 0 until the final tick.
      float lifeProgress = (float) this.f_107224_ / this.f_107225_;
      // Size goes from 0.2 at progress 0 to 0.2 * 0.9 = 0.18 at progress 1, and is 0.19 halfway.
      float scale = this.baseSize * (1.0f - (1.0f - END_SCALE) * lifeProgress);
      this.f_107663_ = scale;

      // 淡出：透明度从 1 降到 0.5
      this.m_107271_(1.0f - lifeProgress * 0.5f);
   }

   @Override
   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
      @Override
      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
         ElectricityParticle particle = new ElectricityParticle(level, x, y, z, sprites);
         // 从中心点向随机方向发散
         double speed = 0.02 + Math.random() * 0.03;
         double theta = Math.random() * Math.PI * 2;
         // Taking phi as the acos of a uniform value in [-1, 1] spreads the directions evenly over
         // a sphere instead of bunching them at the poles. Speed is between 0.02 and 0.05.
         double phi = Math.acos(2 * Math.random() - 1);
         particle.f_107215_ = speed * Math.sin(phi) * Math.cos(theta);
         particle.f_107216_ = speed * Math.sin(phi) * Math.sin(theta);
         particle.f_107217_ = speed * Math.cos(phi);
         return particle;
      }
   }
}
