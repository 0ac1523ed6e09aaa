// A stand-in for the game's MutableText (class_5250) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import java.util.Map;

public class class_5250 implements class_2561 {
    /**
     * Only these three keys translate; any other key shows as itself.
     */
    static final Map<String, String> ENGLISH = Map.of(
            "item.minecraft.air", "Air",
            "item.minecraft.diamond", "Diamond",
            "item.minecraft.emerald", "Emerald");
    private final String text;

    class_5250(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }
}
