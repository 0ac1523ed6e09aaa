// A stand-in for the game's EntitySelector (class_2300) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

/** Selects one player by name. */
public class class_2300 {
    final String playerName;

    class_2300(String playerName) {
        this.playerName = playerName;
    }
}
