// A stand-in for the game's Text (class_2561) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** The English text of a translation key; an unknown key gives the key itself. */
    static class_5250 method_43471(String key) {
        return new class_5250(class_5250.ENGLISH.getOrDefault(key, key));
    }
}
