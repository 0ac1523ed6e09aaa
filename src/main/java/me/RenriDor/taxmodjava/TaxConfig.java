/*
 * Loads the tax settings from a JSON file once, when the class initializes, into a single
 * ConfigData object. Each stored list holds colon-joined strings such as "name:number". Those
 * lists are exposed through ConfigValue holders and parsed into concurrent lookup maps that the
 * getters read. Each setter updates its map, replaces the matching string list with a rewritten
 * copy and calls save(), which copies every holder back into DATA and rewrites the whole file.
 * Tickers differ: they live only in their map and are rebuilt from it on each save. Static fields
 * initialize in source order, so the fields used during loading and cache rebuilding are declared
 * above the ones that use them.
 */
package me.RenriDor.taxmodjava;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class TaxConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Must stay above DATA, because loadData() reads this path while DATA is being initialized.
     */
    private static final Path CONFIG_PATH = getConfigPath();

    /**
     * Uses the loader's config directory when the loader answers. Any Throwable, or a null
     * instance or directory, falls back to config/taxmodjava.json relative to the working
     * directory.
     */
    private static Path getConfigPath() {
        try {
            if (FabricLoader.getInstance() != null && FabricLoader.getInstance().getConfigDir() != null) {
                return FabricLoader.getInstance().getConfigDir().resolve("taxmodjava.json");
            }
        } catch (Throwable ignored) {
        }
        return Path.of("config", "taxmodjava.json");
    }

    /**
     * Declared above DATA because ConfigData's field initializer and normalize() copy this list
     * during loading. rebuildCaches() also parses it without a try and without uppercasing, so
     * every entry must be an uppercase SYMBOL:integer pair.
     */
    private static final List<String> DEFAULT_STOCK_PRICES = List.of(
            "IRON:5",
            "GOLD:10",
            "EMERALD:25",
            "NETHERITE:100"
    );

    public static final String OUTLAW_TAG = "tax_outlaw";

    /**
     * These ids are the canonical results of normalizePerkId(), and they serve as case labels in
     * getPerkCost() and getPerkDisplayName(). That works only because they are compile-time
     * constants.
     */
    public static final String PERK_HASTE_2 = "haste_2";
    public static final int PERK_HASTE_2_COST = 500;
    public static final String PERK_STRENGTH_2 = "strength_2";
    public static final int PERK_STRENGTH_2_COST = 1500;
    public static final String PERK_SPEED_2 = "speed_2";
    public static final int PERK_SPEED_2_COST = 1000;
    public static final String PERK_HASTE_5 = "haste_5";
    public static final int PERK_HASTE_5_COST = 1000;

    /**
     * Loaded once and never reassigned; save() overwrites its fields in place before writing it
     * out.
     */
    private static final ConfigData DATA = loadData();
    /**
     * Gates save() so nothing is written until the static initializer has rebuilt the caches.
     */
    private static boolean readyToSave = false;

    /**
     * Each holder starts out sharing DATA's list or value. Setters later swap in new lists rather
     * than mutating the held one, and save() copies them back into DATA.
     */
    public static final IntValue DEFAULT_TAX_INTERVAL = new IntValue(DATA.defaultTaxIntervalTicks);
    public static final ConfigValue<String> TAX_ITEM_ID = new ConfigValue<>(DATA.taxItem);
    public static final IntValue TAX_AMOUNT = new IntValue(DATA.taxAmount);
    public static final ConfigValue<List<? extends String>> EMPIRE_DATA = new ConfigValue<>(DATA.empireData);
    public static final ConfigValue<List<? extends String>> PLAYER_EMPIRES = new ConfigValue<>(DATA.playerEmpires);
    public static final ConfigValue<List<? extends String>> EMPIRE_INTERVALS = new ConfigValue<>(DATA.empireIntervals);
    public static final ConfigValue<List<? extends String>> EMPIRE_TICKERS = new ConfigValue<>(DATA.empireTickers);
    public static final ConfigValue<List<? extends String>> PLAYER_TAX_STRIKES = new ConfigValue<>(DATA.playerTaxStrikes);
    public static final ConfigValue<List<? extends String>> OUTLAW_PLAYERS = new ConfigValue<>(DATA.outlawPlayers);
    public static final ConfigValue<List<? extends String>> EMPIRE_PERKS = new ConfigValue<>(DATA.empirePerks);
    public static final ConfigValue<List<? extends String>> STOCK_PRICES = new ConfigValue<>(DATA.stockPrices);
    public static final ConfigValue<List<? extends String>> PLAYER_STOCKS = new ConfigValue<>(DATA.playerStocks);

    /**
     * These maps are derived from DATA by rebuildCaches(). Empire keys are lowercased, stock
     * symbols uppercased and player keys are UUIDs, and the setters keep each map in step with its
     * string list.
     */
    private static final Map<String, Integer> empireTickersCache = new ConcurrentHashMap<>();
    private static final Map<String, Integer> empireIntervalsCache = new ConcurrentHashMap<>();
    private static final Map<String, Integer> vaultBalancesCache = new ConcurrentHashMap<>();
    private static final Map<UUID, PlayerEmpireInfo> playerEmpiresCache = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> empirePerksCache = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> playerTaxStrikesCache = new ConcurrentHashMap<>();
    private static final Set<UUID> outlawPlayersCache = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> stockPricesCache = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<String, Integer>> playerStocksCache = new ConcurrentHashMap<>();

    /**
     * Entries with the wrong number of parts or an unparsable number or UUID are left out of the
     * maps but stay in their string lists, so save() still writes them back. Ticker entries are
     * the exception: save() rebuilds them from the map, so malformed ones disappear at the first
     * save. When keys repeat, the later entry overwrites the earlier one.
     */
    private static synchronized void rebuildCaches() {
        empireTickersCache.clear();
        for (String entry : DATA.empireTickers) {
            // For example "Rome:42" becomes rome → 42, while "Rome:4:2" splits into three parts
            // and is skipped.
            String[] split = entry.split(":");
            if (split.length == 2) {
                try { empireTickersCache.put(split[0].toLowerCase(Locale.ROOT), Integer.parseInt(split[1])); } catch (NumberFormatException ignored) {}
            }
        }
        empireIntervalsCache.clear();
        for (String entry : DATA.empireIntervals) {
            String[] split = entry.split(":");
            if (split.length == 2) {
                try { empireIntervalsCache.put(split[0].toLowerCase(Locale.ROOT), Integer.parseInt(split[1])); } catch (NumberFormatException ignored) {}
            }
        }
        vaultBalancesCache.clear();
        for (String entry : DATA.empireData) {
            String[] split = entry.split(":");
            // empireExists() reads only this map, so an empire counts as existing only if it has a
            // parsable balance entry.
            if (split.length == 2) {
                try { vaultBalancesCache.put(split[0].toLowerCase(Locale.ROOT), Integer.parseInt(split[1])); } catch (NumberFormatException ignored) {}
            }
        }
        playerEmpiresCache.clear();
        for (String entry : DATA.playerEmpires) {
            String[] split = entry.split(":");
            // split(":") drops trailing empty strings, so "uuid:Rome:" yields two parts and the
            // role defaults to "member". Parts after the third are ignored, and the empire name
            // keeps its stored case.
            if (split.length >= 2) {
                try {
                    UUID uuid = UUID.fromString(split[0]);
                    String empire = split[1];
                    String role = (split.length >= 3) ? split[2] : "member";
                    playerEmpiresCache.put(uuid, new PlayerEmpireInfo(empire, role));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        empirePerksCache.clear();
        // Perk ids pass through normalizePerkId(), so an entry like "Rome:Haste II" is stored as
        // haste_2.
        for (String entry : DATA.empirePerks) {
            String[] split = entry.split(":");
            if (split.length == 2) {
                String empireKey = split[0].toLowerCase(Locale.ROOT);
                String perkKey = normalizePerkId(split[1]);
                if (perkKey != null) {
                    empirePerksCache.computeIfAbsent(empireKey, k -> ConcurrentHashMap.newKeySet()).add(perkKey);
                }
            }
        }
        playerTaxStrikesCache.clear();
        for (String entry : DATA.playerTaxStrikes) {
            String[] split = entry.split(":");
            if (split.length == 2) {
                // Catching Exception covers both a malformed UUID and a malformed count.
                try { playerTaxStrikesCache.put(UUID.fromString(split[0]), Integer.parseInt(split[1])); } catch (Exception ignored) {}
            }
        }
        outlawPlayersCache.clear();
        for (String entry : DATA.outlawPlayers) {
            // Outlaw entries are bare UUID strings with no colon-separated value.
            try { outlawPlayersCache.add(UUID.fromString(entry)); } catch (Exception ignored) {}
        }
        stockPricesCache.clear();
        for (String entry : DATA.stockPrices) {
            String[] split = entry.split(":");
            if (split.length == 2) {
                try { stockPricesCache.put(split[0].toUpperCase(Locale.ROOT), Integer.parseInt(split[1])); } catch (NumberFormatException ignored) {}
            }
        }
        // فول‌بک: اگر لیست خالی شد، مقادیر پیش‌فرض
        if (stockPricesCache.isEmpty()) {
            // The map can be empty here only if every stored entry failed to parse, because
            // normalize() already replaced an empty list with the defaults. This fills the map but
            // not STOCK_PRICES, so the file keeps its original entries.
            for (String def : DEFAULT_STOCK_PRICES) {
                String[] split = def.split(":");
                stockPricesCache.put(split[0], Integer.parseInt(split[1]));
            }
        }
        playerStocksCache.clear();
        for (String entry : DATA.playerStocks) {
            String[] split = entry.split(":");
            // Holdings use exactly three parts, uuid:SYMBOL:shares, and a player's symbols are
            // grouped into one inner map.
            if (split.length == 3) {
                try {
                    UUID uuid = UUID.fromString(split[0]);
                    String symbol = split[1].toUpperCase(Locale.ROOT);
                    int shares = Integer.parseInt(split[2]);
                    playerStocksCache.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).put(symbol, shares);
                } catch (Exception ignored) {}
            }
        }
    }

    static { rebuildCaches(); readyToSave = true; save(); }

    /**
     * Holds a player's empire name and role text. isEmpireLeader() compares the role with "leader"
     * ignoring case.
     */
    private record PlayerEmpireInfo(String empire, String role) {}

    /**
     * Trims and lowercases the input and turns hyphens and spaces into underscores, then maps the
     * aliases. For example "Strength-II" becomes "strength_ii" and then strength_2, and a bare
     * "haste" maps to haste_2. Ids it does not know come back in their cleaned form, and null is
     * returned only for null input.
     */
    public static String normalizePerkId(String input) {
        if (input == null) return null;
        String clean = input.trim().toLowerCase(Locale.ROOT).replace("-", "_").replace(" ", "_");
        if (clean.equals("haste_2") || clean.equals("haste2") || clean.equals("haste_ii") || clean.equals("hasteii") || clean.equals("haste")) return PERK_HASTE_2;
        if (clean.equals("haste_5") || clean.equals("haste5") || clean.equals("haste_v") || clean.equals("hastev")) return PERK_HASTE_5;
        if (clean.equals("strength_2") || clean.equals("strength2") || clean.equals("strength_ii") || clean.equals("strengthii") || clean.equals("strength")) return PERK_STRENGTH_2;
        if (clean.equals("speed_2") || clean.equals("speed2") || clean.equals("speed_ii") || clean.equals("speedii") || clean.equals("speed")) return PERK_SPEED_2;
        return clean;
    }

    /**
     * Parses TAX_ITEM_ID with class_2960.method_60654 and looks the result up with
     * class_7923.field_41178.method_10223. A null result or any Throwable yields
     * class_1802.field_8477.
     */
    public static class_1792 getTaxItem() {
        try {
            class_2960 id = class_2960.method_60654(TAX_ITEM_ID.get());
            class_1792 item = class_7923.field_41178.method_10223(id);
            // A result equal to class_1802.field_8162 counts as a failed lookup unless the id's
            // path really is "air".
            if (item == class_1802.field_8162 && !id.method_12832().equals("air")) return class_1802.field_8477;
            return item != null ? item : class_1802.field_8477;
        } catch (Throwable ignored) { return class_1802.field_8477; }
    }

    /**
     * Returns the empire name with its stored case, or null when the player has no entry.
     */
    public static String getPlayerEmpire(UUID uuid) {
        if (uuid == null) return null;
        PlayerEmpireInfo info = playerEmpiresCache.get(uuid);
        return info != null ? info.empire : null;
    }

    public static boolean isEmpireLeader(UUID uuid) {
        if (uuid == null) return false;
        PlayerEmpireInfo info = playerEmpiresCache.get(uuid);
        return info != null && "leader".equalsIgnoreCase(info.role);
    }

    /**
     * A null empireName removes the membership and a null role becomes "member". Any existing
     * entry for this UUID is removed before one new entry is appended, so each player keeps at
     * most one entry written by this method.
     */
    public static synchronized void setPlayerEmpire(UUID uuid, String empireName, String role) {
        if (uuid == null) return;
        if (empireName != null) playerEmpiresCache.put(uuid, new PlayerEmpireInfo(empireName, role != null ? role : "member"));
        else playerEmpiresCache.remove(uuid);
        List<String> currentList = new ArrayList<>(PLAYER_EMPIRES.get());
        currentList.removeIf(entry -> entry.startsWith(uuid.toString() + ":"));
        if (empireName != null) currentList.add(uuid.toString() + ":" + empireName + ":" + (role != null ? role : "member"));
        PLAYER_EMPIRES.set(currentList);
        save();
    }

    public static int getVaultBalance(String empireName) {
        if (empireName == null) return 0;
        return vaultBalancesCache.getOrDefault(empireName.toLowerCase(Locale.ROOT), 0);
    }

    /**
     * Accepts any int, including negatives. The written entry uses the caller's casing, which then
     * appears in getSortedLeaderboard().
     */
    public static synchronized void setVaultBalance(String empireName, int newBalance) {
        if (empireName == null) return;
        String key = empireName.toLowerCase(Locale.ROOT);
        vaultBalancesCache.put(key, newBalance);
        List<String> currentList = new ArrayList<>(EMPIRE_DATA.get());
        // The prefix includes the colon, so setting "rome" removes "Rome:5" but not "romeo:5".
        currentList.removeIf(entry -> entry.toLowerCase(Locale.ROOT).startsWith(key + ":"));
        currentList.add(empireName + ":" + newBalance);
        EMPIRE_DATA.set(currentList);
        save();
    }

    /**
     * Empires without their own entry use DEFAULT_TAX_INTERVAL, which is 24000 unless the file
     * sets it.
     */
    public static int getEmpireInterval(String empireName) {
        if (empireName == null) return DEFAULT_TAX_INTERVAL.get();
        return empireIntervalsCache.getOrDefault(empireName.toLowerCase(Locale.ROOT), DEFAULT_TAX_INTERVAL.get());
    }

    public static synchronized void setEmpireInterval(String empireName, int newInterval) {
        if (empireName == null) return;
        String key = empireName.toLowerCase(Locale.ROOT);
        empireIntervalsCache.put(key, newInterval);
        List<String> currentList = new ArrayList<>(EMPIRE_INTERVALS.get());
        currentList.removeIf(entry -> entry.toLowerCase(Locale.ROOT).startsWith(key + ":"));
        currentList.add(empireName + ":" + newInterval);
        EMPIRE_INTERVALS.set(currentList);
        save();
    }

    public static int getEmpireTicker(String empireName) {
        if (empireName == null) return 0;
        return empireTickersCache.getOrDefault(empireName.toLowerCase(Locale.ROOT), 0);
    }

    /**
     * Updates only the map and does not call save(). The new count reaches disk at the next save()
     * from any setter, because save() serializes tickers from this map.
     */
    public static void setEmpireTicker(String empireName, int newTickCount) {
        if (empireName == null) return;
        empireTickersCache.put(empireName.toLowerCase(Locale.ROOT), newTickCount);
    }

    public static int getTaxStrikes(UUID uuid) {
        if (uuid == null) return 0;
        return playerTaxStrikesCache.getOrDefault(uuid, 0);
    }

    /**
     * For a UUID with no strikes this returns 1. For a null UUID it also returns 1 but stores
     * nothing, because setTaxStrikes() returns early.
     */
    public static int incrementTaxStrikes(UUID uuid) {
        int newStrikes = getTaxStrikes(uuid) + 1;
        setTaxStrikes(uuid, newStrikes);
        return newStrikes;
    }

    public static void clearTaxStrikes(UUID uuid) { setTaxStrikes(uuid, 0); }

    /**
     * Any count of zero or below deletes the entry from both the map and the list rather than
     * storing the number.
     */
    private static synchronized void setTaxStrikes(UUID uuid, int strikes) {
        if (uuid == null) return;
        if (strikes > 0) playerTaxStrikesCache.put(uuid, strikes);
        else playerTaxStrikesCache.remove(uuid);
        List<String> currentList = new ArrayList<>(PLAYER_TAX_STRIKES.get());
        currentList.removeIf(entry -> entry.startsWith(uuid.toString() + ":"));
        if (strikes > 0) currentList.add(uuid.toString() + ":" + strikes);
        PLAYER_TAX_STRIKES.set(currentList);
        save();
    }

    public static boolean isOutlaw(UUID uuid) {
        if (uuid == null) return false;
        return outlawPlayersCache.contains(uuid);
    }

    /**
     * Removal matches the whole UUID string, so repeated calls never add a second copy.
     */
    public static synchronized void setOutlaw(UUID uuid, boolean outlaw) {
        if (uuid == null) return;
        if (outlaw) outlawPlayersCache.add(uuid);
        else outlawPlayersCache.remove(uuid);
        List<String> currentList = new ArrayList<>(OUTLAW_PLAYERS.get());
        currentList.removeIf(entry -> entry.equals(uuid.toString()));
        if (outlaw) currentList.add(uuid.toString());
        OUTLAW_PLAYERS.set(currentList);
        save();
    }

    /**
     * The perk id is normalized first, so an alias such as "speed" matches a stored speed_2.
     */
    public static boolean hasEmpirePerk(String empireName, String perkId) {
        if (empireName == null || perkId == null) return false;
        String normalizedPerk = normalizePerkId(perkId);
        Set<String> perks = empirePerksCache.get(empireName.toLowerCase(Locale.ROOT));
        return perks != null && perks.contains(normalizedPerk);
    }

    /**
     * The early return keeps duplicates out of the list. Calling hasEmpirePerk() on an already
     * normalized id is harmless, because normalizing a canonical id returns it unchanged.
     */
    public static synchronized void addEmpirePerk(String empireName, String perkId) {
        if (empireName == null || perkId == null) return;
        String normalizedPerk = normalizePerkId(perkId);
        if (hasEmpirePerk(empireName, normalizedPerk)) return;
        String key = empireName.toLowerCase(Locale.ROOT);
        empirePerksCache.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(normalizedPerk);
        List<String> currentList = new ArrayList<>(EMPIRE_PERKS.get());
        currentList.add(empireName + ":" + normalizedPerk);
        EMPIRE_PERKS.set(currentList);
        save();
    }

    /**
     * Returns a fresh copy in the set's iteration order, which is not insertion order.
     */
    public static List<String> getEmpirePerks(String empireName) {
        if (empireName == null) return List.of();
        Set<String> perks = empirePerksCache.get(empireName.toLowerCase(Locale.ROOT));
        return perks != null ? new ArrayList<>(perks) : new ArrayList<>();
    }

    /**
     * Null or unknown ids, including cleaned names outside the four perks, return -1.
     */
    public static int getPerkCost(String perkId) {
        String normalized = normalizePerkId(perkId);
        if (normalized == null) return -1;
        return switch (normalized) {
            case PERK_HASTE_2 -> PERK_HASTE_2_COST;
            case PERK_STRENGTH_2 -> PERK_STRENGTH_2_COST;
            case PERK_SPEED_2 -> PERK_SPEED_2_COST;
            case PERK_HASTE_5 -> PERK_HASTE_5_COST;
            default -> -1;
        };
    }

    /**
     * Unknown ids fall back to the caller's original text, not its cleaned form.
     */
    public static String getPerkDisplayName(String perkId) {
        String normalized = normalizePerkId(perkId);
        if (normalized == null) return perkId;
        return switch (normalized) {
            case PERK_HASTE_2 -> "Haste II";
            case PERK_STRENGTH_2 -> "Strength II";
            case PERK_SPEED_2 -> "Speed II";
            case PERK_HASTE_5 -> "Haste V";
            default -> perkId;
        };
    }

    public static List<String> getAvailablePerks() {
        return List.of(PERK_HASTE_2, PERK_STRENGTH_2, PERK_SPEED_2, PERK_HASTE_5);
    }

    public static boolean empireExists(String empireName) {
        if (empireName == null) return false;
        return vaultBalancesCache.containsKey(empireName.toLowerCase(Locale.ROOT));
    }

    // ============================================
    // STOCK MANAGEMENT METHODS
    // ============================================

/**
 * دریافت تمام سهام‌های تعریف شده
 */
public static List<Map.Entry<String, Integer>> getStockPrices() {
    // Copies each pair so callers cannot change the map. The order follows the map's iteration
    // order.
    List<Map.Entry<String, Integer>> prices = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : stockPricesCache.entrySet()) {
        prices.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
    }
    return prices;
}

/**
 * بررسی وجود سهم
 */
public static boolean stockExists(String symbol) {
    if (symbol == null) return false;
    // The lookup ignores case because keys are stored uppercase.
    return stockPricesCache.containsKey(symbol.toUpperCase(Locale.ROOT));
}

/**
 * دریافت قیمت سهم (-1 اگر سهم وجود نداشته باشد)
 */
public static int getStockPrice(String symbol) {
    if (symbol == null) return -1;
    return stockPricesCache.getOrDefault(symbol.toUpperCase(Locale.ROOT), -1);
}

/**
 * تنظیم قیمت سهم
 */
public static synchronized void setStockPrice(String symbol, int price) {
    if (symbol == null) return;
    String normalized = symbol.toUpperCase(Locale.ROOT);
    // Prices are clamped to at least 1, so 0 or -5 is stored as 1.
    stockPricesCache.put(normalized, Math.max(1, price));
    List<String> currentList = new ArrayList<>(STOCK_PRICES.get());
    currentList.removeIf(entry -> entry.toUpperCase(Locale.ROOT).startsWith(normalized + ":"));
    currentList.add(normalized + ":" + Math.max(1, price));
    STOCK_PRICES.set(currentList);
    save();
}

/**
 * به‌روزرسانی قیمت همه سهام‌ها
 */
public static synchronized void updateAllStockPrices(Map<String, Integer> newPrices) {
    // The list is rebuilt only from newPrices, so symbols missing from it are no longer written to
    // the file but stay in the map until the next restart. Keys and values must be non-null,
    // because each key is uppercased and each value unboxed.
    if (newPrices == null || newPrices.isEmpty()) return;
    List<String> currentList = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : newPrices.entrySet()) {
        String norm = entry.getKey().toUpperCase(Locale.ROOT);
        int price = Math.max(1, entry.getValue());
        stockPricesCache.put(norm, price);
        currentList.add(norm + ":" + price);
    }
    STOCK_PRICES.set(currentList);
    save();
}

