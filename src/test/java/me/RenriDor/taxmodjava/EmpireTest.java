/*
 * Exercises the empire commands end to end by typing them as players on an in-process example
 * server, then checking each player's last chat line against the state TaxConfig reports.
 * TaxConfig state outlives a single test, and a taken name is refused. So every test joins its own
 * players and founds an empire under a name no other test uses. Any config value a test changes is
 * put back in a finally block. The leaderboard test runs a separate server process so that it
 * starts with no empires at all.
 */
package me.RenriDor.taxmodjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmpireTest extends ModTest {
    @Test
    void createMakesTheFounderLeaderWithAnEmptyVault() {
        server.join("founder");
        server.type("founder", "tax empire create Rome");
        assertEquals("[Tax Bureau] You have founded the empire of Rome!", last("founder"));
        // A new empire records its founder both as a member and as its leader, and its vault
        // starts at zero.
        assertEquals("Rome", TaxConfig.getPlayerEmpire(uuid("founder")));
        assertTrue(TaxConfig.isEmpireLeader(uuid("founder")));
        assertEquals(0, TaxConfig.getVaultBalance("Rome"));
    }

    @Test
    void createRefusesMembersOfAnEmpireAndTakenNamesInAnyCase() {
        server.join("caesar");
        server.join("brutus");
        // caesar still belongs to Gaul, so his second create must fail.
        server.type("caesar", "tax empire create Gaul");
        server.type("caesar", "tax empire create Britannia");
        assertEquals("[Tax Bureau] You are already in an empire!", last("caesar"));
        // The name check ignores case, so GAUL collides with the existing Gaul.
        server.type("brutus", "tax empire create GAUL");
        assertEquals("[Tax Bureau] An empire with that name already exists!", last("brutus"));
        // The refused create by caesar must not have registered Britannia.
        assertFalse(TaxConfig.empireExists("Britannia"));
    }

    @Test
    void createGivesTheNewEmpireTheConfiguredDefaultInterval() {
        server.join("planner");
        // The interval is taken from the setting when the empire is created. Restoring the setting
        // straight after creation still leaves 1234 on Scheduled, and the finally keeps later
        // tests in this JVM on the usual default.
        int configured = TaxConfig.DEFAULT_TAX_INTERVAL.get();
        TaxConfig.DEFAULT_TAX_INTERVAL.set(1234);
        try {
            server.type("planner", "tax empire create Scheduled");
        } finally {
            TaxConfig.DEFAULT_TAX_INTERVAL.set(configured);
        }
        assertEquals(1234, TaxConfig.getEmpireInterval("Scheduled"));
    }

    @Test
    void inviteMakesTheTargetAMemberAndTellsBoth() {
        server.join("hannibal");
        server.join("recruit");
        server.type("hannibal", "tax empire create Carthage");
        // The invite adds the player at once, with no acceptance step, and tells both sides. The
        // invitee joins as a plain member, not as a leader.
        server.type("hannibal", "tax empire invite recruit");
        assertEquals("[Tax Bureau] Successfully added recruit to Carthage!", last("hannibal"));
        assertEquals("[Tax Bureau] You have been added to the empire of Carthage!", last("recruit"));
        assertEquals("Carthage", TaxConfig.getPlayerEmpire(uuid("recruit")));
        assertFalse(TaxConfig.isEmpireLeader(uuid("recruit")));
    }

    @Test
    void inviteRefusesInvitersWithoutAnEmpireOrLeadershipTakenTargetsAndAbsentPlayers() {
        server.join("drifter");
        server.join("loyalist");
        server.join("otherKing");
        server.join("footSoldier");
        // drifter is refused first for having no empire, and he stays free afterwards. That way
        // footSoldier's later refusal can only come from his rank, not from the target.
        server.type("drifter", "tax empire invite loyalist");
        assertEquals("[Tax Bureau] You do not belong to an empire!", last("drifter"));
        server.type("otherKing", "tax empire create Numidia");
        server.type("otherKing", "tax empire invite footSoldier");
        server.type("footSoldier", "tax empire invite drifter");
        assertEquals("[Tax Bureau] Only empire leaders or server operators can invite players.", last("footSoldier"));
        // The refused invite must not have put drifter into Numidia.
        assertNull(TaxConfig.getPlayerEmpire(uuid("drifter")));
        server.type("loyalist", "tax empire create Mauretania");
        // loyalist already founded Mauretania, so another leader cannot pull him in and his
        // membership stays unchanged.
        server.type("otherKing", "tax empire invite loyalist");
        assertEquals("[Tax Bureau] That player is already in an empire!", last("otherKing"));
        // An absent name fails inside the player argument before the command body runs. That is
        // why the parser's own text appears, without the Tax Bureau prefix.
        server.type("otherKing", "tax empire invite nobodyOnline");
        assertEquals("No player was found", last("otherKing"));
        assertEquals("Mauretania", TaxConfig.getPlayerEmpire(uuid("loyalist")));
    }

    @Test
    void depositMovesTaxItemsIntoTheVault() {
        server.join("depositor");
        server.type("depositor", "tax empire create Sparta");
        // Of ten diamonds, seven are deposited, so three must remain in the inventory and seven
        // land in the vault.
        server.give("depositor", "minecraft:diamond", 10);
        server.type("depositor", "tax empire deposit 7");
        assertEquals("[Sparta Vault] Deposited 7 Diamond into the empire vault.", last("depositor"));
        assertEquals(7, TaxConfig.getVaultBalance("Sparta"));
        assertTrue(server.look("depositor").contains("items: 3 minecraft:diamond"));
    }

    @Test
    void depositRefusesPlayersWithoutAnEmpireAndTooFewItems() {
        server.join("hoarder");
        server.give("hoarder", "minecraft:diamond", 3);
        server.type("hoarder", "tax empire deposit 1");
        assertEquals("[Tax Bureau] You do not belong to an empire!", last("hoarder"));
        server.type("hoarder", "tax empire create Corinth");
        // Asking for 4 with only 3 in hand is refused outright rather than depositing what is
        // there, so the vault stays at 0.
        server.type("hoarder", "tax empire deposit 4");
        assertEquals("[Corinth Vault] You only have 3 Diamond to deposit.", last("hoarder"));
        assertEquals(0, TaxConfig.getVaultBalance("Corinth"));
    }

    @Test
    void viewvaultShowsTheHoldingsWithTheItemName() {
        server.join("viewer");
        server.join("outsider");
        // A player outside any empire gets the Vault-prefixed hint instead of a holdings line.
        server.type("outsider", "tax viewvault");
        assertEquals("[Vault] You are not part of an empire. Use /tax empire create to start one!", last("outsider"));
        server.type("viewer", "tax empire create Thebes");
        server.give("viewer", "minecraft:diamond", 5);
        server.type("viewer", "tax empire deposit 5");
        server.type("viewer", "tax viewvault");
        assertEquals("[Thebes Vault] Vault Holdings: 5 Diamond", last("viewer"));
    }

    @Test
    void withdrawIsForLeadersAndOperatorsOnly() {
        server.join("treasurer");
        server.join("citizen");
        server.type("treasurer", "tax empire create Athens");
        server.type("treasurer", "tax empire invite citizen");
        server.give("treasurer", "minecraft:diamond", 10);
        server.type("treasurer", "tax empire deposit 10");
        // Of the 10 deposited, 4 go back to the leader, leaving 6.
        server.type("treasurer", "tax withdraw 4");
        assertEquals("[Athens Vault] Successfully withdrew 4 Diamond!", last("treasurer"));
        assertTrue(server.look("treasurer").contains("items: 4 minecraft:diamond"));
        // A plain member's withdraw fails at parse time, and withdraw is also absent from
        // completion. So the withdraw node is not offered to such a player at all, rather than
        // refusing inside the command.
        server.type("citizen", "tax withdraw 1");
        assertEquals("Incorrect argument for command: withdraw 1", last("citizen"));
        assertFalse(server.complete("citizen", "tax w").contains("withdraw"));
        // Operator status alone opens withdraw to a non-leader, and the vault goes from 6 to 5.
        server.op("citizen");
        server.type("citizen", "tax withdraw 1");
        assertEquals("[Athens Vault] Successfully withdrew 1 Diamond!", last("citizen"));
        assertEquals(5, TaxConfig.getVaultBalance("Athens"));
    }

    @Test
    void withdrawRefusesMoreThanTheVaultHoldsAndTheConsole() {
        server.join("spender");
        server.type("spender", "tax empire create Argos");
        // An empty vault refuses even a single item and reports its balance of 0.
        server.type("spender", "tax withdraw 1");
        assertEquals("[Argos Vault] Insufficient assets! Only holds 0", last("spender"));
        // The console is not a player, so withdraw stops at the source check with the standard
        // message, and spender's inventory stays empty.
        server.type("console", "tax withdraw 1");
        assertEquals("A player is required to run this command here", server.messages.get(server.messages.size() - 1));
        assertTrue(server.look("spender").contains("items: none"));
    }

    @Test
    void leaderboardRanksEmpiresByVaultWithMedals(@TempDir Path folder) throws Exception {
        // A fresh JVM in an empty folder starts with no empires, so the empty-board message and
        // the exact ranks cannot be disturbed by empires other tests left in TaxConfig. Deposits
        // arrive as 30, 10, 20 to show that the board sorts by balance, not by the order of
        // deposits.
        String output = runServer(folder, "join ranker", "ranker tax empire leaderboard",
                "join first", "join second", "join third", "join fourth",
                "give first minecraft:diamond 30", "give second minecraft:diamond 20", "give third minecraft:diamond 10",
                "first tax empire create Gold", "second tax empire create Silver", "third tax empire create Bronze", "fourth tax empire create Iron",
                "first tax empire deposit 30", "third tax empire deposit 10", "second tax empire deposit 20",
                "ranker tax empire leaderboard");
        assertTrue(output.contains("[ranker] [Tax Bureau] No empires have been founded yet!"));
        String board = output.substring(output.indexOf("[ranker] ========== IMPERIAL WEALTH LEADERBOARD"));
        // Only the first three ranks carry medals. Iron, with nothing deposited, still appears at
        // 0 with a bare leading space.
        List<String> rows = List.of("🥇 #1 Gold: 30 Diamond", "🥈 #2 Silver: 20 Diamond", "🥉 #3 Bronze: 10 Diamond", " #4 Iron: 0 Diamond");
        int at = 0;
        for (String row : rows) {
            // Each search starts where the previous row was found, so the rows must appear in this
            // order. The board substring begins with its header at index 0, so any row found has a
            // positive index.
            at = board.indexOf("[ranker] " + row, at);
            assertTrue(at > 0, row);
        }
    }

    @Test
    void setintervalSetsTheIntervalAndRestartsTheCount() {
        server.join("timekeeper");
        server.type("timekeeper", "tax empire create Babylon");
        server.give("timekeeper", "minecraft:diamond", 5);
        // Sixty ticks pass under the default interval before the change.
        server.tick(60);
        server.type("timekeeper", "tax empire setinterval 100");
        assertEquals("[Babylon Bureau] Tax interval successfully adjusted to 100 ticks!", last("timekeeper"));
        // The count restarts at setinterval despite the 60 ticks already spent: nothing is taxed
        // after 99 ticks, and the one diamond is taken on tick 100.
        server.tick(99);
        assertEquals(0, TaxConfig.getVaultBalance("Babylon"));
        server.tick(1);
        assertEquals("[Babylon Bureau] 1 Diamond has been auto-taxed into your Imperial Vault.", last("timekeeper"));
        // 100 is the lowest interval accepted, so 99 fails in the integer argument with the
        // parser's message.
        server.type("timekeeper", "tax empire setinterval 99");
        assertEquals("Integer must not be less than 100, found 99", last("timekeeper"));
        server.join("astrologer");
        server.type("timekeeper", "tax empire invite astrologer");
        // A member who does not lead is refused, and Babylon keeps its interval of 100.
        server.type("astrologer", "tax empire setinterval 500");
        assertEquals("[Tax Bureau] Only empire leaders or server operators can change the tax interval.", last("astrologer"));
        assertEquals(100, TaxConfig.getEmpireInterval("Babylon"));
    }

    @Test
    void perksShowTheVaultAndEachPerkWithItsCostAndStatus() {
        server.join("shopper");
        server.type("shopper", "tax empire create Persia");
        // Depositing 600 and paying the 500 cost of haste_2 leaves the 100 shown on the first
        // expected line.
        server.give("shopper", "minecraft:diamond", 600);
        server.type("shopper", "tax empire deposit 600");
        server.type("shopper", "tax buyperk haste_2");
        List<String> expected = List.of("[Persia Progression] Vault: 100 Diamond",
                "- haste_2: permanent Haste II for citizens. Cost: 500. Status: OWNED",
                "- strength_2: permanent Strength II for citizens. Cost: 1500. Status: LOCKED",
                "- speed_2: permanent Speed II for citizens. Cost: 1000. Status: LOCKED",
                "- haste_5: permanent Haste V for citizens. Cost: 1000. Status: LOCKED");
        for (String command : List.of("tax perks", "tax empire perks")) {
            // messages is the live list the server appends to, so after typing, its last five
            // entries are exactly what the command printed. Both the short and the empire form
            // must print the same lines.
            List<String> messages = server.player("shopper").messages;
            server.type("shopper", command);
            assertEquals(expected, messages.subList(messages.size() - 5, messages.size()), command);
        }
    }

    @Test
    void buyperkGivesEveryOnlineMemberTheEffectFromTheVault() {
        server.join("pharaoh");
        server.join("scribe");
        server.type("pharaoh", "tax empire create Egypt");
        server.type("pharaoh", "tax empire invite scribe");
        // 1500 covers haste_2 at 500 and haste_5 at 1000, leaving a vault of 0.
        server.give("pharaoh", "minecraft:diamond", 1500);
        server.type("pharaoh", "tax empire deposit 1500");
        // Perks are accepted in several spellings: a spaced haste 2 here and Haste-V below both
        // resolve.
        server.type("pharaoh", "tax buyperk haste 2");
        assertEquals("[Egypt Progression] Purchased Haste II for all empire citizens.", last("pharaoh"));
        // The amplifier is one below the level, so Haste II shows amplifier 1 and Haste V
        // amplifier 4. The effect reaches scribe, a member who did not buy it.
        assertTrue(server.look("scribe").contains("effects: minecraft:haste amplifier 1 duration infinite"));
        server.type("pharaoh", "tax empire buyperk Haste-V");
        assertTrue(server.look("scribe").contains("effects: minecraft:haste amplifier 4 duration infinite"));
        assertTrue(server.look("pharaoh").contains("effects: minecraft:haste amplifier 4 duration infinite"));
        assertEquals(0, TaxConfig.getVaultBalance("Egypt"));
    }

    @Test
    void buyperkRefusesMembersUnknownAndOwnedPerksAndShortVaults() {
        server.join("satrap");
        server.join("subject");
        server.type("satrap", "tax empire create Lydia");
        server.type("satrap", "tax empire invite subject");
        server.give("satrap", "minecraft:diamond", 600);
        server.type("satrap", "tax empire deposit 600");
        // Only the leader or an operator may spend the vault, and subject is neither.
        server.type("subject", "tax buyperk haste 2");
        assertEquals("[Tax Bureau] Only empire leaders or server operators can buy progression perks.", last("subject"));
        server.type("satrap", "tax buyperk flying");
        assertEquals("[Tax Bureau] Unknown perk. Use /tax empire perks to view available perks.", last("satrap"));
        // A bare haste resolves to Haste II, buying haste_2 and dropping the vault from 600 to
        // 100. The Haste-II request that follows is then a duplicate.
        server.type("satrap", "tax buyperk haste");
        server.type("satrap", "tax buyperk Haste-II");
        assertEquals("[Lydia Progression] This empire already owns Haste II.", last("satrap"));
        // Strength II costs 1500 against a vault of 100, so nothing is spent and the owned perks
        // remain just haste_2.
        server.type("satrap", "tax empire buyperk strength");
        assertEquals("[Lydia Progression] Requires 1500 Diamond. Vault only has 100.", last("satrap"));
        assertEquals(100, TaxConfig.getVaultBalance("Lydia"));
        assertEquals(List.of("haste_2"), TaxConfig.getEmpirePerks("Lydia"));
    }
}
