/*
 * Runs a server-side tax and perk cycle driven by one call per server tick. onServerTick counts
 * ticks to do three things: reapply empire perk effects to every online player, reprice stocks by
 * a random ±15%, and advance each configured empire's own ticker, taxing that empire's online
 * members when its interval is reached. Collection either removes the configured tax item and
 * credits the empire's vault, or adds a strike, marks the player an outlaw at the strike limit and
 * alerts members of the same empire. Vaults, strikes, outlaw flags, prices and per-empire tickers
 * all live in TaxConfig; only the two global counters and three effect caches are held here.
 */
package me.RenriDor.taxmodjava;

public class TaxEngine {

    /**
     * Compared with the count returned by TaxConfig.incrementTaxStrikes, so a third strike (1, 2,
     * 3) triggers outlaw status; a successful payment clears strikes back to zero.
     */
    private static final int OUTLAW_STRIKE_LIMIT = 3;
    private static final int PERK_REFRESH_INTERVAL_TICKS = 200; // Refresh every 10 seconds
    private static final int STOCK_MARKET_UPDATE_INTERVAL_TICKS = 24000; // Recalculate stock prices every 20 real-time minutes

    /**
     * Global counters shared by all players, advanced once per onServerTick call and kept only in
     * memory, so a server restart starts both intervals again from zero.
     */
    private static int perkRefreshTicker = 0;
    private static int stockMarketTicker = 0;

    // Memory caches
    private static net.minecraft.class_6880<net.minecraft.class_1291> cachedHaste = null;
    private static net.minecraft.class_6880<net.minecraft.class_1291> cachedStrength = null;
    private static net.minecraft.class_6880<net.minecraft.class_1291> cachedSpeed = null;

    // --- Safe Helper for Mob Effect Registry Keys ---
    public static net.minecraft.class_6880<net.minecraft.class_1291> getMobEffect(String name) {
        try {
            // Builds the id minecraft:<name> and first asks the registry for a holder by that id.
            // If none is found, it fetches the raw value and wraps it; an unregistered name or any
            // exception yields null.
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("minecraft", name);
            
            java.util.Optional<net.minecraft.class_6880.class_6883<net.minecraft.class_1291>> optionalHolder = 
                net.minecraft.class_7923.field_41174.method_55841(id);

            if (optionalHolder.isPresent()) {
                return optionalHolder.get();
            }

            net.minecraft.class_1291 effect = net.minecraft.class_7923.field_41174.method_10223(id);
            if (effect == null) {
                return null;
            }
            return net.minecraft.class_7923.field_41174.method_47983(effect);
        } catch (Throwable ignored) {
        }
        return null;
    }

    // --- Safe Helper for Note Block Chime Sound ---
    private static net.minecraft.class_3414 getNoteBlockChimeSound() {
        try {
            // Tries the registry entry for the chime id first, then a built-in constant; null is
            // returned if both fail, and collectLocalizedEmpireTax then skips playing the sound.
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("minecraft", "block.note_block.chime");
            net.minecraft.class_3414 sound = net.minecraft.class_7923.field_41172.method_10223(id);
            if (sound != null) {
                return sound;
            }
        } catch (Throwable ignored) {
        }
        try {
            return net.minecraft.class_3417.field_14725.comp_349(); // fallback to the built-in sound constant
        } catch (Throwable ignored) {
        }
        return null;
    }