/**
 * دریافت تعداد سهم‌های یک بازیکن
 */
public static int getPlayerStockShares(UUID uuid, String symbol) {
    // The symbol is matched case-insensitively, and a missing player or symbol gives 0.
    if (uuid == null || symbol == null) return 0;
    Map<String, Integer> holdings = playerStocksCache.get(uuid);
    return holdings != null ? holdings.getOrDefault(symbol.toUpperCase(Locale.ROOT), 0) : 0;
}

/**
 * تنظیم تعداد سهم‌های یک بازیکن
 */
public static synchronized void setPlayerStockShares(UUID uuid, String symbol, int shares) {
    if (uuid == null || symbol == null) return;
    String normalized = symbol.toUpperCase(Locale.ROOT);
    // A share count of zero or below deletes the holding, and the player's map is dropped once it
    // is empty, so getPlayerStocks() then returns an empty list.
    if (shares > 0) {
        playerStocksCache.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).put(normalized, shares);
    } else {
        Map<String, Integer> holdings = playerStocksCache.get(uuid);
        if (holdings != null) {
            holdings.remove(normalized);
            if (holdings.isEmpty()) playerStocksCache.remove(uuid);
        }
    }
    List<String> currentList = new ArrayList<>(PLAYER_STOCKS.get());
    // Matching on uuid:SYMBOL: removes only this symbol's entry for this player.
    currentList.removeIf(entry -> entry.startsWith(uuid + ":" + normalized + ":"));
    if (shares > 0) currentList.add(uuid + ":" + normalized + ":" + shares);
    PLAYER_STOCKS.set(currentList);
    save();
}

