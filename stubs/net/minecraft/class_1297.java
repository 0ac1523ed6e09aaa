// A stand-in for the game's Entity (class_1297) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public abstract class class_1297 {
}
