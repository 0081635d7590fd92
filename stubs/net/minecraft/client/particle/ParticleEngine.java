// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** Builds particles through the registered providers and ticks them until they die. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read and checked at once here, when the provider is registered, unlike
        // Minecraft, where the provider gets a sprite set that is filled later, on resource
        // reload.
        providers.put(type, registration.create(loadSprites(type)));
    }

    /** Reads assets/<ns>/particles/<id>.json: its "textures" list, each a PNG under textures/particle/. */
    private static SpriteSet loadSprites(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.get(Registries.f_256890_).m_7981_(type);
        if (id == null) throw new IllegalStateException("particle type is not registered: " + type);
        String path = "assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = resource(path)) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation tex = new ResourceLocation(e.getAsString());
                resource("assets/" + tex.m_135827_() + "/textures/particle/" + tex.m_135815_() + ".png").close();
                sprites.add(new TextureAtlasSprite(tex));
            }
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
        if (sprites.isEmpty()) throw new IllegalStateException(path + " lists no textures");
        return (age, lifetime) -> sprites.get(age * (sprites.size() - 1) / lifetime);
    }

    private static InputStream resource(String path) {
        InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("missing resource " + path);
        return in;
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double dx, double dy, double dz) {
        // The options the mod spawns are SimpleParticleTypes: each is its own type.
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options);
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, dx, dy, dz);
        // Every particle made is kept here with no limit, unlike Minecraft, which caps the
        // particles held for each render type.
        if (p != null) particles.add(p);
        return p;
    }

    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