/**
 * دریافت لیست سهام‌های یک بازیکن
 */
public static List<Map.Entry<String, Integer>> getPlayerStocks(UUID uuid) {
    // Returns copies of the entries. The empty-result cases return an immutable List.of().
    if (uuid == null) return List.of();
    Map<String, Integer> holdings = playerStocksCache.get(uuid);
    if (holdings == null || holdings.isEmpty()) return List.of();
    List<Map.Entry<String, Integer>> result = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : holdings.entrySet()) {
        result.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
    }
    return result;
}
    /**
     * Reads the EMPIRE_DATA strings rather than the map, so names keep their stored casing.
     * Entries are sorted by balance, highest first; for example "A:5","B:20" gives B then A, and
     * ties keep list order because List.sort is stable.
     */
    public static List<Map.Entry<String, Integer>> getSortedLeaderboard() {
        List<Map.Entry<String, Integer>> leaderboard = new ArrayList<>();
        for (String entry : EMPIRE_DATA.get()) {
            String[] split = entry.split(":");
            if (split.length >= 2) {
                try { leaderboard.add(new AbstractMap.SimpleEntry<>(split[0], Integer.parseInt(split[1]))); } catch (NumberFormatException ignored) {}
            }
        }
        leaderboard.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        return leaderboard;
    }

    /**
     * Gson fills fields missing from the JSON with ConfigData's field defaults, and normalize()
     * repairs explicit nulls and out-of-range values. A file that cannot be read or parsed is
     * replaced with the defaults when the static initializer calls save().
     */
    private static ConfigData loadData() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                // Gson returns null for an empty file; that case, like an I/O error or malformed
                // JSON, falls through to defaults.
                if (loaded != null) { loaded.normalize(); return loaded; }
            } catch (IOException | JsonParseException ignored) {}
        }
        ConfigData defaults = new ConfigData();
        defaults.normalize();
        return defaults;
    }

    /**
     * Uses the same class lock as the synchronized setters. It copies every holder into DATA,
     * builds the ticker list from its map, then rewrites the file. Write failures are ignored, so
     * in-memory values stay current even when the file is not.
     */
    private static synchronized void save() {
        if (!readyToSave) return;
        DATA.defaultTaxIntervalTicks = DEFAULT_TAX_INTERVAL.get();
        DATA.taxItem = TAX_ITEM_ID.get();
        DATA.taxAmount = TAX_AMOUNT.get();
        DATA.empireData = mutableStringList(EMPIRE_DATA.get());
        DATA.playerEmpires = mutableStringList(PLAYER_EMPIRES.get());
        DATA.empireIntervals = mutableStringList(EMPIRE_INTERVALS.get());
        List<String> tickers = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : empireTickersCache.entrySet()) {
            tickers.add(entry.getKey() + ":" + entry.getValue());
        }
        DATA.empireTickers = mutableStringList(tickers);
        DATA.playerTaxStrikes = mutableStringList(PLAYER_TAX_STRIKES.get());
        DATA.outlawPlayers = mutableStringList(OUTLAW_PLAYERS.get());
        DATA.empirePerks = mutableStringList(EMPIRE_PERKS.get());
        DATA.stockPrices = mutableStringList(STOCK_PRICES.get());
        DATA.playerStocks = mutableStringList(PLAYER_STOCKS.get());
        try {
            // Creates the config directory first, because the writer fails if it does not exist.
            if (CONFIG_PATH.getParent() != null) Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) { GSON.toJson(DATA, writer); }
        } catch (Throwable ignored) {}
    }

    /**
     * DATA's fields are typed as ArrayList, so holder lists are copied into one, and a null list
     * becomes empty.
     */
    private static ArrayList<String> mutableStringList(List<? extends String> values) {
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    /**
     * set() changes only memory; persisting requires save(), which writes every value. The private
     * constructor means only TaxConfig creates holders.
     */
    public static class ConfigValue<T> {
        private T value;
        private ConfigValue(T value) { this.value = value; }
        public T get() { return value; }
        public void set(T value) { this.value = value; }
        public void save() { TaxConfig.save(); }
    }

    /**
     * Narrows the type to Integer so the int fields have a named holder type.
     */
    public static class IntValue extends ConfigValue<Integer> {
        private IntValue(int value) { super(value); }
    }

    /**
     * Field names are the JSON keys Gson reads and writes, and the initializers are the defaults
     * for a new or incomplete file.
     */
    private static class ConfigData {
        private int defaultTaxIntervalTicks = 24000;
        private String taxItem = "minecraft:diamond";
        private int taxAmount = 1;
        private ArrayList<String> empireData = new ArrayList<>();
        private ArrayList<String> playerEmpires = new ArrayList<>();
        private ArrayList<String> empireIntervals = new ArrayList<>();
        private ArrayList<String> empireTickers = new ArrayList<>();
        private ArrayList<String> playerTaxStrikes = new ArrayList<>();
        private ArrayList<String> outlawPlayers = new ArrayList<>();
        private ArrayList<String> empirePerks = new ArrayList<>();
        private ArrayList<String> stockPrices = new ArrayList<>(DEFAULT_STOCK_PRICES);
        private ArrayList<String> playerStocks = new ArrayList<>();

        /**
         * Repairs values after loading. An interval under 100 ticks, such as 50, becomes 24000, a
         * tax amount below 1 becomes 1, and a blank item becomes "minecraft:diamond". Null lists
         * become empty and an empty stock list is refilled with the defaults.
         */
        private void normalize() {
            if (taxItem == null || taxItem.isBlank()) taxItem = "minecraft:diamond";
            if (defaultTaxIntervalTicks < 100) defaultTaxIntervalTicks = 24000;
            if (taxAmount < 1) taxAmount = 1;
            if (empireData == null) empireData = new ArrayList<>();
            if (playerEmpires == null) playerEmpires = new ArrayList<>();
            if (empireIntervals == null) empireIntervals = new ArrayList<>();
            if (empireTickers == null) empireTickers = new ArrayList<>();
            if (playerTaxStrikes == null) playerTaxStrikes = new ArrayList<>();
            if (outlawPlayers == null) outlawPlayers = new ArrayList<>();
            if (empirePerks == null) empirePerks = new ArrayList<>();
            if (stockPrices == null || stockPrices.isEmpty()) stockPrices = new ArrayList<>(DEFAULT_STOCK_PRICES);
            if (playerStocks == null) playerStocks = new ArrayList<>();
        }
    }
}
