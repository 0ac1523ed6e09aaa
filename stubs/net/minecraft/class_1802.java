// A stand-in for the game's Items (class_1802) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("item.minecraft.air");
    public static final class_1792 field_8477 = new class_1792("item.minecraft.diamond");
}
