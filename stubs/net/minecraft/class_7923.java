// A stand-in for the game's Registries (class_7923) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new StandInRegistry<>(class_1802.field_8162)
            .with("air", class_1802.field_8162)
            .with("diamond", class_1802.field_8477)
            .with("emerald", new class_1792("item.minecraft.emerald"));
    public static final class_2378<class_1291> field_41174 = new StandInRegistry<class_1291>(null)
            .with("haste", new class_1291())
            .with("strength", new class_1291())
            .with("speed", new class_1291());
    public static final class_2378<class_3414> field_41172 = new StandInRegistry<class_3414>(null)
            .with("block.note_block.chime", new class_3414(class_2960.method_60655("minecraft", "block.note_block.chime")));
}
