// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import snownee.jade.impl.StandInJade;

// Loads the mods named in META-INF/mods.toml once per JVM, in the order of Forge's loading stages.
public final class StandInModLoader {
    private static final String ROOT = "com/sellelin/evolutionarydefensetower";
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.f_256840_,
            Registries.f_256929_, Registries.f_256890_, Registries.f_256728_, Registries.f_256939_,
            Registries.f_256913_, Registries.f_279569_);
    private static final IEventBus MOD_BUS = new EventBus();
    private static List<String> modIds;
    private static List<Class<?>> annotated;
    private static Dist loaded;
    private static boolean clientDone;

    private StandInModLoader() {}

    public static synchronized void load(Dist dist) {
        if (loaded == null) {
            loaded = dist;
            FMLEnvironment.dist = dist;
            modIds = readModIds();
            annotated = scan("Lnet/minecraftforge/fml/common/Mod");
            for (String id : modIds) construct(id);
            subscribe(dist, null);
            // Only the seven registries in REGISTRY_ORDER get a RegisterEvent here, in that order,
            // whereas Forge fires one for every registry; entries a mod defers to any other
            // registry are never created.
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) MOD_BUS.post(new RegisterEvent(key));
            ForgeHooks.createAttributes(MOD_BUS);
            MOD_BUS.post(new FMLCommonSetupEvent());
        }
        if (dist == Dist.CLIENT && !clientDone) {
            clientDone = true;
            if (loaded != Dist.CLIENT) {
                FMLEnvironment.dist = Dist.CLIENT;
                subscribe(Dist.CLIENT, loaded);
            }
            MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
            MOD_BUS.post(new RegisterParticleProvidersEvent());
            MOD_BUS.post(new FMLClientSetupEvent());
        }
        StandInJade.load();
    }

    private static List<String> readModIds() {
        try (InputStream in = StandInModLoader.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) throw new IllegalStateException("META-INF/mods.toml not found");
            TomlParseResult toml = Toml.parse(in);
            if (toml.hasErrors()) throw new IllegalStateException("mods.toml: " + toml.errors());
            TomlArray mods = toml.getArray("mods");
            if (mods == null || mods.isEmpty()) throw new IllegalStateException("mods.toml names no [[mods]]");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < mods.size(); i++) ids.add(mods.getTable(i).getString("modId"));
            return ids;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(String modId) {
        Class<?> type = annotated.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        try {
            try {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(MOD_BUS));
            } catch (NoSuchMethodException e) {
                type.getConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " cannot be constructed", e);
        }
    }

    // Registers each @Mod.EventBusSubscriber of our mods that lists the side, unless it also lists the side done before.
    private static void subscribe(Dist side, Dist doneBefore) {
        for (Class<?> type : annotated) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || modIds.contains(sub.modid()))) continue;
            List<Dist> sides = Arrays.asList(sub.value());
            if (!sides.contains(side) || sides.contains(doneBefore)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    // The compiled classes under the mod's package whose bytes name the marker (here @Mod or @Mod.EventBusSubscriber).
    public static List<Class<?>> scan(String marker) {
        ClassLoader loader = StandInModLoader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (var url : Collections.list(loader.getResources(ROOT))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                        // Unlike Forge, which reads annotations from its scan data, this stub
                        // keeps any class under ROOT whose raw bytes contain the marker text;
                        // construct and subscribe then check the real annotation before using a
                        // class.
                        if (!new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).contains(marker)) continue;
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        String name = (ROOT + "/" + rel.substring(0, rel.length() - 6)).replace('/', '.');
                        found.add(Class.forName(name, false, loader));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod class scan failed", e);
        }
        return found;
    }
}
