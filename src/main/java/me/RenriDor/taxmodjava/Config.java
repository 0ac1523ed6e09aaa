package me.RenriDor.taxmodjava;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue TAX_INTERVAL;
    public static final ModConfigSpec.ConfigValue<String> TAX_ITEM_ID;
    public static final ModConfigSpec.IntValue TAX_AMOUNT;

    static {
        BUILDER.push("Tax Bureau Settings");

        TAX_INTERVAL = BUILDER
                .comment(" How often taxes are collected (in game ticks). 24000 ticks = 1 Minecraft Day.")
                .defineInRange("taxIntervalTicks", 24000, 100, 1000000);

        TAX_ITEM_ID = BUILDER
                .comment(" The item ID of the currency used for taxes. (Example: 'minecraft:diamond')")
                .define("taxItem", "minecraft:diamond");

        TAX_AMOUNT = BUILDER
                .comment(" How many items are taken per tax cycle.")
                .defineInRange("taxAmount", 1, 1, 64);

        BUILDER.pop();
        // The spec is built only after pop() closes the section, so all three values land under
        // "Tax Bureau Settings".
        SPEC = BUILDER.build();
    }

    // Helper method to get the actual Item object from the config string
    public static Item getTaxItem() {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(TAX_ITEM_ID.get()));
        // An unknown, empty or malformed registry id resolves to air, so air is swapped for
        // diamond; taxes never ask for air.
        return item == net.minecraft.world.item.Items.AIR ? net.minecraft.world.item.Items.DIAMOND : item; // Fallback just in case
    }
}
