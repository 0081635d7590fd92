// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    // Stand-in: the other host types the stand-in deals.
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    private static final List<Object[]> HOST = List.of(
            new Object[]{f_268450_, "lightningBolt", 0.1F}, new Object[]{GENERIC, "generic", 0F},
            new Object[]{GENERIC_KILL, "genericKill", 0F}, new Object[]{OUT_OF_WORLD, "outOfWorld", 0F},
            new Object[]{MOB_ATTACK, "mob", 0.1F}, new Object[]{ON_FIRE, "onFire", 0F},
            new Object[]{EXPLOSION, "explosion", 0.1F});

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }

    // Stand-in: the host's types plus every data/<namespace>/damage_type/<id>.json on the classpath.
    @SuppressWarnings("unchecked")
    public static Map<ResourceKey<DamageType>, DamageType> loadAll() {
        Map<ResourceKey<DamageType>, DamageType> types = new LinkedHashMap<>();
        for (Object[] h : HOST) types.put((ResourceKey<DamageType>) h[0], new DamageType((String) h[1], "when_caused_by_living_non_player", (Float) h[2]));
        try {
            Enumeration<URL> roots = DamageTypes.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path data;
                if (uri.getScheme().equals("jar")) {
                    try { data = FileSystems.newFileSystem(uri, Map.of()).getPath("data"); }
                    catch (FileSystemAlreadyExistsException e) { data = FileSystems.getFileSystem(uri).getPath("data"); }
                } else {
                    data = Path.of(uri);
                }
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path p : files.toList()) {
                        Path rel = data.relativize(p);
                        String file = rel.getFileName().toString();
                        // Only files exactly at <namespace>/damage_type/<id>.json become types, so
                        // a file in a deeper folder is skipped, whereas the host's registry loader
                        // also reads nested paths, such as damage_type/a/b.json as the id a/b.
                        if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals("damage_type") || !file.endsWith(".json")) continue;
                        try (Reader r = Files.newBufferedReader(p)) {
                            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                            // Only message_id, scaling and exhaustion are read; the host's
                            // optional fields such as effects and death_message_type are not.
                            types.put(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(rel.getName(0).toString(), file.substring(0, file.length() - 5))),
                                    new DamageType(json.get("message_id").getAsString(),
                                            json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat()));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read damage types", e);
        }
        return types;
    }
}
