/*
 * Formats and delivers player-facing text. It pulls raw strings from ConfigManager, prepends a
 * prefix message, rewrites hex colour tags, translates alternate colour codes and sends the result
 * as chat, an action bar or a title. A static block fills an integer table and then a string table
 * the same way ConfigManager does, and methods reach their patterns, keys and defaults through
 * strings[numbers[i]]. The constructor reads ConfigManager from the plugin once, so the plugin's
 * ConfigManager must exist by then. Message lookups also need loadConfigs to have run.
 */
package jn.willfrydev.xpickup.managers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.XPickup;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class MessageManager {

    private final XPickup plugin;
    private final ConfigManager configManager;
    /**
     * Compiled from strings[numbers[0]]. This instance initializer runs during construction, after
     * the static block has already filled the table.
     */
    private final Pattern hexPattern = Pattern.compile(strings[numbers[0]]);

    // Integer constants used as indices into the string table and as plain values.
    private static int[] numbers;

    /**
     * Must run before initStrings, which sizes and indexes the string table with these values.
     */
    private static void initNumbers() {
        numbers = new int[18];
        numbers[0] = (0xC5 ^ 0x9A) & ~(0x7B ^ 0x24);
        numbers[1] = " ".length();
        numbers[2] = 0x16 ^ 0x36;
        numbers[3] = "  ".length();
        numbers[4] = 40 + 15 - -44 + 68;
        numbers[5] = "   ".length();
        numbers[6] = 0 ^ 4;
        numbers[7] = 0x87 ^ 0x82;
        numbers[8] = 43 + 117 - 58 + 36 ^ 35 + 73 - 57 + 121;
        numbers[9] = 0xB ^ 0xD;
        numbers[10] = 0x8D ^ 0x8A;
        numbers[11] = 91 + 17 - 66 + 147 ^ 170 + 131 - 153 + 33;
        numbers[12] = 0x54 ^ 0x5D;
        numbers[13] = 6 + 21 - -128 + 19 ^ 81 + 142 - 96 + 37;
        numbers[14] = 0x80 ^ 0x8B;
        numbers[15] = 0x9D ^ 0x98 ^ (0x66 ^ 0x4B);
        numbers[16] = 0xA ^ 0x6;
        numbers[17] = 0x85 ^ 0x88;
    }

    /**
     * Same scheme as in ConfigManager: hashes the passphrase, keeps the first numbers[11] bytes as
     * a DES key, decodes Base64 input in mode numbers[3] and returns null after printing any
     * failure.
     */
    private static String decryptDes(String s, String passphrase) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(passphrase.getBytes(StandardCharsets.UTF_8)), numbers[11]), "DES");
            final Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(numbers[3], key);
            return new String(decryptCipher
                    .doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the full digest as key material with the given algorithm names. Failures are printed
     * and yield null.
     */
    private static String decryptWithDigestKey(final String encoded, final String passphrase) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    /**
     * Base64-decodes the input, then XORs each character with the passphrase characters, cycling
     * through them by keyIndex modulo the passphrase length. Exceptions are not caught here.
     */
    private static String decryptXor(final String encoded, final String passphrase) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = passphrase.toCharArray();
        int keyIndex = numbers[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        for (int i = numbers[0]; isLess(i, length); ++i) {
            builder.append((char) (chars[i] ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if ("  ".length() > (0xD2 ^ 0xD6)) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    // Decrypted patterns, config keys and default texts, filled once when the class loads.
    private static String[] strings;

    /**
     * Sizes the table with numbers[17] and assigns decoded texts at the listed indices only.
     * Colorize, the title settings and the prefix key all read their entries from here.
     */
    private static void initStrings() {
        strings = new String[numbers[17]];
        strings[numbers[0]] = decryptWithDigestKey("", "");
        strings[numbers[1]] = decryptWithDigestKey("", "");
        strings[numbers[3]] = decryptDes("", "");
        strings[numbers[5]] = decryptDes("", "");
        strings[numbers[6]] = decryptXor("", "");
        strings[numbers[7]] = decryptWithDigestKey("", "");
        strings[numbers[9]] = decryptXor("", "");
        strings[numbers[10]] = decryptDes("", "");
        strings[numbers[11]] = decryptXor("", "");
        strings[numbers[12]] = decryptWithDigestKey("", "");
        strings[numbers[13]] = decryptDes("", "");
        strings[numbers[14]] = decryptXor("", "");
        strings[numbers[16]] = decryptDes("", "");
    }

    static {
        // initStrings indexes through numbers, so the integer table has to be filled first.
        initNumbers();
        initStrings();
    }

    /**
     * configManager is captured once, so replacing the plugin's ConfigManager later is not seen by
     * this instance.
     */
    public MessageManager(XPickup plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }

    /**
     * Builds the prefixed full-inventory text once and sends it through each channel enabled in
     * the config. The three flags are independent, so a player can receive chat, action bar and
     * title together, or none of them.
     */
    public void handleFullInventoryMessages(Player player) {
        final String message = getPrefixedMessage(strings[numbers[6]]);
        if (isNonZero(configManager.useChatForFullInv() ? 1 : 0)) {
            player.sendMessage(this.colorize(message));
        }
        if (isNonZero(configManager.useActionbarForFullInv() ? 1 : 0)) {
            // The action bar goes through the Spigot API, so the colorized string is wrapped in a
            // BungeeCord TextComponent.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(this.colorize(message)));
        }
        if (isNonZero(configManager.isTitleForFullInvEnabled() ? 1 : 0)) {
            this.sendFullInventoryTitle(player);
        }
    }

    /**
     * Reads title settings from a section of the main config and sends no title when the section
     * is missing. Title and subtitle fall back to table defaults, and the three Player.sendTitle
     * timings (fade-in, stay and fade-out ticks) fall back to entries in numbers.
     */
    private void sendFullInventoryTitle(Player player) {
        final ConfigurationSection configurationSection = plugin.getConfig().getConfigurationSection(strings[numbers[7]]);
        if (isNull(configurationSection)) {
            return;
        }
        player.sendTitle(this.colorize(configurationSection.getString(strings[numbers[9]], strings[numbers[10]])), this
                .colorize(configurationSection.getString(strings[numbers[11]], strings[numbers[12]])), configurationSection
                .getInt(strings[numbers[13]], numbers[13]), configurationSection
                .getInt(strings[numbers[14]], numbers[15]), configurationSection
                .getInt(strings[numbers[16]], numbers[13]));
    }

    /**
     * Colorizes the text exactly as given; callers that want the prefix use sendPrefixedMessage.
     */
    public void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(this.colorize(message));
    }

    /**
     * Sends each help line as its own message in list order; an empty list sends nothing.
     */
    public void sendHelpMessage(CommandSender sender) {
        final List<String> helpMessages = configManager.getHelpMessage();
        final Iterator<String> iterator = helpMessages.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            this.sendMessage(sender, iterator.next());
            "".length();
            if (-"   ".length() >= 0) {
                return;
            }
        }
    }

    /**
     * Concatenates the message stored under the prefix key with the one for key. Java string
     * concatenation never yields null, and missing keys come back as ConfigManager's fallback
     * text.
     */
    public String getPrefixedMessage(String key) {
        return this.getMessage(strings[numbers[5]]) + this.getMessage(key);
    }

    public void sendPrefixedMessage(CommandSender sender, String key) {
        this.sendMessage(sender, this.getPrefixedMessage(key));
    }

    /**
     * Returns the raw text, without colour codes translated and without the prefix.
     */
    public String getMessage(String key) {
        return configManager.getMessage(key);
    }

    /**
     * Null or empty input returns the entry at numbers[1]. Otherwise each hexPattern match is
     * replaced by strings[numbers[3]] followed by characters of capture group numbers[1] taken at
     * positions numbers[0], numbers[1], numbers[3], numbers[5], numbers[6] and numbers[7], with
     * the character of code numbers[4] between each pair. Alternate colour codes are translated
     * afterwards.
     */
    public String colorize(String text) {
        if (!isNotNull(text) || isNonZero(text.isEmpty() ? 1 : 0)) {
            return strings[numbers[1]];
        }
        final Matcher matcher = hexPattern.matcher(text);
        // Pads the capacity by numbers[2] because each replacement adds characters; the buffer
        // still grows if that is not enough.
        final StringBuffer buffer = new StringBuffer(text.length() + numbers[2]);
        while (isNonZero(matcher.find() ? 1 : 0)) {
            final String group = matcher.group(numbers[1]);
            // appendReplacement treats backslashes and dollar signs in the replacement string as
            // escapes and group references.
            matcher.appendReplacement(buffer, strings[numbers[3]] + group.charAt(numbers[0]) + (char) numbers[4] + group
                    .charAt(numbers[1]) + (char) numbers[4] + group
                    .charAt(numbers[3]) + (char) numbers[4] + group
                    .charAt(numbers[5]) + (char) numbers[4] + group
                    .charAt(numbers[6]) + (char) numbers[4] + group
                    .charAt(numbers[7]));
            "".length();
            "".length();
            if ((0xC6 ^ 0xAA ^ (0x4D ^ 0x24)) == 0) {
                return null;
            }
        }
        // Copies the text after the last match; without this call, anything following the final
        // hex tag would be lost.
        matcher.appendTail(buffer);
        "".length();
        // Runs after the hex rewrite, so codes produced by the replacements are translated
        // together with those already in the text.
        return ChatColor.translateAlternateColorCodes((char) numbers[8], buffer.toString());
    }

}
