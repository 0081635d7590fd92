package com.sellelin.evolutionarydefensetower.example;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import com.sellelin.evolutionarydefensetower.core.EDTGameRule;
import com.sellelin.evolutionarydefensetower.core.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.registries.RegistryObject;

// Does the host's part: loads the mod through the stand-in loader and prints what it registered.
public final class Example {
    public static void main(String[] args) throws IllegalAccessException {
        StandInModLoader.load(Dist.CLIENT);
        String mod = EvolutionaryDefenseTower.MODID;
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.f_256913_, Registries.f_279569_,
                Registries.f_256939_, Registries.f_256728_, Registries.f_256890_, Registries.f_256840_, Registries.f_256929_)) {
            List<String> ids = BuiltInRegistries.get(key).m_6566_().stream()
                    .filter(id -> id.m_135827_().equals(mod)).map(ResourceLocation::m_135815_).toList();
            System.out.println(key.m_135782_().m_135815_() + " (" + ids.size() + "): " + String.join(", ", ids));
        }

        // The vanilla attributes and the mod's, printed for each living type that has them.
        List<Attribute> attributes = new ArrayList<>();
        for (Field f : Attributes.class.getFields()) if (f.get(null) instanceof Attribute a) attributes.add(a);
        attributes.addAll(BuiltInRegistries.get(Registries.f_256728_).m_6566_().stream()
                .map(BuiltInRegistries.get(Registries.f_256728_)::m_7745_).toList());
        System.out.println("attribute maps:");
        for (RegistryObject<? extends EntityType<?>> type : List.of(EDTEntity.HELL_TOWER, EDTEntity.X_BOW,
                EDTEntity.TOMBSTONE, EDTEntity.SKELETON_SOLDIER, EDTEntity.SKELETON_GUARD, EDTEntity.SKELETON_GIANT)) {
            AttributeSupplier map = ForgeHooks.getAttributesView().get(type.get());
            StringJoiner line = new StringJoiner(", ", "  " + type.getId().m_135815_() + ": ", "");
            for (Attribute a : attributes) {
                AttributeInstance value = map.m_22250_(a);
                if (value != null) line.add(a.m_22087_().replaceFirst("^attribute\\.name\\.", "") + "=" + value.m_22135_());
            }
            System.out.println(line);
        }

        ServerLevel level = new ServerLevel();
        GameRules rules = level.m_46469_();
        System.out.println("game rules: " + EDTGameRule.MAX_SOLDIERS_PER_TOWER.m_46328_() + "="
                + rules.m_46170_(EDTGameRule.MAX_SOLDIERS_PER_TOWER).m_46288_() + ", "
                + EDTGameRule.KEEP_SPAWNING.m_46328_() + "=" + rules.m_46170_(EDTGameRule.KEEP_SPAWNING).m_46223_());
    }
}
