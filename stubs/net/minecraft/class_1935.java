// A stand-in for the game's ItemConvertible (class_1935) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public interface class_1935 {
}
