/*
 * A Fabric entry point that hooks the tax system into server events. It registers the command tree
 * from TaxCommands, runs TaxEngine.onServerTick at the end of every server tick, and hands each
 * joining player to TaxEngine.onPlayerLogin so outlaw tags and perks apply on join.
 */
package me.RenriDor.taxmodjava;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxMod implements ModInitializer {
    public static final String MODID = "taxmodjava";
    private static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitialize() {
        // Register Commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TaxCommands.register(dispatcher);
        });

        // Register Collection Engine Tick Loop
        ServerTickEvents.END_SERVER_TICK.register(TaxEngine::onServerTick);

        // Hook into Player Login to apply effects
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The handler's player field is what onPlayerLogin receives, and that method ignores a
            // null player.
            TaxEngine.onPlayerLogin(handler.field_14140);
        });

        LOGGER.info("TaxModJava initialized for Fabric.");
    }
}
