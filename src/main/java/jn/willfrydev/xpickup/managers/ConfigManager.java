/*
 * Reads the plugin's main configuration and a separate messages YAML file, and exposes typed
 * settings for sound, particles, world control, full-inventory notices and Vault costs. When the
 * class loads, a static block first fills an integer table and then a string table whose entries
 * come from three Base64-based decoding routines. Every getter then looks up its config path as
 * strings[numbers[i]]. loadConfigs must run before getMessage or getHelpMessage, because
 * messagesConfig is only assigned there. Setting getters call plugin.getConfig() on each call, so
 * they reflect whatever configuration the plugin currently holds.
 */
package jn.willfrydev.xpickup.managers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.XPickup;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    /**
     * Owning plugin; it supplies the main config, the data folder and the bundled resources used
     * in loadConfigs.
     */
    private final XPickup plugin;
    private File messagesFile;
    /**
     * Null until loadConfigs parses the messages file, so getMessage and getHelpMessage depend on
     * that call having run.
     */
    private FileConfiguration messagesConfig;

    // Integer constants used as indices into the string table and as plain values.
    private static int[] numbers;

    /**
     * Must run before initStrings, which uses these entries both as the size of the string table
     * and as every index into it.
     */
    private static void initNumbers() {
        numbers = new int[22];
        numbers[0] = " ".length();
        numbers[1] = (113 + 148 - 210 + 138 ^ 93 + 114 - 172 + 124) & (0xCB ^ 0xB3 ^ (0xB4 ^ 0xBF) ^ -" ".length());
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 0xB2 ^ 0xB6;
        numbers[5] = 0x94 ^ 0x91;
        numbers[6] = 0x1C ^ 0x1A;
        numbers[7] = 0xA8 ^ 0xAF;
        numbers[8] = 0x55 ^ 0x5D;
        numbers[9] = 159 + 46 - 31 + 31 ^ 188 + 97 - 263 + 174;
        numbers[10] = 0x2 ^ 0x8;
        numbers[11] = 8 + 148 - 43 + 37 ^ 28 + 53 - -57 + 19;
        numbers[12] = 100 + 155 - 206 + 157 ^ 29 + 28 - -103 + 34;
        numbers[13] = 130 + 58 - 148 + 93 ^ 122 + 39 - 98 + 73;
        numbers[14] = 0x64 ^ 0x6A;
        numbers[15] = 0x75 ^ 0x7A;
        numbers[16] = 101 + 28 - -14 + 27 ^ 175 + 108 - 101 + 4;
        numbers[17] = 0xF ^ 0x69 ^ (0x7E ^ 0x9);
        numbers[18] = 0x48 ^ 0x5A;
        numbers[19] = 0x24 ^ 0x37;
        numbers[20] = 131 + 77 - 29 + 32 ^ 183 + 184 - 255 + 87;
        numbers[21] = 0xB9 ^ 0xAC;
    }

    /**
     * Hashes the passphrase's UTF-8 bytes, truncates the digest to numbers[8] bytes as a DES key,
     * runs the cipher in mode numbers[2] over the Base64-decoded input and returns the result as
     * UTF-8 text. Any exception is printed and becomes a null result, which then sits in the
     * string table.
     */
    private static String decryptDes(String s, String passphrase) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(passphrase.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            final Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(numbers[2], key);
            return new String(decryptCipher
                    .doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    /**
     * Follows the same steps as decryptDes, except the whole digest is the key material and the
     * key and cipher algorithm names are the ones given here; on failure it also prints the
     * exception and returns null.
     */
    private static String decryptWithDigestKey(final String encoded, final String passphrase) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input and XORs each character with the passphrase characters in turn,
     * wrapping through them with keyIndex modulo the passphrase length. Unlike the other two
     * routines it catches nothing, so a decoding error escapes from the static initializer.
     */
    private static String decryptXor(final String encoded, final String passphrase) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = passphrase.toCharArray();
        int keyIndex = numbers[1];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        for (int i = numbers[1]; isLess(i, length); ++i) {
            // With a two-character passphrase, decoded characters 0, 1 and 2 are XORed with key
            // characters 0, 1 and 0. Applying the same XOR again restores the input.
            builder.append((char) (chars[i] ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if (-(0xB1 ^ 0xB5) >= 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    // Decrypted file names, config keys and default texts, filled once when the class loads.
    private static String[] strings;

    /**
     * Sizes the table with numbers[21] and stores one decoded text per index. Getters reach these
     * entries through strings[numbers[i]], so moving an entry here changes which config path a
     * getter reads.
     */
    private static void initStrings() {
        strings = new String[numbers[21]];
        strings[numbers[1]] = decryptXor("", "");
        strings[numbers[0]] = decryptDes("", "");
        strings[numbers[2]] = decryptXor("", "");
        strings[numbers[3]] = decryptDes("", "");
        strings[numbers[4]] = decryptWithDigestKey("", "");
        strings[numbers[5]] = decryptXor("", "");
        strings[numbers[6]] = decryptWithDigestKey("", "");
        strings[numbers[7]] = decryptXor("", "");
        strings[numbers[8]] = decryptWithDigestKey("", "");
        strings[numbers[9]] = decryptWithDigestKey("", "");
        strings[numbers[10]] = decryptXor("", "");
        strings[numbers[11]] = decryptXor("", "");
        strings[numbers[12]] = decryptXor("", "");
        strings[numbers[13]] = decryptWithDigestKey("", "");
        strings[numbers[14]] = decryptXor("", "");
        strings[numbers[15]] = decryptDes("", "");
        strings[numbers[16]] = decryptWithDigestKey("", "");
        strings[numbers[17]] = decryptWithDigestKey("", "");
        strings[numbers[18]] = decryptXor("", "");
        strings[numbers[19]] = decryptWithDigestKey("", "");
        strings[numbers[20]] = decryptDes("", "");
    }

    static {
        // initStrings indexes through numbers, so the integer table has to be filled first.
        initNumbers();
        initStrings();
    }

    /**
     * Only stores the plugin; nothing is read from disk until loadConfigs.
     */
    public ConfigManager(XPickup plugin) {
        this.plugin = plugin;
    }

    public void loadConfigs() {
        // numbers[0] is the length of a one-character string, so defaults are copied into the main
        // config.
        plugin.getConfig().options().copyDefaults(numbers[0] != 0);
        "".length();
        // Bukkit writes the bundled default config only when no config file exists yet.
        plugin.saveDefaultConfig();

        // The existence check uses the entry at numbers[1], while saveResource uses the one at
        // numbers[0]. Both must name the same file for the copy to satisfy the check.
        messagesFile = new File(plugin.getDataFolder(), strings[numbers[1]]);
        if (isZero(messagesFile.exists() ? 1 : 0)) {
            // Copies the bundled resource only when the file is missing; the replace flag is
            // numbers[1] != 0.
            plugin.saveResource(strings[numbers[0]], numbers[1] != 0);
        }
        // Parsed after the copy, so a file created just now is the one that gets loaded.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public boolean isSoundEnabled() {
        return plugin.getConfig().getBoolean(strings[numbers[7]]);
    }

    public String getSoundName() {
        return plugin.getConfig().getString(strings[numbers[8]]);
    }

    /**
     * The value is stored as a double and narrowed to float, so digits beyond float precision are
     * dropped.
     */
    public float getSoundVolume() {
        return (float) plugin.getConfig().getDouble(strings[numbers[9]]);
    }

    public float getSoundPitch() {
        return (float) plugin.getConfig().getDouble(strings[numbers[10]]);
    }

    public boolean isAutoPickupOnByDefault() {
        return plugin.getConfig().getBoolean(strings[numbers[6]]);
    }

    public boolean isWorldControlEnabled() {
        return plugin.getConfig().getBoolean(strings[numbers[2]]);
    }

    /**
     * Falls back to the entry at numbers[4] when the path is unset and upper-cases the result, so
     * mode names match regardless of how they were written in the file.
     */
    public String getWorldsControlMode() {
        return plugin.getConfig().getString(strings[numbers[3]], strings[numbers[4]]).toUpperCase();
    }

    /**
     * Bukkit returns an empty list rather than null when the path is missing.
     */
    public List<String> getWorldsList() {
        return plugin.getConfig().getStringList(strings[numbers[5]]);
    }

    public boolean useChatForFullInv() {
        return plugin.getConfig().getBoolean(strings[numbers[14]]);
    }

    public boolean useActionbarForFullInv() {
        return plugin.getConfig().getBoolean(strings[numbers[15]]);
    }

    public boolean isTitleForFullInvEnabled() {
        return plugin.getConfig().getBoolean(strings[numbers[16]]);
    }

    public boolean isVaultEnabled() {
        return plugin.getConfig().getBoolean(strings[numbers[17]]);
    }

    /**
     * A missing or non-numeric path yields 0.0.
     */
    public double getVaultCostPerItem() {
        return plugin.getConfig().getDouble(strings[numbers[18]]);
    }

    public boolean isParticlesEnabled() {
        return plugin.getConfig().getBoolean(strings[numbers[11]]);
    }

    public String getParticleName() {
        return plugin.getConfig().getString(strings[numbers[12]]);
    }

    /**
     * A missing path yields 0.
     */
    public int getParticleCount() {
        return plugin.getConfig().getInt(strings[numbers[13]]);
    }

    /**
     * When the key is absent, returns the entry at numbers[19] followed by the key itself. A
     * missing message therefore shows text naming the key instead of a null.
     */
    public String getMessage(String key) {
        final String message = messagesConfig.getString(key);
        String result;
        if (isNull(message)) {
            result = strings[numbers[19]] + key;
            "".length();
            if ((0x8C ^ 0x95 ^ (0x19 ^ 0x4)) <= 0) {
                return null;
            }
        } else {
            result = message;
        }
        return result;
    }

    public List<String> getHelpMessage() {
        // Help lines come from the messages file in the order they are listed there.
        return messagesConfig.getStringList(strings[numbers[20]]);
    }

}
