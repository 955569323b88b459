/*
 * Runs the pickup command: with no arguments a player toggles their own auto-pickup, and with
 * arguments the first one picks a subcommand, either toggle, a permission-gated config reload, or
 * the help text. All message texts, permission nodes and subcommand names come from the strings
 * array, indexed through the numbers array; both arrays are filled once by the static initializer.
 * Toggling changes the plugin's set of player UUIDs, and replies go through the MessageManager.
 * Every path returns true.
 */
package jn.willfrydev.xpickup.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.XPickup;
import jn.willfrydev.xpickup.managers.ConfigManager;
import jn.willfrydev.xpickup.managers.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PickupCommand implements CommandExecutor {
   /**
    * Filled once at class load; each runtime message, permission node and subcommand name is read
    * as strings[numbers[k]], so the two arrays must stay aligned with initNumbers and initStrings.
    */
   private static String[] strings;
   private static int[] numbers;
   private final XPickup plugin;
   private final ConfigManager configManager;
   private final MessageManager messageManager;

   /**
    * Managers are fetched once here, so they must already exist on the plugin when this executor
    * is built.
    */
   public PickupCommand(XPickup plugin) {
      this.plugin = plugin;
      this.configManager = plugin.getConfigManager();
      this.messageManager = plugin.getMessageManager();
   }

   public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
      // With no arguments only a Player can toggle; any other sender, such as the console, gets
      // the help text because togglePickup needs a Player.
      if (isZero(args.length)) {
         if (isNotZero(sender instanceof Player ? 1 : 0)) {
            this.togglePickup((Player) sender);
            "".length();
            if ("   ".length() < 0) {
               return ((176 + 49 - 201 + 158 ^ 2 + 50 - -91 + 16) & (0x1a ^ 0x4b ^ (0x3e ^ 0x46) ^ -" ".length())
                       & 1) != 0;
            }
         } else {
            this.messageManager.sendHelpMessage(sender);
         }
         // numbers[0] is 1, so this returns true and Bukkit does not print the command's usage
         // line; every other exit returns the same value.
         return numbers[0] != 0;
      }

      // Only the first argument is read, and any extra ones are ignored. numbers[1] is 0, because
      // both XOR pairs equal 0x1d and x & ~x is 0. Lowercasing makes subcommand matching
      // case-insensitive.
      String subCommand = args[numbers[1]].toLowerCase();
      // numbers[2] is -1, which the second switch has no case for, so an unmatched subcommand ends
      // in the help message.
      int choice = numbers[2];

      // The hash only narrows the candidates; each case still checks equals, because different
      // strings can share a hash code.
      switch (subCommand.hashCode()) {
         case -934641255:
            if (isNotZero(subCommand.equals(strings[numbers[0]]) ? 1 : 0)) {
               // Choice 1 (numbers[0]) selects the reload branch below.
               choice = numbers[0];
               "".length();
               if (-" ".length() != -" ".length()) {
                  return ((0x2e ^ 0x26 ^ (0x2e ^ 0x14))
                          & (32 + 53 - 54 + 99 ^ 109 + 35 - 139 + 171 ^ -" ".length()) & 1) != 0;
               }
            }
            break;
         case -868304044:
            if (isNotZero(subCommand.equals(strings[numbers[1]]) ? 1 : 0)) {
               // Choice 0 (numbers[1]) selects the toggle branch below.
               choice = numbers[1];
               "".length();
               if (-(0x11 ^ 0x15) > 0) {
                  return ((0xd ^ 0xa) & ~(0x35 ^ 0x32) & 1) != 0;
               }
            }
            break;
         case 3198785:
            if (isNotZero(subCommand.equals(strings[numbers[3]]) ? 1 : 0)) {
               // numbers[3] is 2, and no case handles 2, so this subcommand also reaches the help
               // message.
               choice = numbers[3];
            }
            break;
         default:
            break;
      }

      switch (choice) {
         case 0: {
            // A non-player asking to toggle gets the message at strings[3] (numbers[4] is 3) and
            // nothing changes.
            if (isZero(sender instanceof Player ? 1 : 0)) {
               this.messageManager.sendPrefixedMessage(sender, strings[numbers[4]]);
               return numbers[0] != 0;
            }
            this.togglePickup((Player) sender);
            "".length();
            if ("   ".length() < "   ".length()) {
               return ((0x43 ^ 0x60 ^ (0xe7 ^ 0x9e)) & (0x69 ^ 1 ^ (0x2c ^ 0x1e) ^ -" ".length()) & 1) != 0;
            }
            break;
         }
         case 1: {
            // Reloading needs the permission at strings[numbers[5]]; without it the sender only
            // gets strings[numbers[6]].
            if (isZero(sender.hasPermission(strings[numbers[5]]) ? 1 : 0)) {
               this.messageManager.sendPrefixedMessage(sender, strings[numbers[6]]);
               return numbers[0] != 0;
            }
            // The reload runs before the confirmation is sent, so the confirmation goes out only
            // if loadConfigs returns without throwing.
            this.configManager.loadConfigs();
            this.messageManager.sendPrefixedMessage(sender, strings[numbers[7]]);
            "".length();
            if (((0x75 ^ 0x63) & ~(0x9d ^ 0x8b)) != 0) {
               return ((6 ^ 0x2b) & ~(6 ^ 0x2b) & 1) != 0;
            }
            break;
         }
         default:
            this.messageManager.sendHelpMessage(sender);
            break;
      }

      return numbers[0] != 0;
   }

   /**
    * Presence of the player's UUID in the set marks auto-pickup as off. Removing or adding keeps
    * at most one entry per player, and each direction sends its own message: strings[numbers[10]]
    * when the UUID is removed, strings[numbers[11]] when it is added.
    */
   private void togglePickup(Player player) {
      // Without the permission at strings[numbers[8]] the player gets strings[numbers[9]] and the
      // set is left unchanged.
      if (isZero(player.hasPermission(strings[numbers[8]]) ? 1 : 0)) {
         this.messageManager.sendPrefixedMessage(player, strings[numbers[9]]);
         return;
      }
      Set<UUID> disabled = this.plugin.getAutoPickupDisabled();
      UUID uuid = player.getUniqueId();
      if (isNotZero(disabled.contains(uuid) ? 1 : 0)) {
         disabled.remove(uuid);
         "".length();
         this.messageManager.sendPrefixedMessage(player, strings[numbers[10]]);
         "".length();
         if ("   ".length() < -" ".length()) {
            return;
         }
      } else {
         disabled.add(uuid);
         "".length();
         this.messageManager.sendPrefixedMessage(player, strings[numbers[11]]);
      }
   }

   /**
    * Must run before initStrings, because the decoders read numbers[3] and numbers[9] and every
    * slot index comes from here. numbers[0], numbers[3] and numbers[4] are simply 1, 2 and 3,
    * taken from string lengths.
    */
   private static void initNumbers() {
      numbers = new int[13];
      numbers[0] = " ".length();
      numbers[1] = (0xaf ^ 0xb2) & ~(0x40 ^ 0x5d);
      numbers[2] = -" ".length();
      numbers[3] = "  ".length();
      numbers[4] = "   ".length();
      numbers[5] = 0xad ^ 0xa7 ^ (6 ^ 8);
      numbers[6] = 0x32 ^ 0x3c ^ (0x14 ^ 0x1f);
      numbers[7] = 113 + 171 - 189 + 94 ^ 39 + 18 - -47 + 83;
      numbers[8] = 0xc6 ^ 0xc1;
      numbers[9] = 43 + 48 - 38 + 109 ^ 145 + 97 - 82 + 10;
      numbers[10] = 0x4f ^ 0x31 ^ (0xe4 ^ 0x93);
      numbers[11] = 0x61 ^ 0x6b;
      numbers[12] = 6 ^ 0xd;
   }

   // Decrypts Base64 text with DES, using the first bytes of the key's digest.
   private static String decodeDes(String text, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                 .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[9]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // numbers[3] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
         cipher.init(numbers[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                 StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any failure, from the digest lookup to padding, is printed and becomes null, so that
         // strings slot holds null instead of stopping class initialization.
         e.printStackTrace();
         return null;
      }
   }

   // Decrypts Base64 text with a cipher keyed by the key's full digest.
   private static String decodeCipher(String text, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
                 MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // Uses the same decrypt mode (2) as decodeDes.
         cipher.init(numbers[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                 StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Decodes Base64 text and XORs each character with the repeating key.
   private static String decodeXor(String text, String key) {
      // The Base64 bytes are read back as UTF-8 first, so the XOR works on chars, not raw bytes.
      text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // keyIndex and i both start at 0, and the modulo cycles the key; with a 3-char key, text
      // positions 0, 1, 2 and 3 use key chars 0, 1, 2 and 0.
      int keyIndex = numbers[1];
      char[] chars = text.toCharArray();
      int length = chars.length;
      int i = numbers[1];

      while (isLess(i, length)) {
         char current = chars[i];
         result.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++i;
         "".length();
         if ((0x5e ^ 0x5a) <= ((0x1c ^ 0x39) & ~(0x42 ^ 0x67))) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   /**
    * The slot order here fixes what each strings[numbers[k]] lookup in onCommand and togglePickup
    * refers to.
    */
   private static void initStrings() {
      strings = new String[numbers[12]];
      strings[numbers[1]] = decodeDes("", "");
      strings[numbers[0]] = decodeXor("", "");
      strings[numbers[3]] = decodeXor("", "");
      strings[numbers[4]] = decodeXor("", "");
      strings[numbers[5]] = decodeXor("", "");
      strings[numbers[6]] = decodeCipher("", "");
      strings[numbers[7]] = decodeCipher("", "");
      strings[numbers[8]] = decodeDes("", "");
      strings[numbers[9]] = decodeXor("", "");
      strings[numbers[10]] = decodeCipher("", "");
      strings[numbers[11]] = decodeXor("", "");
   }

   /**
    * The helpers take ints, so callers first turn each boolean into 1 or 0.
    */
   private static boolean isNotZero(int value) {
      return value != 0;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   static {
      // initNumbers has to come first, because initStrings sizes and indexes its array from
      // numbers.
      initNumbers();
      initStrings();
   }
}
