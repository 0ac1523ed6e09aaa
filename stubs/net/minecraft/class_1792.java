// A stand-in for the game's Item (class_1792) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String translationKey;

    public class_1792(String translationKey) {
        this.translationKey = translationKey;
    }

    public String method_7876() {
        return translationKey;
    }
}
