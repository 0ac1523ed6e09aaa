// A stand-in for the game's ItemEntity (class_1542) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

/** A stack dropped into the world. */
public class class_1542 extends class_1297 {
    public final class_1799 stack;

    public class_1542(class_1799 stack) {
        this.stack = stack;
    }
}
