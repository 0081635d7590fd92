// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.sounds;

// The volume category a sound plays in.
public enum SoundSource { BLOCKS, HOSTILE, NEUTRAL, PLAYERS }
