/*
 * Loads the mod once for the class, then runs two checks. The first walks every public
 * RegistryObject field of six register classes and checks each resolves, in the mod's id, to the
 * object one of seven registries holds. It also counts the mod's entries per registry and checks
 * the attribute view, default attribute values and game rule defaults. The second loads again and
 * posts LivingHurtEvents on the Forge bus, checking that damage is reduced only once and that a
 * hit from an electrocuted attacker is cancelled.
 */
package com.sellelin.evolutionarydefensetower.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.register.EDTParticles;
import com.sellelin.evolutionarydefensetower.register.EDTSounds;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.registries.RegistryObject;

class ModLoadingTest {
    private static final String MOD = EvolutionaryDefenseTower.MODID;

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
    }

    @Test
    void loadingRegistersEveryEntryTheAttributeMapsAndTheGameRules() throws IllegalAccessException {
        List<Registry<Object>> registries = List.of(Registries.f_256913_, Registries.f_279569_, Registries.f_256939_,
                Registries.f_256728_, Registries.f_256890_, Registries.f_256840_, Registries.f_256929_)
                .stream().map(BuiltInRegistries::get).toList();
        for (Class<?> register : List.of(EDTItem.class, EDTEntity.class, EDTAttributes.class, EDTParticles.class,
                EDTSounds.class, EDTMobEffects.class)) {
            // getFields covers public fields only, and fields declared with any type other than
            // RegistryObject are skipped.
            for (Field field : register.getFields()) {
                if (field.getType() != RegistryObject.class) continue;
                RegistryObject<?> entry = (RegistryObject<?>) field.get(null);
                assertEquals(MOD, entry.getId().m_135827_());
                // Identity (==), not equals: the registry must hold the very object that the
                // RegistryObject returns.
                assertTrue(registries.stream().anyMatch(r -> r.m_7745_(entry.getId()) == entry.get()), entry.getId() + " not registered");
            }
        }
        // What register/ declares: 17 items, 1 tab, 11 entity types, 5 attributes, 9 particles, 10 sounds, 1 effect.
        Map<ResourceKey<? extends Registry<?>>, Integer> declared = Map.of(Registries.f_256913_, 17,
                Registries.f_279569_, 1, Registries.f_256939_, 11, Registries.f_256728_, 5, Registries.f_256890_, 9,
                Registries.f_256840_, 10, Registries.f_256929_, 1);
        // Counts only ids whose m_135827_ is the mod id, so other entries in the same registry
        // don't change the totals. The key in the message names the registry that differs.
        declared.forEach((key, count) -> assertEquals(count, (int) BuiltInRegistries.get(key).m_6566_().stream()
                .filter(id -> id.m_135827_().equals(MOD)).count(), key.toString()));

        ServerLevel level = new ServerLevel();
        // Exactly the three towers and three skeleton types, compared as sets so order does not
        // matter.
        assertEquals(Set.of(EDTEntity.HELL_TOWER.get(), EDTEntity.X_BOW.get(), EDTEntity.TOMBSTONE.get(),
                EDTEntity.SKELETON_SOLDIER.get(), EDTEntity.SKELETON_GUARD.get(), EDTEntity.SKELETON_GIANT.get()),
                ForgeHooks.getAttributesView().keySet().stream().collect(Collectors.toSet()));
        // Defaults read from fresh entities: 100 for the Hell Tower's m_21233_, 125 for the
        // skeleton giant's, and 2 for the Tombstone's BARRACKS_WAVE_SIZE.
        assertEquals(100.0, EDTEntity.HELL_TOWER.get().m_20615_(level).m_21233_(), 1e-9);
        assertEquals(125.0, EDTEntity.SKELETON_GIANT.get().m_20615_(level).m_21233_(), 1e-9);
        assertEquals(2.0, EDTEntity.TOMBSTONE.get().m_20615_(level).m_21133_(EDTAttributes.BARRACKS_WAVE_SIZE.get()), 1e-9);

        GameRules rules = level.m_46469_();
        assertEquals(30, rules.m_46170_(EDTGameRule.MAX_SOLDIERS_PER_TOWER).m_46288_());
        assertTrue(rules.m_46170_(EDTGameRule.KEEP_SPAWNING).m_46223_());
    }

    @Test
    void theGameBusRunsEachModSubscriberOnceAndReportsACancel() {
        StandInModLoader.load(Dist.CLIENT); // a second load must not subscribe the mod again
        ServerLevel level = new ServerLevel();
        HellTower tower = EDTEntity.HELL_TOWER.get().m_20615_(level);
        // Resistance 4 against a hit of 10 gives the expected 10 − 4 = 6.
        tower.m_21051_(EDTAttributes.TOWER_RESISTANCE.get()).m_22100_(4.0);
        SkeletonSoldier attacker = EDTEntity.SKELETON_SOLDIER.get().m_20615_(level);
        // Built once from the attacker and reused, so the effect added to the attacker later is
        // seen through the same source.
        DamageSource source = level.m_269111_().m_269333_(attacker);

        LivingHurtEvent hurt = new LivingHurtEvent(tower, source, 10f);
        // post returns false when no subscriber cancels the event.
        assertFalse(MinecraftForge.EVENT_BUS.post(hurt));
        assertEquals(6f, hurt.getAmount(), 1e-6); // resistance taken once: twice would leave 2

        // A 40-tick electrocution on the attacker makes the next hit from the same source
        // cancelled, and its amount stays at 10 with no resistance taken off.
        attacker.m_7292_(new MobEffectInstance(EDTMobEffects.ELECTROCUTION.get(), 40));
        LivingHurtEvent blocked = new LivingHurtEvent(tower, source, 10f);
        assertTrue(MinecraftForge.EVENT_BUS.post(blocked));
        assertEquals(10f, blocked.getAmount(), 1e-6);
    }
}
