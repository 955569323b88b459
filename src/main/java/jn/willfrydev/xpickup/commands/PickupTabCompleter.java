/*
 * Offers tab completion for the pickup command's first argument. It takes the fixed subcommand
 * list, keeps the entries that start with what was typed, then hides two of them from senders
 * lacking the matching permission. The list and the permission names are decoded once at class
 * load into the strings array, indexed through the numbers array.
 */
package jn.willfrydev.xpickup.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public class PickupTabCompleter implements TabCompleter {
   /**
    * Built last in the static block from three decoded strings; it is a fixed-size Arrays.asList
    * view and is only read, since matches are copied into a separate list.
    */
   private static final List<String> SUB_COMMANDS;
   private static int[] numbers;
   private static String[] strings;

   public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias,
                                     final String[] args) {
      // numbers[0] is 1, so suggestions appear only while the first argument is typed.
      if (isEqual(args.length, numbers[0])) {
         List<String> completions = new ArrayList<>();
         // Adds each SUB_COMMANDS entry that starts with the typed text, ignoring case; empty text
         // matches all of them. numbers[1] is 0, because both XOR pairs equal 0x22 and x & ~x is
         // 0.
         StringUtil.copyPartialMatches(args[numbers[1]], SUB_COMMANDS, completions);
         "".length();
         // Hides the entry equal to strings[2] from senders lacking the permission at strings[3];
         // result is 1 to remove the entry and 0 to keep it, which result & 1 turns into the
         // predicate's answer.
         completions.removeIf((entry) -> {
            int result;
            if (isNotZero(entry.equalsIgnoreCase(strings[numbers[2]]) ? 1 : 0)
                    && isZero(sender.hasPermission(strings[numbers[3]]) ? 1 : 0)) {
               result = numbers[0];
               "".length();
               if (-" ".length() > 0) {
                  return ((90 + 201 - 202 + 128 ^ 58 + 18 - -22 + 42)
                          & (0xb6 ^ 0xbc ^ (0x11 ^ 0x4e) ^ -" ".length()) & 1) != 0;
               }
            } else {
               result = numbers[1];
            }

            return (result & 1) != 0;
         });
         "".length();
         // Same pattern with the roles shifted: the entry equal to strings[0] is hidden from
         // senders lacking the permission at strings[1].
         completions.removeIf((entry) -> {
            int result;
            if (isNotZero(entry.equalsIgnoreCase(strings[numbers[1]]) ? 1 : 0)
                    && isZero(sender.hasPermission(strings[numbers[0]]) ? 1 : 0)) {
               result = numbers[0];
               "".length();
               if (-"   ".length() >= 0) {
                  return ((0x65 ^ 0x56) & ~(0xf1 ^ 0xc2) & 1) != 0;
               }
            } else {
               result = numbers[1];
            }

            return (result & 1) != 0;
         });
         "".length();
         return completions;
      } else {
         // Any other argument count returns a new empty list, so nothing is suggested; a null
         // return would make Bukkit fall back to player names.
         return new ArrayList<>();
      }
   }

   /**
    * Runs before initStrings, which sizes and indexes its array from these values; numbers[0],
    * numbers[2] and numbers[3] are 1, 2 and 3, taken from string lengths.
    */
   private static void initNumbers() {
      numbers = new int[9];
      numbers[0] = " ".length();
      numbers[1] = (0x4d ^ 0x6f) & ~(0xa0 ^ 0x82);
      numbers[2] = "  ".length();
      numbers[3] = "   ".length();
      numbers[4] = 0x57 ^ 0x11 ^ (0xd ^ 0x4f);
      numbers[5] = 0x39 ^ 0x3c;
      numbers[6] = 5 ^ 8 ^ (8 ^ 3);
      numbers[7] = 88 + 129 - 124 + 52 ^ 107 + 136 - 186 + 93;
      numbers[8] = 2 ^ 0x3a ^ (0x56 ^ 0x66);
   }

   // Decrypts Base64 text with DES, using the first bytes of the key's digest.
   private static String decodeDes(String text, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
                 Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                         numbers[8]),
                 "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // numbers[2] is 2, Cipher.DECRYPT_MODE.
         cipher.init(numbers[2], keySpec);
         return new String(
                 cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                 StandardCharsets.UTF_8);
      } catch (Exception e) {
         // A failed decode leaves null in that slot; if the slot feeds SUB_COMMANDS, that list
         // holds a null entry.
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
         cipher.init(numbers[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                 StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Decodes Base64 text and XORs each character with the repeating key.
   private static String decodeXor(String text, String key) {
      text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // Both counters start at 0, and keyIndex modulo the key length cycles through the key chars.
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
         if (" ".length() <= 0) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   private static void initStrings() {
      // The slots at numbers[4], numbers[5] and numbers[6] become SUB_COMMANDS; slots 0 to 3 are
      // the names and permissions checked by the two filters.
      strings = new String[numbers[7]];
      strings[numbers[1]] = decodeDes("", "");
      strings[numbers[0]] = decodeCipher("", "");
      strings[numbers[2]] = decodeDes("", "");
      strings[numbers[3]] = decodeXor("", "");
      strings[numbers[4]] = decodeDes("", "");
      strings[numbers[5]] = decodeCipher("", "");
      strings[numbers[6]] = decodeCipher("", "");
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   private static boolean isNotZero(int value) {
      return value != 0;
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   static {
      // Order matters: numbers first, then strings, and SUB_COMMANDS last, because it reads from
      // strings.
      initNumbers();
      initStrings();
      SUB_COMMANDS = Arrays.asList(strings[numbers[4]], strings[numbers[5]], strings[numbers[6]]);
   }
}
