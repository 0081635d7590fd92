/*
 * Client-side particle shared by four element types. The provider picks the starting motion by
 * which registered type it was asked to create, and the particle itself only steps through a
 * sprite strip. The constructor zeroes all three motion components first. A type that matches none
 * of the four branches therefore keeps that zero motion, and all types share the same 25-tick
 * setup and frame timing.
 */
package com.sellelin.evolutionarydefensetower.client.particle;

import com.sellelin.evolutionarydefensetower.register.EDTParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class ElementParticle extends TextureSheetParticle {

   private final SpriteSet sprites;

   /**
    * The motion set here is only a default. The provider overwrites it right after construction
    * for each recognised type.
    */
   protected ElementParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
      super(level, x, y, z);
      this.sprites = sprites;
      this.f_107225_ = 25;
      this.f_107226_ = 0.0f;
      // 无摩擦减速
      this.f_172258_ = 1.0f;
      this.f_107217_ = 0.0D;
      this.f_107216_ = 0.0D;
      this.f_107215_ = 0.0D;
      // 初始只显示第一帧
      this.m_108337_(sprites.m_5819_(0, 5));
   }

   @Override
   public void m_5989_() {
      super.m_5989_();

      // 帧动画：每 5 tick 切换一帧
      int frameIndex = this.f_107224_ / 5;
      if (frameIndex < 5) {
         this.m_108337_(sprites.m_5819_(frameIndex, 5));
      }
   }

   @Override
   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
      @Override
      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
         ElementParticle particle = new ElementParticle(level, x, y, z, sprites);
         // This is set in the provider after construction, so every particle created here gets it,
         // whatever its type.
         particle.f_107219_ = true;

         // 根据元素类型设置初始运动
         if (type == EDTParticles.FIRE.get()) {
            // 火焰 — 向上飘
            particle.f_107215_ = range(-0.03, 0.03);
            particle.f_107216_ = range(0.1, 0.2);
            particle.f_107217_ = range(-0.03, 0.03);
         } else if (type == EDTParticles.POISON.get()) {
            // 毒液 — 向下飘
            particle.f_107215_ = range(-0.02, 0.02);
            particle.f_107216_ = range(-0.05, -0.03);
            particle.f_107217_ = range(-0.02, 0.02);
         } else if (type == EDTParticles.LIGHTING.get()) {
            // 闪电 — 四散
            double speed = range(0.02, 0.08);
            double theta = Math.random() * Math.PI * 2;
            double phi = Math.acos(2 * Math.random() - 1);
            particle.f_107215_ = speed * Math.sin(phi) * Math.cos(theta);
            particle.f_107216_ = speed * Math.sin(phi) * Math.sin(theta);
            particle.f_107217_ = speed * Math.cos(phi);
         } else if (type == EDTParticles.COLD.get()) {
            // 寒冰 — 向各方向缓慢漂移
            particle.f_107215_ = range(-0.02, 0.02);
            particle.f_107216_ = range(-0.02, 0.02);
            particle.f_107217_ = range(-0.02, 0.02);
         }

         return particle;
      }

      /**
       * Returns a value in [min, max), because Math.random() returns a value in [0, 1). For
       * range(-0.05, -0.03) the result is always negative, so poison's f_107216_ never points the
       * other way.
       */
      private static double range(double min, double max) {
         return min + Math.random() * (max - min);
      }
   }
}
