// A stand-in for the game's registries (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The values of one registry by id; get answers the default value (null when there is none) for an unknown id. */
public class StandInRegistry<T> implements class_7922<T> {
    private final Map<class_2960, class_6880.class_6883<T>> entries = new LinkedHashMap<>();
    private final T defaultValue;

    public StandInRegistry(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public StandInRegistry<T> with(String path, T value) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        entries.put(id, new class_6880.class_6883<>(id, value));
        return this;
    }

    @Override
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = entries.get(id);
        return entry != null ? entry.comp_349() : defaultValue;
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    @Override
    public class_6880<T> method_47983(T value) {
        return entries.values().stream().filter(entry -> entry.comp_349() == value).findFirst().orElse(null);
    }
}