    // --- Server Tick Hook (Runs once per server tick) ---
    public static void onServerTick(net.minecraft.server.MinecraftServer server) {
        // Returns before any counter advances when the server or its player list is unavailable,
        // so such ticks do not count toward any interval.
        if (server == null || server.method_3760() == null) return;
        // One catch wraps the whole body, so an exception in any step ends the remaining steps for
        // that tick instead of reaching the server loop.
        try {
            // 1. Real-time Perk Refresh (Every 10 seconds)
            perkRefreshTicker++;
            // Reapplying perks also strips effects from players who left an empire or whose empire
            // lost a perk.
            if (perkRefreshTicker >= PERK_REFRESH_INTERVAL_TICKS) {
                perkRefreshTicker = 0;
                server.method_3760().method_14571().forEach(TaxEngine::applyEmpirePerks);
            }

            // 1.5 Stock Market Update (Every 20 real-time minutes)
            stockMarketTicker++;
            if (stockMarketTicker >= STOCK_MARKET_UPDATE_INTERVAL_TICKS) {
                stockMarketTicker = 0;
                // Prices are recomputed before the broadcast, so anyone opening the market after
                // the message sees the new values.
                updateStockMarket();
                server.method_3760().method_14571().forEach(p -> 
                    p.method_43496(net.minecraft.class_2561.method_43470("§6[Stock Market]§e Daily prices have shifted. Use §a/tax stocks§e to view the market."))
                );
            }

            // 2. In-Game Empire Independent Cycles (Reset per-empire ticker state)
            for (String entry : TaxConfig.EMPIRE_DATA.get()) {
                if (entry == null || entry.isBlank()) continue;
                String empireName = entry.split(":")[0];
                if (empireName.isBlank()) continue;

                int currentTicks = TaxConfig.getEmpireTicker(empireName);
                int intervalLimit = TaxConfig.getEmpireInterval(empireName);

                // The ticker is incremented locally and written back. With an interval of 100, a
                // stored 99 becomes 100, triggers collection and is stored as 0; otherwise the
                // incremented value is saved.
                if (++currentTicks >= intervalLimit) {
                    TaxConfig.setEmpireTicker(empireName, 0); // Reset the specific empire's ticker
                    // Deduct taxes from local empire members in real time
                    server.method_3760().method_14571().forEach(targetPlayer -> {
                        String playerEmpire = TaxConfig.getPlayerEmpire(targetPlayer.method_5667());
                        // Membership is compared case-insensitively, so a player recorded under
                        // "north" is taxed by the "North" cycle.
                        if (playerEmpire != null && playerEmpire.equalsIgnoreCase(empireName)) {
                            collectLocalizedEmpireTax(targetPlayer, empireName);
                        }
                    });
                } else {
                    TaxConfig.setEmpireTicker(empireName, currentTicks); // Save ticker progress
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // --- Player Login Hook (Runs when someone joins) ---
    public static void onPlayerLogin(net.minecraft.class_3222 player) {
        if (player == null) return;
        try {
            // The stored outlaw flag is turned back into OUTLAW_TAG on every login. Perks are
            // applied at once rather than waiting up to 200 ticks for the next refresh.
            if (TaxConfig.isOutlaw(player.method_5667())) {
                player.method_5780(TaxConfig.OUTLAW_TAG);
            }
            applyEmpirePerks(player);
        } catch (Throwable ignored) {
        }
    }

    // --- Resolve Cached Empire Perk Effect Holders ---
    private static net.minecraft.class_6880<net.minecraft.class_1291> getCachedHaste() {
        // Resolved lazily; a null result is not remembered, so a failed lookup is retried on the
        // next call. The same holds for the strength and speed getters.
        if (cachedHaste == null) cachedHaste = getMobEffect("haste");
        return cachedHaste;
    }

    private static net.minecraft.class_6880<net.minecraft.class_1291> getCachedStrength() {
        if (cachedStrength == null) cachedStrength = getMobEffect("strength");
        return cachedStrength;
    }

    private static net.minecraft.class_6880<net.minecraft.class_1291> getCachedSpeed() {
        if (cachedSpeed == null) cachedSpeed = getMobEffect("speed");
        return cachedSpeed;
    }

    // --- Perk Visual Updater (Prevents screen blinking by only refreshing changed states) ---
    private static void applyOrUpdatePerk(net.minecraft.class_3222 player, net.minecraft.class_6880<net.minecraft.class_1291> effectHolder, int targetAmplifier) {
        if (effectHolder == null || player == null) return;
        try {
            // Leaves the effect alone when it already has the target amplifier and infinite
            // duration, so the 200-tick refresh does not replace it each time. Any mismatch is
            // overwritten, for example Haste II present when Haste V is the target.
            net.minecraft.class_1293 current = player.method_6112(effectHolder);
            if (current != null && current.method_5578() == targetAmplifier && current.method_48559()) {
                return; // Already active at target level with infinite duration
            }
            // Apply with infinite duration, no particles, icon still shown
            player.method_6092(new net.minecraft.class_1293(effectHolder, -1, targetAmplifier, false, false, true));
        } catch (Throwable ignored) {
        }
    }

    private static void removePerkIfPresent(net.minecraft.class_3222 player, net.minecraft.class_6880<net.minecraft.class_1291> effectHolder) {
        if (effectHolder == null || player == null) return;
        try {
            // Checks presence first, so players without the effect are not touched.
            if (player.method_6059(effectHolder)) {
                player.method_6016(effectHolder);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void applyEmpirePerks(net.minecraft.class_3222 player) {
        if (player == null) return;
        try {
            net.minecraft.class_6880<net.minecraft.class_1291> haste = getCachedHaste();
            net.minecraft.class_6880<net.minecraft.class_1291> strength = getCachedStrength();
            net.minecraft.class_6880<net.minecraft.class_1291> speed = getCachedSpeed();

            // A player with no empire loses any haste, strength or speed effect, whatever its
            // source.
            String empire = TaxConfig.getPlayerEmpire(player.method_5667());
            if (empire == null) {
                removePerkIfPresent(player, haste);
                removePerkIfPresent(player, strength);
                removePerkIfPresent(player, speed);
                return;
            }

            // Haste 2 / Haste 5
            if (haste != null) {
                // Haste V wins when an empire holds both haste perks, giving amplifier 4.
                if (TaxConfig.hasEmpirePerk(empire, TaxConfig.PERK_HASTE_5)) {
                    applyOrUpdatePerk(player, haste, 4); // amplifier 4 = Haste V
                } else if (TaxConfig.hasEmpirePerk(empire, TaxConfig.PERK_HASTE_2)) {
                    applyOrUpdatePerk(player, haste, 1); // amplifier 1 = Haste II
                } else {
                    removePerkIfPresent(player, haste);
                }
            }

            // Permanent Strength 2 buff
            if (strength != null) {
                if (TaxConfig.hasEmpirePerk(empire, TaxConfig.PERK_STRENGTH_2)) {
                    applyOrUpdatePerk(player, strength, 1); // amplifier 1 = Strength II
                } else {
                    removePerkIfPresent(player, strength);
                }
            }

            // Permanent Speed 2 buff
            if (speed != null) {
                if (TaxConfig.hasEmpirePerk(empire, TaxConfig.PERK_SPEED_2)) {
                    applyOrUpdatePerk(player, speed, 1); // amplifier 1 = Speed II
                } else {
                    removePerkIfPresent(player, speed);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // --- Stock Market Daily Price Calculation ---
    private static void updateStockMarket() {
        try {
            // A fresh Random per update multiplies each price by a value in [0.85, 1.15), rounds
            // it and floors it at 1. For example, 40 times 1.1 gives 44, and 1 times 0.85 rounds
            // to 1. New prices are written in one call after the loop.
            java.util.Random random = new java.util.Random();
            java.util.Map<String, Integer> newPrices = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, Integer> stock : TaxConfig.getStockPrices()) {
                // Fluctuate by -15% to +15%
                double multiplier = 0.85 + (random.nextDouble() * 0.3);
                int newPrice = Math.max(1, (int) Math.round(stock.getValue() * multiplier));
                newPrices.put(stock.getKey(), newPrice);
            }
            TaxConfig.updateAllStockPrices(newPrices);
        } catch (Throwable ignored) {
        }
    }

    // --- Tax Pipeline Core Engine Methods ---
    private static void collectLocalizedEmpireTax(net.minecraft.class_3222 player, String empireName) {
        // A null player, or one failing either of the two state checks, is neither charged nor
        // given a strike.
        if (player == null || player.method_7337() || !player.method_5805()) return;

        net.minecraft.class_1661 inventory = player.method_31548();
        if (inventory == null) return;
        net.minecraft.class_1792 targetItem = TaxConfig.getTaxItem();
        int taxAmountRequired = TaxConfig.TAX_AMOUNT.get();

        // Matching items are totalled across all slots before anything is removed, so payment is
        // all-or-nothing. Stacks of 10 and 5 against a tax of 12 pass, while a total of 11 gets a
        // strike and keeps every item.
        int countFound = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            net.minecraft.class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(targetItem)) {
                countFound += stack.method_7947();
            }
        }

        if (countFound >= taxAmountRequired) {
            removeTaxItems(inventory, targetItem, taxAmountRequired);

            // Dump collected taxes into the specific local Empire's Bureau Vault
            int currentBalance = TaxConfig.getVaultBalance(empireName);
            // The vault is read and then written, adding exactly the tax amount.
            TaxConfig.setVaultBalance(empireName, currentBalance + taxAmountRequired);
            TaxConfig.clearTaxStrikes(player.method_5667());

            // The item's translation key is resolved into a readable name for the confirmation
            // message.
            String itemDisplayName = net.minecraft.class_2561.method_43471(targetItem.method_7876()).getString();
            player.method_43496(net.minecraft.class_2561.method_43470("§6[" + empireName + " Bureau]§a " + taxAmountRequired + " " + itemDisplayName + " has been auto-taxed into your Imperial Vault."));
        } else {
            // Failure scenario - assign strikes
            int strikes = TaxConfig.incrementTaxStrikes(player.method_5667());
            // The count shown is the new total returned by incrementTaxStrikes.
            player.method_43496(net.minecraft.class_2561.method_43470("§6[Tax Bureau]§c Tax evasion detected! You cannot afford your Empire's tax. Strike §e" + strikes + "§c/3."));

            String playerEmpire = TaxConfig.getPlayerEmpire(player.method_5667());
            // The outlaw step and the alerts need a recorded empire and a non-null server reached
            // through the player, which is used to broadcast.
            if (playerEmpire != null && player.method_37908().method_8503() != null) {
                // The outlaw flag is set only once; later failures still add strikes and send
                // alerts but do not re-tag the player.
                if (strikes >= OUTLAW_STRIKE_LIMIT && !TaxConfig.isOutlaw(player.method_5667())) {
                    TaxConfig.setOutlaw(player.method_5667(), true);
                    player.method_5780(TaxConfig.OUTLAW_TAG);
                    player.method_43496(net.minecraft.class_2561.method_43470("§4[Tax Bureau]§c You have been marked as an outlaw for repeated tax evasion."));
                }

                // Empire Membership Security Alerts
                int x = player.method_24515().method_10263();
                int y = player.method_24515().method_10264();
                int z = player.method_24515().method_10260();
                String alertText = "§c§l[TAX EVASION ALERT] §e" + player.method_5820() + " §7failed to pay taxes for §b" + playerEmpire + "§7! Strike §e" + strikes + "§7/3. Last seen at: §a" + x + ", " + y + ", " + z;

                // The sound is resolved once per failure and played to every alerted member,
                // including the evader, since they also belong to playerEmpire.
                net.minecraft.class_3414 chime = getNoteBlockChimeSound();
                player.method_37908().method_8503().method_3760().method_14571().forEach(onlinePlayer -> {
                    String onlineEmpire = TaxConfig.getPlayerEmpire(onlinePlayer.method_5667());
                    if (onlineEmpire != null && onlineEmpire.equalsIgnoreCase(playerEmpire)) {
                        onlinePlayer.method_43496(net.minecraft.class_2561.method_43470(alertText));
                        if (chime != null) {
                            onlinePlayer.method_17356(chime, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
                        }
                    }
                });
            }
        }
    }

    private static void removeTaxItems(net.minecraft.class_1661 inventory, net.minecraft.class_1792 targetItem, int taxAmountRequired) {
        int amountToDeduct = taxAmountRequired;
        // Slots are scanned in order until the amount reaches zero. With a tax of 12 and stacks of
        // 10 then 5, the first slot is emptied (12 - 10 leaves 2 to remove) and the second shrinks
        // by 2. Callers must check the total first, because this method never reports a shortfall.
        for (int i = 0; i < inventory.method_5439() && amountToDeduct > 0; i++) {
            net.minecraft.class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(targetItem)) {
                if (stack.method_7947() >= amountToDeduct) {
                    stack.method_7934(amountToDeduct);
                    amountToDeduct = 0;
                } else {
                    amountToDeduct -= stack.method_7947();
                    inventory.method_5447(i, net.minecraft.class_1799.field_8037);
                }
            }
        }
    }
}
