/*
 * Checks the mod's client side against a ClientLevel. It tests that entity renderers draw and
 * follow tower yaw, pitch and scale, that particle providers build and animate the right classes,
 * that Hell Tower beams, lines, sparks and kill bursts appear, that magic bolt trails fade, and
 * that module items expose their level property. Minecraft, the particle engine,
 * FrustumGroupManager, the Tesselator's drawn list and MagicBoltTrailManager are shared by all
 * tests. load therefore resets each one before every test, and the counts below start from those
 * emptied lists.
 */
package com.sellelin.evolutionarydefensetower.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.sellelin.evolutionarydefensetower.client.particle.ElectricityParticle;
import com.sellelin.evolutionarydefensetower.client.particle.ElementParticle;
import com.sellelin.evolutionarydefensetower.client.particle.UpgradeParticle;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumGroup;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumGroupManager;
import com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam.FrustumLaser;
import com.sellelin.evolutionarydefensetower.client.specialeffect.xbow.MagicBoltTrailManager;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class ClientTest {
    private final Minecraft mc = Minecraft.m_91087_();
    private ClientLevel level;

    @BeforeEach
    void load() {
        StandInModLoader.load(Dist.CLIENT);
        // Effects queued by fights in other tests run here, with no level to draw in.
        mc.f_91073_ = null;
        // The tick runs while the client level is null, so leftover effects drain before the fresh
        // level is set instead of landing in the list this test counts.
        mc.tick();
        level = new ClientLevel();
        mc.f_91073_ = level;
        // Emptied because later assertions count particles, frustum groups and drawn batches from
        // zero.
        mc.f_91061_.particles.clear();
        FrustumGroupManager.get().clearAll();
        Tesselator.m_85913_().drawn.clear();
        // Trails left by other tests fade out and go.
        MagicBoltTrailManager.get().update(1L << 40);
        MagicBoltTrailManager.get().collect(1L << 41);
    }

    /**
     * Creates the entity in this test's client level and adds it, so renderers and client ticks
     * see it.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(level);
        e.m_6034_(x, y, z);
        level.m_7967_(e);
        return e;
    }

    /** The vertices its renderer draws, as {x, y, z, r, g, b, a}. */
    private static List<float[]> draw(Entity e) {
        // Renders one entity at the origin with partial tick 0 into a fresh buffer source, then
        // flattens the vertices of every buffer it filled.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Minecraft.m_91087_().m_91290_().m_114384_(e, 0, 0, 0, 0, 0, new PoseStack(), buffers, 15728880);
        return buffers.buffers.values().stream().flatMap(b -> b.vertices.stream()).toList();
    }

    private static double top(Entity e) {
        // Highest drawn y, or 0 when nothing is drawn. Both draws sit at the same origin, so the
        // ratio of two tops is the render scale.
        return draw(e).stream().mapToDouble(v -> v[1]).max().orElse(0);
    }

    private GeoBone bone(Entity e, String name) {
        Object renderer = mc.m_91290_().m_114382_(e);
        // Throws if the entity's renderer is not a GeoEntityRenderer or if the model has no bone
        // of that name.
        return ((GeoEntityRenderer<?>) renderer).getGeoModel().getBone(name).orElseThrow();
    }

    @Test
    void everyEntityTypeHasARendererThatDraws() {
        // Eleven types, each spawned at height 64; the failure message names the type that draws
        // nothing.
        List<RegistryObject<? extends EntityType<?>>> types = List.of(EDTEntity.HELL_TOWER, EDTEntity.X_BOW,
                EDTEntity.FLYING_DRAGON_EXHALES_BREATH, EDTEntity.ELECTROMAGNETIC_PROJECTILE, EDTEntity.BOLT,
                EDTEntity.MAGIC_BOLT, EDTEntity.TOMBSTONE, EDTEntity.SKELETON_SOLDIER, EDTEntity.SKELETON_GUARD,
                EDTEntity.SKELETON_GIANT, EDTEntity.BROKEN_SHIELD);
        for (RegistryObject<? extends EntityType<?>> type : types) {
            Entity e = spawn(type.get(), 0, 64, 0);
            assertFalse(draw(e).isEmpty(), type.getId() + " draws nothing");
        }
    }

    @Test
    void xBowAndHellTowerTurnTheirBonesAndScale() {
        XBow xbow = spawn(EDTEntity.X_BOW.get(), 0, 64, 0);
        xbow.setTargetYaw(1.2F);
        // 1.5 rad is about 86 degrees, above the 60-degree limit, so the check expects
        // Math.toRadians(60), about 1.047. The yaw of 1.2 passes through unchanged.
        xbow.setTargetPitch(1.5F);
        // Measured at the default scale, so after TOWER_SCALE is set to 2 the check can expect
        // exactly twice this height.
        double plain = top(xbow);
        assertEquals(1.2F, bone(xbow, "tower_horizontal_rotation_component").getRotY(), 1e-6);
        // Pitch is held within -30..60 degrees.
        assertEquals((float) Math.toRadians(60), bone(xbow, "tower_vertical_rotation_component").getRotX(), 1e-6);
        // The mod's controllers ran: a fresh tower plays its appear animation.
        assertEquals("appear", xbow.getAnimatableInstanceCache().getManagerForId(xbow.m_19879_())
                .getAnimationControllers().get("common").currentClip());
        xbow.m_21051_(EDTAttributes.TOWER_SCALE.get()).m_22100_(2.0);
        assertEquals(2 * plain, top(xbow), 1e-4);

        HellTower tower = spawn(EDTEntity.HELL_TOWER.get(), 0, 64, 0);
        tower.setTargetYaw(-0.5F);
        plain = top(tower);
        assertEquals(-0.5F, bone(tower, "tower_horizontal_rotation_component").getRotY(), 1e-6);
        // The same check for a separate Hell Tower at scale 1.5, so the X-Bow's scale does not
        // carry over.
        tower.m_21051_(EDTAttributes.TOWER_SCALE.get()).m_22100_(1.5);
        assertEquals(1.5 * plain, top(tower), 1e-4);
    }

    @Test
    void particlesAreBuiltByTheirProvidersAndAnimate() {
        for (RegistryObject<SimpleParticleType> type : EDTParticles.PARTICLE_TYPES_LIST) {
            // UpgradeParticle.Provider reads dx as the tower scale, giving 0.3 × 2.0 = 0.6;
            // electricity is expected at 0.2 whatever dx is.
            Particle p = mc.f_91061_.m_107370_(type.get(), 0, 64, 0, 2.0, 0, 0);
            assertNotNull(p, type.getId().toString());
            Class<?> expected = EDTParticles.UP_LEVEL_PARTICLES.contains(type) || EDTParticles.UP_LEVEL_REFUSE_PARTICLES.contains(type)
                    ? UpgradeParticle.class : type == EDTParticles.ELECTRICITY ? ElectricityParticle.class : ElementParticle.class;
            assertInstanceOf(expected, p);
            if (expected == UpgradeParticle.class) assertEquals(0.6f, ((TextureSheetParticle) p).quadSize(), 1e-6f);
            if (expected == ElectricityParticle.class) assertEquals(0.2f, ((TextureSheetParticle) p).quadSize(), 1e-6f);
            var first = ((TextureSheetParticle) p).sprite();
            // Ten ticks put an upgrade particle at age 10 of its 20, so the age-based sprite must
            // differ from the age-0 frame. Electricity at 10 of 24 ticks is 0.2 × (1 − 1/24),
            // about 0.1917.
            for (int i = 0; i < 10; i++) p.m_5989_();
            // Electricity shrinks on screen from 0.2 toward 0.18 over its 24 ticks.
            if (expected == ElectricityParticle.class) assertEquals(0.2f * (1 - 0.1f * 10 / 24), ((TextureSheetParticle) p).quadSize(), 1e-6f);
            assertNotEquals(first, ((TextureSheetParticle) p).sprite(), type.getId() + " does not animate");
        }
        Particle fire = mc.f_91061_.m_107370_(EDTParticles.FIRE.get(), 0, 64, 0, 0, 0, 0);
        Particle poison = mc.f_91061_.m_107370_(EDTParticles.POISON.get(), 0, 64, 0, 0, 0, 0);
        // Both start with zero velocity, so the y check sees only each type's own drift, and 30
        // ticks exceed fire's 25-tick life.
        for (int i = 0; i < 30; i++) mc.f_91061_.m_107388_();
        assertTrue(fire.y() > 64 && poison.y() < 64);
        assertFalse(mc.f_91061_.particles.contains(fire), "fire outlives its 25 ticks");
    }

    @Test
    void hellTowerBeamsLinesSparksAndKillBurst() {
        HellTower tower = spawn(EDTEntity.HELL_TOWER.get(), 0, 64, 0);
        Zombie near = spawn(EntityType.f_20501_, 4, 64, 0);
        Zombie far = spawn(EntityType.f_20501_, 0, 64, 6);
        // Combo counts are keyed by entity id: near, 4 blocks along x, has 2; far, 6 blocks along
        // z, has 6.
        tower.setComboMapData(Map.of(near.m_19879_(), 2, far.m_19879_(), 6));
        tower.setLoadedModules(Map.of(EDTItem.HELL_SPLIT_LINE.getId().toString(), 2));
        mc.tick();
        // Split line level 2: one ambient flame line of three points in range, smoke on top.
        assertEquals(3, level.particles.stream().filter(p -> p.type() == ParticleTypes.f_123744_
                && Math.hypot(p.x(), p.z()) <= tower.getRange()).count());
        assertEquals(3, level.particles.stream().filter(p -> p.type() == ParticleTypes.f_123762_).count());
        // Found by the id FrustumLaser.laserId builds from the tower and the target; the kill step
        // later expects the same key to be gone.
        FrustumGroup beam = FrustumGroupManager.get().getGroup(FrustumLaser.laserId(tower, far));
        assertEquals(3, beam.getFrustums().size());
        // With the camera at the tower eye, the beams start at the view origin, which the
        // first-vertex check relies on.
        mc.camera().setPosition(tower.getTowerEyePosition());
        mc.renderFrame(0);
        // One batch per frustum: two beams of three, starting at the camera.
        List<List<float[]>> drawn = Tesselator.m_85913_().drawn;
        // The first vertex sums under 1.5 in absolute coordinates only if drawing subtracts the
        // camera position.
        assertEquals(6, drawn.size());
        assertTrue(drawn.stream().allMatch(b -> b.size() >= 36));
        float[] v = drawn.get(0).get(0);
        assertTrue(Math.abs(v[0]) + Math.abs(v[1]) + Math.abs(v[2]) < 1.5f, "drawn camera-relative");

        // Counted before the kill, so only the particles added by removing the far target are
        // measured.
        int before = level.particles.size();
        far.m_146870_();
        mc.tick();
        assertNull(FrustumGroupManager.get().getGroup(FrustumLaser.laserId(tower, far)));
        // Combo 6: two straight lines and a spiral from the tower eye to the target.
        assertTrue(level.particles.size() - before > 20);

        // The kill happens in a separate ServerLevel, and the next client tick must show its burst
        // in the client level.
        ServerLevel server = new ServerLevel();
        HellTower attacker = EDTEntity.HELL_TOWER.get().m_20615_(server);
        server.m_7967_(attacker);
        Zombie victim = EntityType.f_20501_.m_20615_(server);
        victim.m_6034_(3, 0, 0);
        server.m_7967_(victim);
        // Two snapshots: the engine's list for built fire particles, and the client level's list
        // for spawn requests.
        int fire = mc.f_91061_.particles.size();
        before = level.particles.size();
        // 1000 damage from the tower is far above a zombie's health, so one hit kills it.
        victim.m_6469_(server.m_269111_().m_269333_(attacker), 1000f);
        mc.tick();
        assertEquals(2, level.particles.size() - before - 10, "two hit sparks beside the ten kill flames");
        assertEquals(10, mc.f_91061_.particles.size() - fire, "the kill burst builds ten fire particles");
        Vec3 eye = victim.m_146892_();
        // Only the FIRE requests among the new ones are checked, each within 1.5 blocks of the
        // victim's eye at x 3.
        assertTrue(level.particles.subList(before, level.particles.size()).stream().filter(p -> p.type() == EDTParticles.FIRE.get())
                .allMatch(p -> eye.m_82554_(new Vec3(p.x(), p.y(), p.z())) <= 1.5), "the kill burst is at the target");
    }

    @Test
    void magicBoltsLeaveAFadingTrail() {
        MagicBolt bolt = spawn(EDTEntity.MAGIC_BOLT.get(), 0, 64, 0);
        // Moving the bolt one block per tick over five ticks records a trail of several points.
        for (int i = 0; i < 5; i++) {
            bolt.m_6034_(i, 64, 0);
            mc.tick();
        }
        float alive = trailAlpha();
        // The fade starts on the next tick, so six ticks reach 5 of its 10 ticks and half the live
        // alpha; six more pass tick 10 and drop the trail.
        bolt.m_146870_();
        // The fade starts on the first tick without the bolt and takes ten ticks.
        for (int i = 0; i < 6; i++) mc.tick();
        assertEquals(alive / 2, trailAlpha(), 1e-6f);
        for (int i = 0; i < 6; i++) mc.tick();
        Tesselator.m_85913_().drawn.clear();
        mc.renderFrame(0);
        assertTrue(Tesselator.m_85913_().drawn.isEmpty(), "the trail is gone after its fade");
    }

    /** Highest vertex alpha drawn this frame. */
    private float trailAlpha() {
        // Clears first so only this frame's batches count. v[6] is alpha in the {x, y, z, r, g, b,
        // a} layout, and 0 comes back when nothing is drawn.
        Tesselator.m_85913_().drawn.clear();
        mc.renderFrame(0);
        return (float) Tesselator.m_85913_().drawn.stream().flatMap(List::stream).mapToDouble(v -> v[6]).max().orElse(0);
    }

    @Test
    void moduleItemsCarryTheirLevelProperty() {
        // The property key each module registers; m_142187_ is called with the client level, no
        // entity and seed 0.
        ResourceLocation id = new ResourceLocation("evolutionarydefensetower", "level");
        for (RegistryObject<Item> module : EDTItem.MODULES_ITEM_LIST) {
            for (int lvl = 1; lvl <= 3; lvl++) {
                // A fresh stack for each level, so no earlier setLevel call leaks into the next
                // read.
                ItemStack stack = new ItemStack(module.get());
                ModuleItem.setLevel(stack, lvl);
                assertEquals(lvl, ItemProperties.m_117829_(module.get(), id).m_142187_(stack, level, null, 0));
            }
        }
    }

    // ---- rules ----

    @Test
    void beamScaleGrowsWithStreakUpToTwiceAndByTowerScale() {
        HellTower tower = spawn(EDTEntity.HELL_TOWER.get(), 0, 64, 0);
        Zombie target = spawn(EntityType.f_20501_, 4, 64, 0);
        String id = FrustumLaser.laserId(tower, target);
        // Pairs of combo and expected scale. The four points fit 0.5 + 0.1 × combo capped at 2.0,
        // so 15 and 40 both give 2.0.
        float[][] cases = {{0, 0.5f}, {5, 1.0f}, {15, 2.0f}, {40, 2.0f}};
        for (float[] c : cases) {
            tower.setComboMapData(Map.of(target.m_19879_(), (int) c[0]));
            mc.tick();
            assertEquals(c[1], FrustumGroupManager.get().getGroup(id).getFrustums().get(0).getScale(), 1e-5);
        }
        // The combo stays at 40 from the last case, so the capped 2.0 times tower scale 2 gives
        // 4.0.
        tower.m_21051_(EDTAttributes.TOWER_SCALE.get()).m_22100_(2.0);
        mc.tick();
        assertEquals(4.0f, FrustumGroupManager.get().getGroup(id).getFrustums().get(0).getScale(), 1e-5);
    }

    @Test
    void trailFadesOverTenTicksAfterTheLastRecord() {
        MagicBoltTrailManager trails = MagicBoltTrailManager.get();
        UUID bolt = UUID.randomUUID();
        // Times are passed in directly, so the fade is tested without ticking the game.
        trails.record(bolt, new Vec3(0, 0, 0), 2_000_000);
        assertTrue(trails.collect(2_000_000).isEmpty(), "one point is no trail");
        // The two records at 2_000_001 share a tick, so with the one at 2_000_000 they leave two
        // points.
        trails.record(bolt, new Vec3(1, 0, 0), 2_000_001);
        trails.record(bolt, new Vec3(9, 0, 0), 2_000_001);
        trails.update(2_000_001);
        assertEquals(1.0f, trails.collect(2_000_001).get(0).alpha);
        assertEquals(2, trails.collect(2_000_001).get(0).points.length, "one point per tick");
        // The first update after the last record starts the fade at 2_000_002. Five ticks later
        // alpha is 0.5, at ten ticks it is 0, and one tick after that the trail is gone.
        trails.update(2_000_002);
        assertEquals(0.5f, trails.collect(2_000_007).get(0).alpha, 1e-6);
        assertEquals(0.0f, trails.collect(2_000_012).get(0).alpha, 1e-6);
        assertTrue(trails.collect(2_000_013).isEmpty());
    }

    @Test
    void hellTowerCoreScaleRowIsTheComboClampedToNine() {
        // The combo is keyed by id 1, which no spawned entity uses. draw runs before each read so
        // the renderer has applied the current combo to the core bone.
        HellTower tower = spawn(EDTEntity.HELL_TOWER.get(), 0, 64, 0);
        int[] combos = {0, 2, 7, 12};
        // Expected Y and Z scales per combo: 0 keeps 1 and 1, while 12 gives the same Y of 1.1 as
        // 7 but a Z of 2.5 instead of 1.7.
        float[][] rows = {{1, 1, 1}, {1, 1, 1.3f}, {1, 1.1f, 1.7f}, {1, 1.1f, 2.5f}};
        for (int i = 0; i < combos.length; i++) {
            tower.setComboMapData(Map.of(1, combos[i]));
            draw(tower);
            GeoBone core = bone(tower, "core");
            assertEquals(rows[i][1], core.getScaleY(), 1e-6);
            assertEquals(rows[i][2], core.getScaleZ(), 1e-6);
        }
    }
}
