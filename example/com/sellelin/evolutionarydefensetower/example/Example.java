/*
 * Runs as a console program. main calls StandInModLoader.load first, because every later step
 * reads what loading registered. It then prints the mod's ids per registry, the attribute values
 * of six living types and two game rules read from a fresh ServerLevel. That same level goes to
 * fight, which uses place to create, position and add each entity, then ticks the level and prints
 * the zombies' health and the soldier count at fixed intervals.
 */
package com.sellelin.evolutionarydefensetower.example;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import com.sellelin.evolutionarydefensetower.core.EDTGameRule;
import com.sellelin.evolutionarydefensetower.core.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.registries.RegistryObject;

// Does the host's part: loads the mod through the stand-in loader, prints what it registered, runs a short fight.
public final class Example {
    /**
     * At most two decimals with trailing zeros dropped, and the ROOT locale keeps the separator a
     * dot: 100.0 prints as 100, 0.25 as 0.25 and 1.234 as 1.23.
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public static void main(String[] args) throws IllegalAccessException {
        StandInModLoader.load(Dist.CLIENT);
        String mod = EvolutionaryDefenseTower.MODID;
        // Each key gives one line: the key's m_135815_, then the count of ids whose m_135827_
        // equals the mod id, then their m_135815_ values joined by commas. A registry with none
        // prints (0) and nothing after the colon.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.f_256913_, Registries.f_279569_,
                Registries.f_256939_, Registries.f_256728_, Registries.f_256890_, Registries.f_256840_, Registries.f_256929_)) {
            List<String> ids = BuiltInRegistries.get(key).m_6566_().stream()
                    .filter(id -> id.m_135827_().equals(mod)).map(ResourceLocation::m_135815_).toList();
            System.out.println(key.m_135782_().m_135815_() + " (" + ids.size() + "): " + String.join(", ", ids));
        }

        // The vanilla attributes and the mod's, printed for each living type that has them.
        List<Attribute> attributes = new ArrayList<>();
        // Field.get is why main declares IllegalAccessException; the pattern match skips any
        // public field whose value is not an Attribute.
        for (Field f : Attributes.class.getFields()) if (f.get(null) instanceof Attribute a) attributes.add(a);
        // m_7745_ maps each key of that registry back to its entry, so the list also takes every
        // Attribute registered there.
        attributes.addAll(BuiltInRegistries.get(Registries.f_256728_).m_6566_().stream()
                .map(BuiltInRegistries.get(Registries.f_256728_)::m_7745_).toList());
        System.out.println("attribute maps:");
        for (RegistryObject<? extends EntityType<?>> type : List.of(EDTEntity.HELL_TOWER, EDTEntity.X_BOW,
                EDTEntity.TOMBSTONE, EDTEntity.SKELETON_SOLDIER, EDTEntity.SKELETON_GUARD, EDTEntity.SKELETON_GIANT)) {
            AttributeSupplier map = ForgeHooks.getAttributesView().get(type.get());
            StringJoiner line = new StringJoiner(", ", "  " + type.getId().m_135815_() + ": ", "");
            for (Attribute a : attributes) {
                AttributeInstance value = map.m_22250_(a);
                // m_22250_ gives null for an attribute the map lacks, so only the type's own
                // attributes print. The greedy regex strips everything up to the last dot, so a
                // name a.b.c prints as c.
                if (value != null) line.add(a.m_22087_().replaceFirst(".*\\.", "") + "=" + NUMBER.format(value.m_22135_()));
            }
            System.out.println(line);
        }

        ServerLevel level = new ServerLevel();
        GameRules rules = level.m_46469_();
        // ModLoadingTest expects these to read 30 and true on a fresh level.
        System.out.println("game rules: " + EDTGameRule.MAX_SOLDIERS_PER_TOWER.m_46328_() + "="
                + rules.m_46170_(EDTGameRule.MAX_SOLDIERS_PER_TOWER).m_46288_() + ", "
                + EDTGameRule.KEEP_SPAWNING.m_46328_() + "=" + rules.m_46170_(EDTGameRule.KEEP_SPAWNING).m_46223_());
        fight(level);
    }

    // One Hell Tower, one X-Bow and a Tombstone beside two zombies; the zombies' health over 15 seconds.
    private static void fight(ServerLevel level) {
        place(level, EDTEntity.HELL_TOWER.get(), 0, 0);
        place(level, EDTEntity.X_BOW.get(), 6, 0);
        place(level, EDTEntity.TOMBSTONE.get(), -6, 0);
        Zombie first = place(level, EntityType.f_20501_, -3, 10);
        Zombie second = place(level, EntityType.f_20501_, 3, 10);
        System.out.println("fight: Hell Tower (0,0), X-Bow (6,0), Tombstone (-6,0); zombies at (-3,10) and (3,10)");
        // At most 301 ticks; at 20 ticks a second, the sample at tick 300 is the 15-second mark. A
        // sample is taken on every 30th tick before that tick runs, so tick 0 shows full health.
        // The loop can end only on a sample, up to 29 ticks after the second zombie dies.
        for (int t = 0; t <= 300; t++) {
            if (t % 30 == 0) {
                long soldiers = level.entities().stream().filter(e -> e instanceof AbstractSoldier).count();
                System.out.printf(Locale.ROOT, "  tick %3d: zombie 1 %5.1f, zombie 2 %5.1f, soldiers %d%n",
                        t, first.m_21223_(), second.m_21223_(), soldiers);
                if (first.m_21223_() <= 0 && second.m_21223_() <= 0) break;
            }
            level.tick();
        }
    }

    /**
     * Creates the entity in the given level, sets it at height 0 and the given x and z, and adds
     * it. The typed return lets fight read the zombies' health later.
     */
    private static <T extends Entity> T place(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 0, z);
        level.m_7967_(entity);
        return entity;
    }
}
