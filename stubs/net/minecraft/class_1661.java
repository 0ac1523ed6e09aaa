// A stand-in for the game's PlayerInventory (class_1661) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import java.util.Arrays;

/** The 36 slots of the hotbar and the main inventory. */
public class class_1661 {
    /**
     * Holds only these 36 slots; the game's inventory also has armour and offhand slots.
     */
    private final class_1799[] slots = new class_1799[36];

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
