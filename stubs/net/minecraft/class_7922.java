// A stand-in for the game's DefaultedRegistry (class_7922) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

/** A registry whose get answers its default value for an unknown id. */
public interface class_7922<T> extends class_2378<T> {
}
