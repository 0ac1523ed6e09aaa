// A stand-in for the game's BlockPos (class_2338) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }
}
