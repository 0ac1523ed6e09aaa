// A stand-in for the game's Registry (class_2378) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> {
    T method_10223(class_2960 id);

    Optional<class_6880.class_6883<T>> method_55841(class_2960 id);

    class_6880<T> method_47983(T value);
}
