// A stand-in for the game's CommandRegistryAccess (class_7157) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public interface class_7157 {
}
