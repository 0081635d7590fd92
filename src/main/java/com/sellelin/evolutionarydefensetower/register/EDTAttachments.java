/*
 * Registers NeoForge data attachment types for tower state in the mod's namespace, each with a
 * default value, an NBT codec for saving and a stream codec for syncing to clients. A static list
 * of transfer slots pairs four of these types with codecs. saveTowerData and loadTowerData walk
 * that list to copy each value into or out of a CompoundTag under the type's registry path. The
 * slot helpers resolve types through deferred holders, so register must have run on the mod event
 * bus first.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class EDTAttachments {
    /**
     * Entries added here only become real registry objects once register(modEventBus) hands this
     * register to the bus.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "evolutionarydefensetower");

    // 模块数据：名称 -> 数值
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, Integer>>> LOADED_MODULES =
            ATTACHMENT_TYPES.register("loaded_modules", () -> AttachmentType
                    .builder(() -> (Map<String, Integer>) new HashMap<String, Integer>())
                    // 序列化：Map<String, Integer>
                    .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT))
                    // 网络同步编解码
                    .sync(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.INT))
                    .build());
    // 烈焰城堡攻击次数
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> HELL_TOWER_ATTACK_COUNT =
            ATTACHMENT_TYPES.register("hell_tower_attack_count", () -> AttachmentType
                    .builder(() -> 1)
                    .serialize(Codec.INT)
                    .sync(ByteBufCodecs.INT)
                    .build());
    // 弩箭子弹等级
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> XBOW_BULLET_LEVEL =
            ATTACHMENT_TYPES.register("xbow_bullet_level", () -> AttachmentType
                    .builder(() -> 0)
                    .serialize(Codec.INT)
                    .sync(ByteBufCodecs.INT)
                    .build());

    /**
     * Defaults to true, so a holder that never had this set reads as already played.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> IS_DEBUT_PLAYED =
            ATTACHMENT_TYPES.register("is_debut_played", () -> AttachmentType
                    .builder(() -> true)
                    .serialize(Codec.BOOL) // 使用 Codec.BOOL 序列化成 NBT
                    .sync(ByteBufCodecs.BOOL) // 使用 BOOL 编解码器同步
                    .build());
    /**
     * 连击记录的持久化编解码器：整数键以字符串键名的形式保存
     */
    private static final Codec<Map<Integer, Integer>> COMBO_SERIALIZE_CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT)
            .xmap(
                    // 解码：把持久化拿回来的字符串键名转回 Int
                    strMap -> {
                        Map<Integer, Integer> intMap = new HashMap<>();
                        strMap.forEach((k, v) -> {
                            // Keys that are not integer text are dropped without error, e.g.
                            // {"3":5,"x":2} decodes to {3:5}; "03" and "3" both parse to 3, so one
                            // value overwrites the other.
                            try { intMap.put(Integer.parseInt(k), v); } catch (NumberFormatException ignored) {}
                        });
                        return intMap;
                    },
                    // 编码：把 Int 键名转成字符串存入文件中
                    intMap -> {
                        Map<String, Integer> strMap = new HashMap<>();
                        // String.valueOf output always parses back with Integer.parseInt, so
                        // encoding {3:5} to {"3":5} round-trips exactly.
                        intMap.forEach((k, v) -> strMap.put(String.valueOf(k), v));
                        return strMap;
                    }
            );
    // 烈焰城堡连击记录
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<Integer, Integer>>> HELL_TOWER_COMBO =
            ATTACHMENT_TYPES.register("hell_tower_combo", () -> AttachmentType
                    .builder(() -> (Map<Integer, Integer>) new HashMap<Integer, Integer>())
                    .serialize(COMBO_SERIALIZE_CODEC)
                    .sync(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.INT, ByteBufCodecs.INT))
                    .build());
    /**
     * 塔搬移/转移时需要保存和恢复的附加数据槽位。
     */
    public static final class TowerDataSlot<T> {
        /**
         * Kept as a holder rather than the resolved type, so building slots in the static block
         * does not need registration to have happened yet.
         */
        final DeferredHolder<AttachmentType<?>, AttachmentType<T>> type;
        /**
         * Used only for the NBT copy in saveSlot/loadSlot, separately from the serializer given to
         * the attachment type itself.
         */
        final Codec<T> codec;

        TowerDataSlot(DeferredHolder<AttachmentType<?>, AttachmentType<T>> type, Codec<T> codec) {
            this.type = type;
            this.codec = codec;
        }

        /** 获取该槽位在 NBT 中用于存放键名的 Key (基于 AttachmentType 的注册名 path) */
        String key() {
            // Only the path is used and the namespace is dropped, so LOADED_MODULES is stored
            // under "loaded_modules".
            return type.getId().getPath();
        }
    }
    /**
     * The list order is the order slots are written and read. The combo record is not in it, so it
     * is not carried by saveTowerData/loadTowerData.
     */
    public static final List<TowerDataSlot<?>> TRANSFERABLE = new ArrayList<>();
    static {
        // 1. 加载已安装模块记录 (Map<String, Integer>)
        TRANSFERABLE.add(new TowerDataSlot<>(LOADED_MODULES, Codec.unboundedMap(Codec.STRING, Codec.INT)));
        // 2. 烈焰城堡攻击次数
        TRANSFERABLE.add(new TowerDataSlot<>(HELL_TOWER_ATTACK_COUNT, Codec.INT));
        // 3. 弩箭子弹等级记录
        TRANSFERABLE.add(new TowerDataSlot<>(XBOW_BULLET_LEVEL, Codec.INT));
        // 4. 登场动画状态
        TRANSFERABLE.add(new TowerDataSlot<>(IS_DEBUT_PLAYED, Codec.BOOL));
    }
    public static void saveTowerData(IAttachmentHolder holder, CompoundTag tag) {
        for (TowerDataSlot<?> slot : TRANSFERABLE) {
            saveSlot(holder, tag, slot);
        }
    }
    /**
     * The generic helper captures the slot's wildcard as T, so the holder's value and the codec
     * are checked as the same type.
     */
    private static <T> void saveSlot(IAttachmentHolder holder, CompoundTag tag, TowerDataSlot<T> slot) {
        AttachmentType<T> type = slot.type.get();
        T value = holder.getData(type);
        // If encoding fails, the exception stops the loop in saveTowerData, leaving the tag with
        // only the earlier slots written.
        Tag serialized = slot.codec.encodeStart(NbtOps.INSTANCE, value)
                .result()
                .orElseThrow(() -> new IllegalStateException("无法序列化塔数据: " + slot.key()));
        tag.put(slot.key(), serialized);
    }
    public static void loadTowerData(IAttachmentHolder holder, CompoundTag tag) {
        for (TowerDataSlot<?> slot : TRANSFERABLE) {
            // An absent key leaves the holder's current value, or its default, in place.
            if (!tag.contains(slot.key())) continue;
            // 类型安全的挂载数据注入流程
            loadSlot(holder, tag, slot);
        }
    }
    private static <T> void loadSlot(IAttachmentHolder holder, CompoundTag tag, TowerDataSlot<T> slot) {
        AttachmentType<T> type = slot.type.get();
        Tag raw = tag.get(slot.key());
        // A parse failure throws after the earlier slots have already been set on the holder.
        T value = slot.codec.parse(NbtOps.INSTANCE, raw)
                .result()
                .orElseThrow(() -> new IllegalStateException("无法反序列化塔数据: " + slot.key()));
        holder.setData(type, value);
    }
    /**
     * Must be called with the mod's event bus during mod setup, before any holder's get() is used.
     */
    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
