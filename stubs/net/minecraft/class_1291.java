// A stand-in for the game's StatusEffect (class_1291) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_1291 {
}
