/*
 * Checks diamond trades between players and the stock market: listing, buying, selling, portfolio
 * value, command completion and the daily price shift. Most tests read the current price from
 * TaxConfig instead of assuming one, since prices shift with ticks and TaxConfig state lasts for
 * the whole JVM. The listing test runs a fresh server process in an empty folder, so it alone can
 * expect the default prices.
 */
package me.RenriDor.taxmodjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TradingAndStocksTest extends ModTest {
    @Test
    void tradeMovesDiamondsAcrossStacks() {
        server.join("tradeFrom");
        server.join("tradeTo");
        // 70 diamonds fill more than one stack, so sending 66 must draw from both and leave 4.
        server.give("tradeFrom", "minecraft:diamond", 70);
        server.type("tradeFrom", "/tax trade tradeTo 66");
        assertEquals("[Economy] Sent 66 diamonds to tradeTo.", last("tradeFrom"));
        assertEquals("[Economy] Received 66 diamonds from tradeFrom.", last("tradeTo"));
        assertTrue(server.look("tradeFrom").contains("items: 4 minecraft:diamond"));
        assertTrue(server.look("tradeTo").contains("items: 66 minecraft:diamond"));
    }

    @Test
    void tradeRefusesYourselfTooFewDiamondsAbsentPlayersAndAmountsBelowOne() {
        server.join("poorTrader");
        server.join("poorTarget");
        server.give("poorTrader", "minecraft:diamond", 5);
        // Each refusal must leave both inventories as they were. The absent player and the amount
        // of 0 are rejected by the argument parsers with their own text, the others by the
        // command.
        server.type("poorTrader", "tax trade poorTrader 1");
        assertEquals("[Economy] You cannot trade diamonds to yourself.", last("poorTrader"));
        server.type("poorTrader", "tax trade poorTarget 6");
        assertEquals("[Economy] You only have 5 diamonds.", last("poorTrader"));
        server.type("poorTrader", "tax trade nobodyOnline 1");
        assertEquals("No player was found", last("poorTrader"));
        server.type("poorTrader", "tax trade poorTarget 0");
        assertEquals("Integer must not be less than 1, found 0", last("poorTrader"));
        assertTrue(server.look("poorTrader").contains("items: 5 minecraft:diamond"));
        assertTrue(server.look("poorTarget").contains("items: none"));
    }

    @Test
    void stocksListsEachPriceOfANewConfigFile(@TempDir Path folder) throws Exception {
        String output = runServer(folder, "join lister", "lister tax stocks");
        for (String line : List.of("IRON: 5", "GOLD: 10", "EMERALD: 25", "NETHERITE: 100")) {
            assertTrue(output.contains("[lister] " + line + " diamonds/share"), line);
        }
        assertTrue(output.contains("[lister] Buy: /tax stock buy <symbol> <shares> | Sell: /tax stock sell <symbol> <shares>"));
    }

    @Test
    void buyTakesPriceTimesSharesForASymbolInAnyCase() {
        server.join("buyer");
        int price = TaxConfig.getStockPrice("GOLD");
        // One diamond above the cost shows that only price × 3 is taken, and the lowercase gold
        // still maps to GOLD.
        server.give("buyer", "minecraft:diamond", price * 3 + 1);
        server.type("buyer", "tax stock buy gold 3");
        assertEquals("[Stock Market] Bought 3 GOLD shares for " + price * 3 + " diamonds.", last("buyer"));
        assertEquals(3, TaxConfig.getPlayerStockShares(uuid("buyer"), "GOLD"));
        assertTrue(server.look("buyer").contains("items: 1 minecraft:diamond"));
    }

    @Test
    void buyRefusesUnknownSymbolsAndTooFewDiamonds() {
        server.join("shortBuyer");
        server.give("shortBuyer", "minecraft:diamond", 2);
        server.type("shortBuyer", "tax stock buy COAL 1");
        assertEquals("[Stock Market] Unknown stock symbol. Use /tax stocks.", last("shortBuyer"));
        // NETHERITE costs more than 2 diamonds, so the buy is refused with its cost and no holding
        // is recorded.
        server.type("shortBuyer", "tax stock buy NETHERITE 1");
        assertTrue(last("shortBuyer").startsWith("[Stock Market] Buying 1 NETHERITE costs "));
        assertTrue(server.look("shortBuyer").contains("items: 2 minecraft:diamond"));
        assertTrue(TaxConfig.getPlayerStocks(uuid("shortBuyer")).isEmpty());
    }

    @Test
    void sellPaysBackAndSellingAllRemovesTheHolding() {
        server.join("seller");
        int price = TaxConfig.getStockPrice("IRON");
        server.give("seller", "minecraft:diamond", price * 3);
        server.type("seller", "tax stock buy IRON 3");
        // Selling 2 of 3 leaves 1. Selling the last one removes IRON from the holdings instead of
        // keeping a 0 entry. Since no ticks pass, the diamonds return to exactly price × 3.
        server.type("seller", "tax stock sell iron 2");
        assertEquals("[Stock Market] Sold 2 IRON shares for " + price * 2 + " diamonds.", last("seller"));
        assertEquals(1, TaxConfig.getPlayerStockShares(uuid("seller"), "IRON"));
        server.type("seller", "tax stock sell IRON 1");
        assertTrue(TaxConfig.getPlayerStocks(uuid("seller")).isEmpty());
        assertTrue(server.look("seller").contains("items: " + price * 3 + " minecraft:diamond"));
    }

    @Test
    void sellRefusesUnknownSymbolsAndMoreSharesThanOwned() {
        server.join("overSeller");
        server.type("overSeller", "tax stock sell COAL 1");
        assertEquals("[Stock Market] Unknown stock symbol. Use /tax stocks.", last("overSeller"));
        server.type("overSeller", "tax stock sell GOLD 1");
        // Selling with no shares reports 0 owned and pays out nothing.
        assertEquals("[Stock Market] You only own 0 GOLD shares.", last("overSeller"));
        assertTrue(server.look("overSeller").contains("items: none"));
    }

    @Test
    void portfolioValuesEachHoldingAtTodaysPrice() {
        server.join("investor");
        server.type("investor", "tax stock portfolio");
        assertEquals("[Stock Market] You do not own any shares.", last("investor"));
        int iron = TaxConfig.getStockPrice("IRON");
        int gold = TaxConfig.getStockPrice("GOLD");
        // This buys exactly two IRON and one GOLD at today's prices, and the total line is printed
        // last.
        server.give("investor", "minecraft:diamond", iron * 2 + gold);
        server.type("investor", "tax stock buy IRON 2");
        server.type("investor", "tax stock buy GOLD 1");
        server.type("investor", "tax stock portfolio");
        List<String> messages = server.player("investor").messages;
        assertTrue(messages.contains("IRON: 2 shares worth " + iron * 2 + " diamonds"));
        assertTrue(messages.contains("GOLD: 1 shares worth " + gold + " diamonds"));
        assertEquals("Total Value: " + (iron * 2 + gold) + " diamonds", last("investor"));
    }

    @Test
    void completionSuggestsSymbolsPerksAndLiterals() {
        server.join("typist");
        // Completion gives stocks before stock, and the perk suggestions list the underscore ids
        // first, then the spaced forms.
        assertEquals(List.of("stocks", "stock"), server.complete("typist", "tax st"));
        Set<String> symbols = Set.of("IRON", "GOLD", "EMERALD", "NETHERITE");
        assertEquals(symbols, Set.copyOf(server.complete("typist", "tax stock buy ")));
        assertEquals(symbols, Set.copyOf(server.complete("typist", "tax stock sell ")));
        List<String> perks = List.of("haste_2", "strength_2", "speed_2", "haste_5", "haste 2", "haste 5", "strength 2", "speed 2");
        assertEquals(perks, server.complete("typist", "tax buyperk "));
        assertEquals(perks, server.complete("typist", "tax empire buyperk "));
    }

    @Test
    void marketShiftsEvery24000TicksByAtMost15PercentAndSaves() throws Exception {
        server.join("watcher");
        String notice = "[Stock Market] Daily prices have shifted. Use /tax stocks to view the market.";
        // The first shift may come at any point within 24000 ticks. Finding it fixes the phase, so
        // the next shift can be checked to the tick.
        for (int ticks = 0; !server.player("watcher").messages.contains(notice); ticks++) {
            assertTrue(ticks < 24000, "no shift within 24000 ticks");
            server.tick(1);
        }
        server.player("watcher").messages.clear();
        Map<String, Integer> before = prices();
        // The next shift comes exactly 24000 ticks after the last one: none after 23999 ticks, one
        // on the following tick.
        server.tick(23999);
        assertFalse(server.player("watcher").messages.contains(notice));
        server.tick(1);
        assertEquals(notice, last("watcher"));
        String config = Files.readString(Path.of("config", "taxmodjava.json"));
        prices().forEach((symbol, price) -> {
            int old = before.get(symbol);
            // Each new price stays within 15% of the old one after rounding and never drops below
            // 1. For example, IRON at 5 may move to round(4.25) = 4 up to round(5.75) = 6.
            assertTrue(price >= Math.max(1, Math.round(old * 0.85)) && price <= Math.max(1, Math.round(old * 1.15)), symbol + " " + old + " -> " + price);
            // The shifted prices are already written to the config file as SYMBOL:price entries.
            assertTrue(config.contains("\"" + symbol + ":" + price + "\""), symbol);
        });
    }

    private static Map<String, Integer> prices() {
        return TaxConfig.getStockPrices().stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
}
