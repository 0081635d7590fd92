// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

// Finds the mod's @WailaPlugin classes, keeps what they register and builds the tooltip of a looked-at entity.
public final class StandInJade {
    private static final IPluginConfig CONFIG = new IPluginConfig() {};
    private static final List<Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>>> DATA = new ArrayList<>();
    private static final List<Map.Entry<Class<? extends Entity>, IEntityComponentProvider>> COMPONENTS = new ArrayList<>();
    private static boolean loaded;

    private StandInJade() {}

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        IWailaCommonRegistration common = (provider, type) -> DATA.add(Map.entry(type, provider));
        IWailaClientRegistration client = (provider, type) -> COMPONENTS.add(Map.entry(type, provider));
        for (Class<?> type : pluginClasses()) {
            try {
                IWailaPlugin plugin = (IWailaPlugin) type.getDeclaredConstructor().newInstance();
                plugin.register(common);
                if (FMLEnvironment.dist == Dist.CLIENT) plugin.registerClient(client);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Jade plugin " + type.getName() + " failed to load", e);
            }
        }
    }

    // As Jade does for the entity a player looks at: the server providers fill the data tag, then the client
    // components read it and add their lines. Only providers registered for a class of the entity run.
    public static List<Component> tooltip(Player player, Entity entity) {
        CompoundTag data = new CompoundTag();
        EntityAccessor accessor = new EntityAccessor(entity, player, data, true);
        for (var e : DATA) if (e.getKey().isInstance(entity)) e.getValue().appendServerData(data, accessor);
        List<Component> lines = new ArrayList<>();
        for (var e : COMPONENTS) if (e.getKey().isInstance(entity)) e.getValue().appendTooltip(lines::add, accessor, CONFIG);
        return lines;
    }

    // Classes under the mod's package whose bytes name the @WailaPlugin annotation, checked for it.
    private static List<Class<?>> pluginClasses() {
        List<Class<?>> found = StandInModLoader.scan("L" + WailaPlugin.class.getName().replace('.', '/') + ";");
        found.removeIf(type -> !type.isAnnotationPresent(WailaPlugin.class));
        return found;
    }
}
