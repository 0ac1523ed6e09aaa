// A stand-in for the game's SoundCategory (class_3419) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public enum class_3419 {
    field_15248
}
