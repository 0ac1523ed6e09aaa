/*
 * Registers one Brigadier "tax" command tree whose branches move items between player inventories,
 * a stock ledger and per-empire vaults kept in TaxConfig. Trades and stock purchases and sales are
 * paid in the field_8477 item that the messages call diamonds. Empire deposits, withdrawals and
 * perk purchases use whatever TaxConfig.getTaxItem returns. Each state-changing handler reads its
 * arguments, checks membership, permission and balance, then changes inventories and TaxConfig,
 * and finally reports back. Private helpers count, remove and give items and decide who may manage
 * an empire, and handlers return 1 on success and 0 after a failure message.
 */
package me.RenriDor.taxmodjava;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Holds only static members and no fields, so every piece of persistent state these commands touch
 * lives in TaxConfig or in the inventories of the players involved.
 */
public class TaxCommands {

    // --- REGISTRATION ---
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The whole tree is built in a single register call, and each literal or argument node
        // hangs off its parent with then. A handler is reached only through its full path, for
        // example /tax stock buy <symbol> <shares> or /tax empire setinterval <ticks>.
        dispatcher.register(class_2170.method_9247("tax")
                .requires(s -> true) // Everyone can access individual tax and stock functions
                
                // ==========================================
                // PLAYER TAX & ECONOMY COMMANDS
                // ==========================================
                .then(class_2170.method_9247("trade")
                        .then(class_2170.method_9244("targetPlayer", class_2186.method_9305())
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1000000))
                                        .executes(context -> {
                                            class_3222 sender = context.getSource().method_9207();
                                            class_3222 target = class_2186.method_9315(context, "targetPlayer");
                                            int amount = IntegerArgumentType.getInteger(context, "amount");

                                            // Self-trades are refused by comparing the two
                                            // method_5667 values before any inventory is read,
                                            // because sender and target would share the same
                                            // inventory.
                                            if (sender.method_5667().equals(target.method_5667())) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Economy]§c You cannot trade diamonds to yourself."));
                                                return 0;
                                            }

                                            // The full count is checked before anything is taken,
                                            // so removeItem below only runs when the sender holds
                                            // at least amount diamonds. For example, holding 40
                                            // and asking to send 50 gets the "only have 40" reply
                                            // and changes nothing.
                                            int available = countItem(sender.method_31548(), class_1802.field_8477);
                                            if (available < amount) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Economy]§c You only have §e" + available + " diamonds§c."));
                                                return 0;
                                            }

                                            // Removal comes before the gift, and the target
                                            // receives a new stack of amount diamonds built here
                                            // rather than the sender's own stacks.
                                            removeItem(sender.method_31548(), class_1802.field_8477, amount);
                                            giveItem(target, new class_1799(class_1802.field_8477, amount));
                                            // Across this class, replies that report a change pass
                                            // true as the second argument, while listings such as
                                            // the market table, portfolio and leaderboard pass
                                            // false.
                                            context.getSource().method_9226(() -> class_2561.method_43470("§6[Economy]§a Sent §e" + amount + " diamonds§a to §b" + target.method_5820() + "§a."), true);
                                            // The target gets a separate direct message naming the
                                            // sender, in addition to the reply sent to the
                                            // caller's source.
                                            target.method_43496(class_2561.method_43470("§6[Economy]§a Received §e" + amount + " diamonds§a from §b" + sender.method_5820() + "§a."));
                                            return 1;
                                        }))))
                .then(class_2170.method_9247("stocks")
                        .executes(context -> {
                            context.getSource().method_9226(() -> class_2561.method_43470("§6========== §bSTOCK MARKET §6=========="), false);
                            // One line is printed per entry, in the order TaxConfig.getStockPrices
                            // yields them. Each message lambda captures its own loop entry, so the
                            // text is built from the right stock even though it is supplied
                            // lazily.
                            for (Map.Entry<String, Integer> stock : TaxConfig.getStockPrices()) {
                                context.getSource().method_9226(() -> class_2561.method_43470("§e" + stock.getKey() + "§7: §a" + stock.getValue() + " diamonds/share"), false);
                            }
                            // The footer repeats the buy and sell syntax of the stock branch
                            // registered just below.
                            context.getSource().method_9226(() -> class_2561.method_43470("§7Buy: §a/tax stock buy <symbol> <shares>§7 | Sell: §a/tax stock sell <symbol> <shares>"), false);
                            return 1;
                        }))
                .then(class_2170.method_9247("stock")
                        .then(class_2170.method_9247("portfolio")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // Holdings arrive as symbol-to-share-count entries for this
                                    // player's id. An empty list ends the command with 0 before
                                    // the header is printed.
                                    List<Map.Entry<String, Integer>> holdings = TaxConfig.getPlayerStocks(player.method_5667());
                                    if (holdings.isEmpty()) {
                                        context.getSource().method_9213(class_2561.method_43470("§6[Stock Market]§c You do not own any shares."));
                                        return 0;
                                    }

                                    // A one-element array is used because locals read inside the
                                    // message lambdas must be effectively final. The array
                                    // reference stays final while its single slot accumulates the
                                    // total.
                                    int[] totalValue = {0};
                                    context.getSource().method_9226(() -> class_2561.method_43470("§6========== §bPORTFOLIO §6=========="), false);
                                    for (Map.Entry<String, Integer> holding : holdings) {
                                        int price = TaxConfig.getStockPrice(holding.getKey());
                                        // A negative price is clamped to 0 so it cannot pull the
                                        // total down. For example, 5 shares at price 12 are worth
                                        // 60, and the same 5 shares at price -3 count as 0.
                                        int value = Math.max(0, price) * holding.getValue();
                                        totalValue[0] += value;
                                        context.getSource().method_9226(() -> class_2561.method_43470("§e" + holding.getKey() + "§7: §a" + holding.getValue() + " shares§7 worth §a" + value + " diamonds"), false);
                                    }
                                    // The total is read from the array slot after the loop has
                                    // finished adding every holding.
                                    context.getSource().method_9226(() -> class_2561.method_43470("§6Total Value: §a" + totalValue[0] + " diamonds"), false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("buy")
                                .then(class_2170.method_9244("symbol", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Suggestions list every symbol in the price table.
                                            // They are only hints, because execution still
                                            // validates the typed text with stockExists.
                                            TaxConfig.getStockPrices().forEach(stock -> builder.suggest(stock.getKey()));
                                            return builder.buildFuture();
                                        })
                                        .then(class_2170.method_9244("shares", IntegerArgumentType.integer(1, 1000000))
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    // Symbols are upper-cased with Locale.ROOT, so
                                                    // typing "abc" looks up "ABC" whatever the server's
                                                    // default locale case rules are.
                                                    String symbol = StringArgumentType.getString(context, "symbol").toUpperCase(Locale.ROOT);
                                                    int shares = IntegerArgumentType.getInteger(context, "shares");

                                                    // An unknown symbol is rejected before its price is
                                                    // read, so the price lookup below only sees listed
                                                    // symbols.
                                                    if (!TaxConfig.stockExists(symbol)) {
                                                        context.getSource().method_9213(class_2561.method_43470("§6[Stock Market]§c Unknown stock symbol. Use §e/tax stocks§c."));
                                                        return 0;
                                                    }

                                                    int price = TaxConfig.getStockPrice(symbol);
                                                    // The cost is price times shares, and all of it must
                                                    // already be in the inventory. For example, 3 shares
                                                    // at 12 cost 36 diamonds, and a player holding 30 is
                                                    // refused with both numbers shown.
                                                    int cost = price * shares;
                                                    int available = countItem(player.method_31548(), class_1802.field_8477);
                                                    if (available < cost) {
                                                        context.getSource().method_9213(class_2561.method_43470("§6[Stock Market]§c Buying §e" + shares + " " + symbol + "§c costs §e" + cost + " diamonds§c. You only have §e" + available + "§c."));
                                                        return 0;
                                                    }

                                                    // Payment is taken first. The current share count is
                                                    // then read and rewritten with the new shares added,
                                                    // so 4 owned plus 3 bought stores 7.
                                                    removeItem(player.method_31548(), class_1802.field_8477, cost);
                                                    int currentShares = TaxConfig.getPlayerStockShares(player.method_5667(), symbol);
                                                    TaxConfig.setPlayerStockShares(player.method_5667(), symbol, currentShares + shares);
                                                    context.getSource().method_9226(() -> class_2561.method_43470("§6[Stock Market]§a Bought §e" + shares + " " + symbol + "§a shares for §e" + cost + " diamonds§a."), true);
                                                    return 1;
                                                }))))
                        .then(class_2170.method_9247("sell")
                                .then(class_2170.method_9244("symbol", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            TaxConfig.getStockPrices().forEach(stock -> builder.suggest(stock.getKey()));
                                            return builder.buildFuture();
                                        })
                                        .then(class_2170.method_9244("shares", IntegerArgumentType.integer(1, 1000000))
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    String symbol = StringArgumentType.getString(context, "symbol").toUpperCase(Locale.ROOT);
                                                    int shares = IntegerArgumentType.getInteger(context, "shares");

                                                    if (!TaxConfig.stockExists(symbol)) {
                                                        context.getSource().method_9213(class_2561.method_43470("§6[Stock Market]§c Unknown stock symbol. Use §e/tax stocks§c."));
                                                        return 0;
                                                    }

                                                    // Selling is limited to the shares on record for
                                                    // this player and symbol. Asking for more gets the
                                                    // "you only own" reply with the current count, and
                                                    // nothing changes.
                                                    int ownedShares = TaxConfig.getPlayerStockShares(player.method_5667(), symbol);
                                                    if (ownedShares < shares) {
                                                        context.getSource().method_9213(class_2561.method_43470("§6[Stock Market]§c You only own §e" + ownedShares + " " + symbol + "§c shares."));
                                                        return 0;
                                                    }

                                                    // The payout uses the current price, not the price
                                                    // originally paid. For example, selling 4 of 10
                                                    // owned shares at price 7 leaves 6 shares and gives
                                                    // 28 diamonds.
                                                    int payout = TaxConfig.getStockPrice(symbol) * shares;
                                                    // The ledger is lowered before the diamonds are
                                                    // handed out, and the payout stack is created fresh
                                                    // rather than taken from anyone.
                                                    TaxConfig.setPlayerStockShares(player.method_5667(), symbol, ownedShares - shares);
                                                    giveItem(player, new class_1799(class_1802.field_8477, payout));
                                                    context.getSource().method_9226(() -> class_2561.method_43470("§6[Stock Market]§a Sold §e" + shares + " " + symbol + "§a shares for §e" + payout + " diamonds§a."), true);
                                                    return 1;
                                                })))))
                .then(class_2170.method_9247("perks")
                        .executes(TaxCommands::executePerks))
                .then(class_2170.method_9247("buyperk")
                        .then(class_2170.method_9244("perk", StringArgumentType.greedyString())
                                .suggests((context, builder) -> {
                                    // Suggestions mix every configured perk id with four fixed
                                    // level phrases. greedyString keeps the rest of the input,
                                    // spaces included, so "haste 2" reaches executeBuyPerk as one
                                    // string for TaxConfig.normalizePerkId to resolve.
                                    TaxConfig.getAvailablePerks().forEach(builder::suggest);
                                    builder.suggest("haste 2");
                                    builder.suggest("haste 5");
                                    builder.suggest("strength 2");
                                    builder.suggest("speed 2");
                                    return builder.buildFuture();
                                })
                                .executes(context -> executeBuyPerk(context, StringArgumentType.getString(context, "perk")))))
                
                // ==========================================
                // EMPIRE / NATION COMMANDS
                // ==========================================
                .then(class_2170.method_9247("empire")
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            String name = StringArgumentType.getString(context, "name");

                                            // A player may belong to only one empire, so founding
                                            // is refused while TaxConfig maps this player to any
                                            // empire. The check for a taken name comes second.
                                            if (TaxConfig.getPlayerEmpire(player.method_5667()) != null) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You are already in an empire!"));
                                                return 0;
                                            }
                                            if (TaxConfig.empireExists(name)) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c An empire with that name already exists!"));
                                                return 0;
                                            }

                                            // The vault, interval and ticker entries are written
                                            // before the founder is attached. The new empire
                                            // therefore starts with a zero balance, the default
                                            // interval and a ticker at 0.
                                            TaxConfig.setVaultBalance(name, 0);
                                            TaxConfig.setEmpireInterval(name, TaxConfig.DEFAULT_TAX_INTERVAL.get()); // defaultTaxIntervalTicks from the config file
                                            TaxConfig.setEmpireTicker(name, 0);

                                            // The founder is stored with the role "leader", while
                                            // players added by invite get "member".
                                            TaxConfig.setPlayerEmpire(player.method_5667(), name, "leader");
                                            context.getSource().method_9226(() -> class_2561.method_43470("§6[Tax Bureau]§a You have founded the empire of §b" + name + "§a!"), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("invite")
                                .then(class_2170.method_9244("targetPlayer", class_2186.method_9305())
                                        .executes(context -> {
                                            class_3222 leader = context.getSource().method_9207();
                                            class_3222 target = class_2186.method_9315(context, "targetPlayer");

                                            // Membership is checked before permission, so a caller
                                            // outside any empire gets the membership error even if
                                            // it would pass canManageEmpire.
                                            String leaderEmpire = TaxConfig.getPlayerEmpire(leader.method_5667());
                                            if (leaderEmpire == null) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You do not belong to an empire!"));
                                                return 0;
                                            }
                                            // Whichever way this check passes, the invite always
                                            // goes to leaderEmpire, the caller's own empire as
                                            // read above.
                                            if (!canManageEmpire(context.getSource(), leader)) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Only empire leaders or server operators can invite players."));
                                                return 0;
                                            }
                                            // Players already in an empire cannot be moved by
                                            // invite. Everyone else is added directly as "member",
                                            // with no acceptance step.
                                            if (TaxConfig.getPlayerEmpire(target.method_5667()) != null) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c That player is already in an empire!"));
                                                return 0;
                                            }

                                            TaxConfig.setPlayerEmpire(target.method_5667(), leaderEmpire, "member");
                                            context.getSource().method_9226(() -> class_2561.method_43470("§6[Tax Bureau]§a Successfully added §e" + target.method_5820() + "§a to §b" + leaderEmpire + "§a!"), true);
                                            // The added player is told directly, separately from
                                            // the reply to the inviter.
                                            target.method_43496(class_2561.method_43470("§6[Tax Bureau]§b You have been added to the empire of §e" + leaderEmpire + "§b!"));
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("deposit")
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1000000))
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            String empire = TaxConfig.getPlayerEmpire(player.method_5667());
                                            int amount = IntegerArgumentType.getInteger(context, "amount");

                                            if (empire == null) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You do not belong to an empire!"));
                                                return 0;
                                            }

                                            // Deposits use the configured tax item rather than
                                            // diamonds, and the count covers every inventory slot.
                                            class_1792 taxItem = TaxConfig.getTaxItem();
                                            int availableInPouch = countItem(player.method_31548(), taxItem);
                                            if (availableInPouch < amount) {
                                                // The item's display text is built from method_7876
                                                // only for the message. It is built here on failure
                                                // and again after a successful deposit.
                                                String currencyName = class_2561.method_43471(taxItem.method_7876()).getString();
                                                context.getSource().method_9213(class_2561.method_43470("§6[" + empire + " Vault]§c You only have §e" + availableInPouch + " " + currencyName + "§c to deposit."));
                                                return 0;
                                            }

                                            // Items leave the inventory before the vault rises by
                                            // the same amount. For example, a vault of 100 plus a
                                            // 25 deposit stores 125.
                                            removeItem(player.method_31548(), taxItem, amount);
                                            TaxConfig.setVaultBalance(empire, TaxConfig.getVaultBalance(empire) + amount);
                                            String currencyName = class_2561.method_43471(taxItem.method_7876()).getString();
                                            context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Vault]§a Deposited §e" + amount + " " + currencyName + "§a into the empire vault."), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("perks")
                                .executes(TaxCommands::executePerks))
                        .then(class_2170.method_9247("buyperk")
                                .then(class_2170.method_9244("perk", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> {
                                            // These suggestions and this handler match the
                                            // top-level buyperk, so both paths buy for the
                                            // caller's own empire.
                                            TaxConfig.getAvailablePerks().forEach(builder::suggest);
                                            builder.suggest("haste 2");
                                            builder.suggest("haste 5");
                                            builder.suggest("strength 2");
                                            builder.suggest("speed 2");
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> executeBuyPerk(context, StringArgumentType.getString(context, "perk")))))
                        .then(class_2170.method_9247("setinterval")
                                .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(100, 1000000))
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            String empire = TaxConfig.getPlayerEmpire(player.method_5667());
                                            // Brigadier has already limited ticks to the range 100
                                            // to 1000000, so values outside it never reach this
                                            // body.
                                            int newTicks = IntegerArgumentType.getInteger(context, "ticks");

                                            if (empire == null) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You do not belong to an empire!"));
                                                return 0;
                                            }
                                            if (!canManageEmpire(context.getSource(), player)) {
                                                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Only empire leaders or server operators can change the tax interval."));
                                                return 0;
                                            }

                                            // The ticker is reset to 0 along with the interval,
                                            // the same start a newly founded empire gets, so the
                                            // count begins again under the new value.
                                            TaxConfig.setEmpireInterval(empire, newTicks);
                                            TaxConfig.setEmpireTicker(empire, 0);
                                            context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Bureau]§a Tax interval successfully adjusted to §e" + newTicks + " ticks§a!"), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("leaderboard")
                                .executes(context -> {
                                    // The board comes from TaxConfig already sorted, and an empty
                                    // board ends with 0 before any header is printed.
                                    List<Map.Entry<String, Integer>> board = TaxConfig.getSortedLeaderboard();
                                    if (board.isEmpty()) {
                                        context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c No empires have been founded yet!"));
                                        return 0;
                                    }

                                    context.getSource().method_9226(() -> class_2561.method_43470("§6========== §bIMPERIAL WEALTH LEADERBOARD §6=========="), false);
                                    // The currency name is resolved once before the loop, because
                                    // every row shows the same tax item.
                                    String currencyName = class_2561.method_43471(TaxConfig.getTaxItem().method_7876()).getString();
                                    // At most ten rows are printed. With four empires maxRows is
                                    // 4, and the fourth row gets the plain "§e #4 " prefix.
                                    int maxRows = Math.min(board.size(), 10);
                                    for (int i = 0; i < maxRows; i++) {
                                        Map.Entry<String, Integer> row = board.get(i);
                                        int rank = i + 1;
                                        String rankPrefix;
                                        // Ranks 1 to 3 get medal prefixes in their own colours,
                                        // and every later rank falls to default. Each branch
                                        // assigns rankPrefix exactly once, which keeps it
                                        // effectively final for the lambda below.
                                        switch (rank) {
                                            case 1 -> rankPrefix = "§6🥇 #" + rank + " ";
                                            case 2 -> rankPrefix = "§7🥈 #" + rank + " ";
                                            case 3 -> rankPrefix = "§c🥉 #" + rank + " ";
                                            default -> rankPrefix = "§e #" + rank + " ";
                                        }
                                        context.getSource().method_9226(() -> class_2561.method_43470(rankPrefix + "§b" + row.getKey() + "§e: §a" + row.getValue() + " " + currencyName), false);
                                    }
                                    context.getSource().method_9226(() -> class_2561.method_43470("§6==============================================="), false);
                                    return 1;
                                })))
                .then(class_2170.method_9247("viewvault")
                        .executes(context -> {
                            // Viewing the vault is read-only, and the only check is that the
                            // caller belongs to an empire.
                            class_3222 player = context.getSource().method_9207();
                            String empire = TaxConfig.getPlayerEmpire(player.method_5667());

                            if (empire == null) {
                                context.getSource().method_9213(class_2561.method_43470("§6[Vault]§c You are not part of an empire. Use /tax empire create to start one!"));
                                return 0;
                            }

                            int balance = TaxConfig.getVaultBalance(empire);
                            String currencyName = class_2561.method_43471(TaxConfig.getTaxItem().method_7876()).getString();
                            context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Vault]§e Vault Holdings: §a" + balance + " " + currencyName), false);
                            return 1;
                        }))
                .then(class_2170.method_9247("withdraw")
                        .requires(s -> {
                            // The withdraw branch is hidden unless this predicate passes. A source
                            // with no entity, or one passing method_9259(2), is allowed, a
                            // non-player entity is refused, and a player must be an empire leader.
                            // Any throwable from these lookups counts as a refusal instead of
                            // propagating.
                            try {
                                if (s.method_9228() == null || s.method_9259(2)) return true;
                                class_1297 entity = s.method_9228();
                                if (!(entity instanceof class_3222 player)) return false;
                                return TaxConfig.isEmpireLeader(player.method_5667());
                            } catch (Throwable t) {
                                return false;
                            }
                        })
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1000000))
                                .executes(context -> {
                                    // Leadership is enforced only by the requires predicate above.
                                    // Here the caller must still belong to an empire, and the
                                    // vault must cover the amount.
                                    int amount = IntegerArgumentType.getInteger(context, "amount");
                                    class_3222 player = context.getSource().method_9207();
                                    String empire = TaxConfig.getPlayerEmpire(player.method_5667());

                                    if (empire == null) {
                                        context.getSource().method_9213(class_2561.method_43470("§6[Vault]§c You do not belong to an empire!"));
                                        return 0;
                                    }

                                    int currentBalance = TaxConfig.getVaultBalance(empire);
                                    // An amount equal to the balance is allowed and empties the
                                    // vault. For example, a balance of 50 and a withdrawal of 50
                                    // leaves 0, while 51 is refused.
                                    if (amount > currentBalance) {
                                        context.getSource().method_9213(class_2561.method_43470("§6[" + empire + " Vault]§c Insufficient assets! Only holds §e" + currentBalance));
                                        return 0;
                                    }

                                    // The vault is debited before the payout stack of the tax item
                                    // is created and handed over through giveItem.
                                    TaxConfig.setVaultBalance(empire, currentBalance - amount);
                                    class_1799 payout = new class_1799(TaxConfig.getTaxItem(), amount);
                                    giveItem(player, payout);
                                    String currencyName = class_2561.method_43471(TaxConfig.getTaxItem().method_7876()).getString();
                                    context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Vault]§a Successfully withdrew §e" + amount + " " + currencyName + "§a!"), true);
                                    return 1;
                                })))
        );
    }

    /**
     * Shared by /tax perks and /tax empire perks. It prints the vault balance, then one line per
     * available perk marked owned or locked for the caller's empire. Any exception becomes a
     * single failure message and a return of 0.
     */
    private static int executePerks(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            String empire = TaxConfig.getPlayerEmpire(player.method_5667());
            if (empire == null) {
                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You do not belong to an empire!"));
                return 0;
            }

            // Owned perks are read once and tested with contains for each available id, so the
            // status depends on ids matching exactly as stored.
            List<String> ownedPerks = TaxConfig.getEmpirePerks(empire);
            int balance = TaxConfig.getVaultBalance(empire);
            String currencyName = class_2561.method_43471(TaxConfig.getTaxItem().method_7876()).getString();
            context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Progression]§e Vault: §a" + balance + " " + currencyName), false);
            for (String perkId : TaxConfig.getAvailablePerks()) {
                context.getSource().method_9226(() -> class_2561.method_43470(formatPerkLine(perkId, ownedPerks.contains(perkId))), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Could not view perks."));
            return 0;
        }
    }

    /**
     * Checks run in a fixed order: membership, management right, known perk, not already owned,
     * then vault balance. Only after all of them pass is the cost deducted and the perk recorded.
     */
    private static int executeBuyPerk(CommandContext<class_2168> context, String rawPerk) {
        try {
            class_3222 player = context.getSource().method_9207();
            String empire = TaxConfig.getPlayerEmpire(player.method_5667());
            // normalizePerkId turns the free text into an id before any checks. A null result is
            // treated below as an unknown perk, not as an error.
            String perkId = TaxConfig.normalizePerkId(rawPerk);

            if (empire == null) {
                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c You do not belong to an empire!"));
                return 0;
            }
            if (!canManageEmpire(context.getSource(), player)) {
                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Only empire leaders or server operators can buy progression perks."));
                return 0;
            }

            // A null id is given cost -1, and any negative cost from TaxConfig is rejected the
            // same way. A cost of 0 passes every check and buys the perk for free.
            int perkCost = perkId != null ? TaxConfig.getPerkCost(perkId) : -1;
            if (perkCost < 0) {
                context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Unknown perk. Use §e/tax empire perks§c to view available perks."));
                return 0;
            }
            if (TaxConfig.hasEmpirePerk(empire, perkId)) {
                context.getSource().method_9213(class_2561.method_43470("§6[" + empire + " Progression]§c This empire already owns §e" + TaxConfig.getPerkDisplayName(perkId) + "§c."));
                return 0;
            }

            int balance = TaxConfig.getVaultBalance(empire);
            if (balance < perkCost) {
                String currencyName = class_2561.method_43471(TaxConfig.getTaxItem().method_7876()).getString();
                context.getSource().method_9213(class_2561.method_43470("§6[" + empire + " Progression]§c Requires §e" + perkCost + " " + currencyName + "§c. Vault only has §e" + balance + "§c."));
                return 0;
            }

            // The balance is lowered before the perk is added. For example, a vault of 500 and a
            // 300 perk leaves 200.
            TaxConfig.setVaultBalance(empire, balance - perkCost);
            TaxConfig.addEmpirePerk(empire, perkId);
            // When method_9211 returns a value, every online player whose empire matches this one,
            // ignoring case, gets TaxEngine.applyEmpirePerks. Otherwise only the stored state
            // changes.
            if (context.getSource().method_9211() != null) {
                context.getSource().method_9211().method_3760().method_14571().forEach(onlinePlayer -> {
                    String onlineEmpire = TaxConfig.getPlayerEmpire(onlinePlayer.method_5667());
                    if (onlineEmpire != null && onlineEmpire.equalsIgnoreCase(empire)) {
                        TaxEngine.applyEmpirePerks(onlinePlayer);
                    }
                });
            }
            context.getSource().method_9226(() -> class_2561.method_43470("§6[" + empire + " Progression]§a Purchased §e" + TaxConfig.getPerkDisplayName(perkId) + "§a for all empire citizens."), true);
            return 1;
        } catch (Exception e) {
            // The exception's message is appended to the reply, and a null message prints as
            // "null" under Java string concatenation.
            context.getSource().method_9213(class_2561.method_43470("§6[Tax Bureau]§c Failed to buy perk: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Adds up the sizes of matching stacks over every slot from 0 to method_5439. Empty stacks are
     * skipped, so an inventory without the item gives 0.
     */
    private static int countItem(class_1661 inventory, class_1792 item) {
        int count = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Takes amount items starting from the lowest matching slot. Callers check countItem first; if
     * fewer are present, every matching stack is cleared and the shortfall is ignored. For
     * example, with stacks of 64 and 10 and an amount of 70, the 64 slot becomes field_8037
     * leaving 6, then the 10 stack gets method_7934(6) and the method returns.
     */
    private static void removeItem(class_1661 inventory, class_1792 item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inventory.method_5439() && remaining > 0; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                // The comparison is strict, so a stack exactly equal to the remainder takes the
                // clearing path below. That brings remaining to 0 and ends the loop.
                if (stack.method_7947() > remaining) {
                    stack.method_7934(remaining);
                    return;
                }
                remaining -= stack.method_7947();
                inventory.method_5447(i, class_1799.field_8037);
            }
        }
    }

    /**
     * If method_7270 returns false for the stack, the same stack is passed to method_7328 with
     * false. Callers use this for every payout, trade gift and withdrawal.
     */
    private static void giveItem(class_3222 player, class_1799 stack) {
        if (!player.method_7270(stack)) {
            player.method_7328(stack, false);
        }
    }


    /**
     * True when the source passes method_9259(2) or the player is recorded as an empire leader in
     * TaxConfig. Callers check membership themselves before asking.
     */
    private static boolean canManageEmpire(class_2168 source, class_3222 player) {
        return source.method_9259(2) || TaxConfig.isEmpireLeader(player.method_5667());
    }

    /**
     * Builds one perk row from its id, configured cost and display name, with the status in green
     * when owned and red when locked.
     */
    private static String formatPerkLine(String perkId, boolean owned) {
        int cost = TaxConfig.getPerkCost(perkId);
        String status = owned ? "§aOWNED" : "§cLOCKED";
        return "§6- §e" + perkId + "§7: permanent " + TaxConfig.getPerkDisplayName(perkId)
                + " for citizens. Cost: §a" + cost + "§7. Status: " + status;
    }
}
