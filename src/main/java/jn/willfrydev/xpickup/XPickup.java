/*
 * Starts and stops the plugin. On enable it builds the API, the config and message managers, loads
 * the configs, registers the pickup listener and the command executor and tab completer, and may
 * start metrics. It then runs an update check, hooks an economy provider and prints a console
 * banner; on disable it prints the banner in red. Command names, log lines and banner text come
 * from a static string table filled at class load, each entry read through an index held in a
 * companion int table.
 */
package jn.willfrydev.xpickup;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.api.XPickupAPI;
import jn.willfrydev.xpickup.commands.PickupCommand;
import jn.willfrydev.xpickup.commands.PickupTabCompleter;
import jn.willfrydev.xpickup.listeners.PickupListener;
import jn.willfrydev.xpickup.managers.ConfigManager;
import jn.willfrydev.xpickup.managers.MessageManager;
import jn.willfrydev.xpickup.utils.UpdateChecker;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class XPickup extends JavaPlugin {

    private ConfigManager configManager;
    private MessageManager messageManager;
    private XPickupAPI api;
    /**
     * Assigned in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static XPickup instance;
    private PickupListener pickupListener;
    /**
     * Starts false and changes only through setUpdateAvailable.
     */
    private boolean updateAvailable = false;
    /**
     * UUIDs of players whose auto-pickup is off. The getter hands out this same set, so changes
     * made by callers are seen here.
     */
    private final Set<UUID> autoPickupDisabled = new HashSet<>();
    /**
     * Index table; every read of the string table below goes through one of these entries.
     */
    private static final int[] _i;
    /**
     * String table, sized from the last index entry and filled in the static block.
     */
    private static final String[] _s;
    public static XPickup getInstance() {
        return instance;
    }

    public PickupListener getPickupListener() { return pickupListener; }
    public Set<UUID> getAutoPickupDisabled() { return autoPickupDisabled; }
    /**
     * Stays null unless setupEconomy finds a registered provider, so callers of getEconomy must
     * allow for null.
     */
    private Economy econ = null;

    @Override
    public void onEnable() {
        // Assigned before anything else so that getInstance already returns this plugin while the
        // managers and listener below are built.
        instance = this;
        this.api = new XPickupAPI(this);
        this.configManager = new ConfigManager(this);
        this.messageManager = new MessageManager(this);
        // Configs must be loaded before the listener is created and before isAutoPickupOnByDefault
        // is read a few lines down.
        this.configManager.loadConfigs();
        this.pickupListener = new PickupListener(this);
        getServer().getPluginManager().registerEvents(this.pickupListener, this);
        getCommand(_s[_i[0]]).setExecutor(new PickupCommand(this));
        getCommand(_s[_i[1]]).setTabCompleter(new PickupTabCompleter());
        // The configured default is compared with a boolean taken from index entry zero. When they
        // match, every player already online is added to the disabled set, since no join events
        // will fire for them.
        if (getConfigManager().isAutoPickupOnByDefault() == (_i[0] != 0)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                autoPickupDisabled.add(player.getUniqueId());
            }
        }
        int pluginId = _i[2];
        // Metrics starts only when the id differs from the value at index entry zero.
        if (pluginId != _i[0]) {
            new Metrics(this, pluginId);
        }
        new UpdateChecker(this, _s[_i[3]]).check();
        setupIntegrations();
        sendAsciiArtToConsole(ChatColor.GREEN, _s[_i[4]]);
    }



    private void setupIntegrations() {
        // The economy hook is tried only when the plugin named by this table entry is installed.
        if (getServer().getPluginManager().getPlugin(_s[_i[6]]) != null) {
            // The result of setupEconomy is compared with a boolean from the index table to choose
            // between the info line and the warning line.
            if (setupEconomy() == !(_i[0] != 0)) {
                getLogger().info(_s[_i[7]]);
            } else {
                getLogger().warning(_s[_i[8]]);
            }
        }
    }

    private boolean setupEconomy() {
        // Asks Bukkit's services manager for an Economy registration.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            // With nothing registered, a boolean from the index table is returned and econ stays
            // null.
            return _i[0] != 0;
        }
        econ = rsp.getProvider();
        // True only when the registration actually yielded a provider.
        return econ != null;
    }

    public XPickupAPI getApi() {
        return api;
    }
    public Economy getEconomy() { return econ; }

    @Override
    public void onDisable() {
        sendAsciiArtToConsole(ChatColor.RED, _s[_i[5]]);
    }
    /**
     * Sends five art lines in the given colour, then a gray line, an uncoloured line, a coloured
     * line ending with the version argument, and a closing coloured line.
     */
    private void sendAsciiArtToConsole(ChatColor color, String version) {
        String[] art = {_s[_i[9]], _s[_i[10]], _s[_i[11]], _s[_i[12]], _s[_i[13]]};
        for (String line : art) {
            getServer().getConsoleSender().sendMessage(color + line);
        }
        getServer().getConsoleSender().sendMessage(ChatColor.GRAY + _s[_i[14]]);
        getServer().getConsoleSender().sendMessage(_s[_i[15]]);
        getServer().getConsoleSender().sendMessage(color + _s[_i[16]] + version);
        getServer().getConsoleSender().sendMessage(color + _s[_i[17]]);
    }
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    public MessageManager getMessageManager() {
        return this.messageManager;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    // Builds the index table first, then the encoded string table that depends on it.
    static {
        _i = new int[19];
        _i[0] = ((56 + 108 - 143 + 143) ^ (104 + 32 - -39 + 8)) & ((0x37 ^ 0x1d) ^ (0x9a ^ 0xa3) ^ -" ".length());
        _i[1] = " ".length();
        _i[2] = ~0x114a & 0x7bfb;
        _i[3] = "  ".length();
        _i[4] = "   ".length();
        _i[5] = 0x56 ^ 0x52;
        _i[6] = 0xd ^ 8;
        _i[7] = 0x8b ^ 0x8d;
        _i[8] = 0x40 ^ 0x47;
        _i[9] = 0x86 ^ 0x8e;
        _i[10] = (75 + 27 - -19 + 19) ^ (71 + 70 - 40 + 32);
        _i[11] = 0xeb ^ 0x98 ^ (0xf5 ^ 0x8c);
        _i[12] = 0xc3 ^ 0x8c ^ (0xd ^ 0x49);
        _i[13] = 0x50 ^ 0x33 ^ (0xd2 ^ 0xbd);
        _i[14] = 0x4a ^ 0x26 ^ (0x14 ^ 0x75);
        _i[15] = 0x4a ^ 0x44;
        _i[16] = 0x7e ^ 0x2f ^ (0x1b ^ 0x45);
        _i[17] = 0x88 ^ 0x98;
        _i[18] = 6 ^ 0xf ^ (0x53 ^ 0x4b);
        _s = new String[_i[18]];
        _s[_i[0]] = decryptDes("", "");
        _s[_i[1]] = decryptWithDigestKey("", "");
        _s[_i[3]] = decryptDes("", "");
        _s[_i[4]] = decryptWithDigestKey("", "");
        _s[_i[5]] = decryptDes("", "");
        _s[_i[6]] = decryptWithDigestKey("", "");
        _s[_i[7]] = decryptXor("", "");
        _s[_i[8]] = decryptXor("", "");
        _s[_i[9]] = decryptDes("", "");
        _s[_i[10]] = decryptXor("", "");
        _s[_i[11]] = decryptWithDigestKey("", "");
        _s[_i[12]] = decryptDes("", "");
        _s[_i[13]] = decryptDes("", "");
        _s[_i[14]] = decryptWithDigestKey("", "");
        _s[_i[15]] = decryptWithDigestKey("", "");
        _s[_i[16]] = decryptXor("", "");
        _s[_i[17]] = decryptDes("", "");
    }
    // Base64-decodes the input and XORs each character with the repeating key.
    private static String decryptXor(String s, final String s2) {
        // The Base64 payload is turned into UTF-8 text first, so the XOR works on characters
        // rather than raw bytes.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int index = XPickup._i[0];
        for (char c : s.toCharArray()) {
            // The modulo wraps the key index, so a key shorter than the text is reused from its
            // start.
            c ^= charArray[index % charArray.length];
            ++index;
            sb.append(c);
        }
        return String.valueOf(sb);
    }
    // Decrypts with DES, using the first 8 bytes of the key's digest as the key.
    private static String decryptDes(final String s, final String s2) {
        try {
            // Arrays.copyOf cuts the digest down, or pads it with zeros, to the length in index
            // entry nine.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), XPickup._i[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // The cipher mode passed to init is read from index entry three.
            cipher.init(XPickup._i[3], key);
            final byte[] decode = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decode), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure prints the stack trace and returns null, so the matching table slot ends
            // up null.
            ex.printStackTrace();
            return null;
        }
    }
    // Decrypts using the whole digest of the key as the secret key.
    private static String decryptWithDigestKey(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(XPickup._i[3], key);
            final byte[] decode = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decode), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
