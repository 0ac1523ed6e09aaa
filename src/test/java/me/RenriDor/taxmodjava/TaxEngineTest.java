/*
 * Checks the engine's timed and start-up work. It covers periodic collection from members into
 * their empire vault and the strikes and outlaw marking for members who cannot pay. It also covers
 * the perk refresh, what a join restores, and how the config file is written, read and reloaded.
 * In-process tests drive ticks directly and set player state such as creative mode, death,
 * position or slot contents through the server's player objects. Tests that need a fresh config or
 * a restart run the server as child processes in a temporary folder, whose config file carries
 * state from one run to the next.
 */
package me.RenriDor.taxmodjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaxEngineTest extends ModTest {
    @Test
    void startUpRegistersTheModAndWritesTheDefaultConfig(@TempDir Path folder) throws Exception {
        // The first run finds no config file, so start-up writes one with the defaults: interval
        // 24000, a diamond tax of 1, and NETHERITE priced at 100.
        String output = runServer(folder, "join starter", "starter tax viewvault");
        assertTrue(output.contains("TaxModJava initialized for Fabric."));
        assertTrue(output.contains("[starter] [Vault] You are not part of an empire."));
        String config = Files.readString(folder.resolve("config/taxmodjava.json"));
        for (String entry : List.of("\"defaultTaxIntervalTicks\": 24000", "\"taxItem\": \"minecraft:diamond\"", "\"taxAmount\": 1", "\"NETHERITE:100\"")) {
            assertTrue(config.contains(entry), entry);
        }
        // The file is cut off inside the empireData array. The second start must still come up,
        // ignore the saved Rome entry and write the defaults back, so taxAmount returns to 1
        // instead of 2.
        Files.writeString(folder.resolve("config/taxmodjava.json"), "{\"taxAmount\": 2, \"empireData\": [\"Rome:5\"");
        output = runServer(folder, "join starter", "starter tax viewvault");
        assertTrue(output.contains("[starter] [Vault] You are not part of an empire."), output);
        assertTrue(Files.readString(folder.resolve("config/taxmodjava.json")).contains("\"taxAmount\": 1"));
    }

    @Test
    void collectionTakesTheTaxFromEachPayingMemberIntoTheirVault() {
        for (String name : List.of("collector", "debtor", "builder", "ghost", "foreigner", "loner")) server.join(name);
        server.type("collector", "tax empire create Treasury");
        for (String name : List.of("debtor", "builder", "ghost")) server.type("collector", "tax empire invite " + name);
        server.type("foreigner", "tax empire create Elsewhere");
        // Only Treasury gets the 100-tick interval. Elsewhere keeps the default of 24000, so
        // foreigner is never collected within these 200 ticks, and loner has no empire at all.
        server.type("collector", "tax empire setinterval 100");
        // Creative and dead members are skipped, so builder and ghost keep their five diamonds and
        // get no strikes.
        server.player("builder").creative = true;
        server.player("ghost").alive = false;
        // Two stacks of 2 sit in separate slots, so a tax of 3 must draw from both, leaving 1.
        server.player("collector").method_31548().method_5447(3, new class_1799(class_1802.field_8477, 2));
        server.player("collector").method_31548().method_5447(7, new class_1799(class_1802.field_8477, 2));
        for (String name : List.of("builder", "ghost", "foreigner", "loner")) server.give(name, "minecraft:diamond", 5);
        int amount = TaxConfig.TAX_AMOUNT.get();
        // TAX_AMOUNT is shared config, and the finally restores it for later tests.
        TaxConfig.TAX_AMOUNT.set(3);
        try {
            // In the first collection, collector pays 3 of his 4, while debtor has none and gets
            // strike 1.
            server.tick(100);
            assertTrue(server.player("collector").messages.contains("[Treasury Bureau] 3 Diamond has been auto-taxed into your Imperial Vault."));
            assertTrue(server.look("collector").contains("items: 1 minecraft:diamond"));
            assertEquals(1, TaxConfig.getTaxStrikes(uuid("debtor")));
            // In the second collection, collector holds 1 + 2 and debtor 3, so both pay, and
            // debtor's payment resets his strikes to 0. The vault ends at 3 + 3 + 3 = 9.
            server.give("collector", "minecraft:diamond", 2);
            server.give("debtor", "minecraft:diamond", 3);
            server.tick(100);
        } finally {
            TaxConfig.TAX_AMOUNT.set(amount);
        }
        assertEquals("[Treasury Bureau] 3 Diamond has been auto-taxed into your Imperial Vault.", last("debtor"));
        assertEquals(0, TaxConfig.getTaxStrikes(uuid("debtor")));
        assertEquals(9, TaxConfig.getVaultBalance("Treasury"));
        for (String name : List.of("builder", "ghost", "foreigner", "loner")) {
            assertTrue(server.look(name).contains("items: 5 minecraft:diamond"), name);
            assertEquals(0, TaxConfig.getTaxStrikes(uuid(name)), name);
        }
        assertEquals(0, TaxConfig.getVaultBalance("Elsewhere"));
    }

    @Test
    void evasionStrikesAlertsTheEmpireAndMarksAnOutlawOnce() {
        for (String name : List.of("evader", "sheriff", "neighbour")) server.join(name);
        server.type("sheriff", "tax empire create Sicily");
        server.type("sheriff", "tax empire invite evader");
        server.type("sheriff", "tax empire setinterval 100");
        server.give("sheriff", "minecraft:diamond", 64);
        server.give("evader", "minecraft:diamond", 2);
        // The alert below quotes this block position as the last place the evader was seen.
        server.player("evader").blockPos = new class_2338(10, 70, -5);
        int amount = TaxConfig.TAX_AMOUNT.get();
        TaxConfig.TAX_AMOUNT.set(3);
        try {
            server.tick(100);
            // The strike notice is second to last because the alert that follows goes to every
            // member of the empire, the evader included.
            assertEquals("[Tax Bureau] Tax evasion detected! You cannot afford your Empire's tax. Strike 1/3.",
                    server.player("evader").messages.get(server.player("evader").messages.size() - 2));
            String alert = "[TAX EVASION ALERT] evader failed to pay taxes for Sicily! Strike 1/3. Last seen at: 10, 70, -5";
            assertTrue(server.player("sheriff").messages.contains(alert));
            assertEquals(alert, last("evader"));
            // Members hear a chime with the alert, while a player outside the empire gets neither
            // the message nor the sound.
            assertEquals(List.of("minecraft:block.note_block.chime"), server.player("sheriff").sounds);
            assertTrue(server.player("neighbour").messages.isEmpty() && server.player("neighbour").sounds.isEmpty());
            // With 2 held against a tax of 3, nothing is taken; a partial payment is not
            // collected.
            assertTrue(server.look("evader").contains("items: 2 minecraft:diamond"));
            // Three more collections raise the strikes to 4, yet the outlaw notice appears only
            // once.
            server.tick(300);
        } finally {
            TaxConfig.TAX_AMOUNT.set(amount);
        }
        String outlawed = "[Tax Bureau] You have been marked as an outlaw for repeated tax evasion.";
        assertEquals(1, server.player("evader").messages.stream().filter(outlawed::equals).count());
        assertTrue(server.player("evader").commandTags.contains("tax_outlaw"));
        assertTrue(TaxConfig.isOutlaw(uuid("evader")));
        assertEquals(4, TaxConfig.getTaxStrikes(uuid("evader")));
    }

    @Test
    void perkRefreshGivesEmpirePerksAndTakesThemFromPlayersWithoutAnEmpire() {
        server.join("monk");
        server.join("wanderer");
        server.type("monk", "tax empire create Tibet");
        server.give("monk", "minecraft:diamond", 1000);
        server.type("monk", "tax empire deposit 1000");
        server.type("monk", "tax buyperk speed");
        // Clearing the monk's effects and giving the empire-less wanderer Haste from outside tests
        // both directions. Within 200 ticks the refresh puts Speed II back on the member and
        // leaves the wanderer with no effects.
        server.player("monk").statusEffects.clear();
        server.player("wanderer").method_6092(new class_1293(TaxEngine.getMobEffect("haste"), 600, 1, false, false, true));
        server.tick(200);
        assertTrue(server.look("monk").contains("effects: minecraft:speed amplifier 1 duration infinite"));
        assertTrue(server.look("wanderer").contains("effects: none"));
    }

    @Test
    void joiningRestoresTheOutlawTagAndTheEmpirePerks() {
        class_3222 returning = server.join("returning");
        server.join("patron");
        server.type("patron", "tax empire create Norway");
        server.type("patron", "tax empire invite returning");
        server.give("patron", "minecraft:diamond", 1500);
        server.type("patron", "tax empire deposit 1500");
        server.type("patron", "tax buyperk strength 2");
        TaxConfig.setOutlaw(returning.method_5667(), true);
        // A second server shares TaxConfig's JVM-wide state, so joining it acts as the player
        // coming back later. The strength perk and the outlaw tag must come back from stored data
        // alone.
        ExampleServer later = new ExampleServer();
        later.join("returning");
        String look = later.look("returning");
        assertTrue(look.contains("effects: minecraft:strength amplifier 1 duration infinite"), look);
        assertTrue(look.contains("tags: tax_outlaw"), look);
    }

    @Test
    void everyChangeIsSavedAndComesBackAfterARestart(@TempDir Path folder) throws Exception {
        // Every kind of change happens in one run. The ruler ends with 900 − 600 − 5 = 295
        // diamonds and the vault with 600 − 500 = 100. Then 24000 ticks at interval 100 make 240
        // collections of 1 diamond from the ruler, while the diamond-less vassal takes a strike
        // each time.
        String first = runServer(folder, "join ruler", "join vassal", "give ruler minecraft:diamond 900",
                "ruler tax empire create Persist", "ruler tax empire invite vassal", "ruler tax empire deposit 600",
                "ruler tax empire buyperk haste 2", "ruler tax empire setinterval 100", "ruler tax stock buy iron 1",
                "tick 24000", "ruler tax stocks");
        assertTrue(first.contains("Daily prices have shifted"));
        String second = runServer(folder, "join ruler", "join vassal", "ruler tax stocks", "look vassal",
                "ruler tax viewvault", "ruler tax perks", "vassal tax withdraw 1", "tick 100");
        // The prices printed after the shift must come back unchanged in the restarted run.
        assertEquals(stockLines(first), stockLines(second));
        assertTrue(second.contains("[vassal] effects: minecraft:haste amplifier 1 duration infinite"));
        // vassal passed three strikes in the first run, so his outlaw tag is restored on join.
        assertTrue(second.contains("[vassal] tags: tax_outlaw"));
        // The 100 left after the perk plus the 240 collected gives 340.
        assertTrue(second.contains("[ruler] [Persist Vault] Vault Holdings: 340 Diamond"));
        assertTrue(second.contains("[ruler] - haste_2: permanent Haste II for citizens. Cost: 500. Status: OWNED"));
        assertTrue(second.contains("[vassal] Incorrect argument for command: withdraw 1"));
        // The 240 strikes from the first run survive the restart, and the 100 extra ticks add one
        // more, hence 241; the shown count does not stop at 3.
        assertTrue(second.contains("[vassal] [Tax Bureau] Tax evasion detected! You cannot afford your Empire's tax. Strike 241/3."));
        // A third run shows that the share bought in the first run was saved as well.
        String portfolio = runServer(folder, "join ruler", "ruler tax stock portfolio");
        assertTrue(portfolio.contains("[ruler] IRON: 1 shares worth"));
    }

    @Test
    void taxItemAndAmountComeFromTheConfigFileAndAnUnknownItemIsDiamond(@TempDir Path folder) throws Exception {
        // The server reads config/taxmodjava.json relative to its working folder, so each case
        // gets a folder of its own.
        Path emerald = Files.createDirectories(folder.resolve("emerald/config"));
        Files.writeString(emerald.resolve("taxmodjava.json"), "{\"taxItem\": \"minecraft:emerald\", \"taxAmount\": 2}");
        // With emerald at amount 2, 2 of the 5 emeralds are taxed and 1 is deposited, leaving 2,
        // and the diamonds stay untouched.
        String output = runServer(emerald.getParent(), "join jeweller", "give jeweller minecraft:emerald 5", "give jeweller minecraft:diamond 5",
                "jeweller tax empire create Jade", "jeweller tax empire setinterval 100", "tick 100",
                "jeweller tax empire deposit 1", "look jeweller");
        assertTrue(output.contains("[jeweller] [Jade Bureau] 2 Emerald has been auto-taxed into your Imperial Vault."));
        assertTrue(output.contains("[jeweller] [Jade Vault] Deposited 1 Emerald into the empire vault."));
        assertTrue(output.contains("[jeweller] items: 5 minecraft:diamond, 2 minecraft:emerald"));
        Path unknown = Files.createDirectories(folder.resolve("unknown/config"));
        // An item id the registry does not know falls back to diamond, as the deposit message
        // shows.
        Files.writeString(unknown.resolve("taxmodjava.json"), "{\"taxItem\": \"minecraft:no_such_item\"}");
        output = runServer(unknown.getParent(), "join banker", "give banker minecraft:diamond 3",
                "banker tax empire create Ledger", "banker tax empire deposit 2");
        assertTrue(output.contains("[banker] [Ledger Vault] Deposited 2 Diamond into the empire vault."));
    }

    private static List<String> stockLines(String output) {
        // Only lines of the form [ruler] SYMBOL: N diamonds/share are kept, so the price lists of
        // the two runs can be compared exactly.
        return output.lines().filter(line -> line.matches("\\[ruler] [A-Z]+: \\d+ diamonds/share")).toList();
    }
}
