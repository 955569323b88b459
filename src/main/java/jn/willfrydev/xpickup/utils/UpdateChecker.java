/*
 * Checks in the background whether a newer build of the plugin is published, by comparing a remote
 * version string with the version in the plugin descriptor. When the class loads, a static
 * initializer fills a shared string table by running each entry through one of three helpers,
 * which Base64-decode text and then either run a cipher over it or XOR it with a key. check()
 * builds a URL from table entries and the project slug, sends an HTTP request, joins the response
 * lines into one string and cuts out the text between two delimiter entries. If that text differs
 * from the current version, it sets the plugin's update flag and logs the result.
 */
package jn.willfrydev.xpickup.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.XPickup;

import org.bukkit.Bukkit;

public class UpdateChecker {

    /**
     * Supplies the scheduler owner, the logger, the descriptor version and the update flag that
     * check() sets.
     */
    private final XPickup plugin;

    private final String projectSlug;
    /**
     * Read once in the constructor and compared by exact string equality, so "1.0" and "1.0.0"
     * count as different versions.
     */
    private final String currentVersion;

    public UpdateChecker(XPickup plugin, String projectSlug) {
        this.plugin = plugin;
        this.projectSlug = projectSlug;
        this.currentVersion = plugin.getDescription().getVersion();
    }
    /**
     * Hashes the key, keeps the first 8 digest bytes as the DES key, Base64-decodes the input and
     * decrypts it. Any exception is printed and null is returned, so a table entry can be null.
     */
    private static String decryptDes(String input, String key) {
        try {
            // 1. Hashear la clave
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));

            // 2. Tomar solo los primeros 8 bytes (DES utiliza 64 bits = 8 bytes)
            byte[] desKey = Arrays.copyOf(keyBytes, 8);
            SecretKeySpec secretKey = new SecretKeySpec(desKey, "DES");

            // 3. Inicializar cifrado DES en modo de desencriptado
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // 4. Descodificar Base64 antes de desencriptar
            byte[] cipherBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));

            // 5. Desencriptar
            byte[] plainTextBytes = cipher.doFinal(cipherBytes);

            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptDes, this passes the whole digest to SecretKeySpec without trimming it, so the
     * cipher must accept a key of exactly the digest's length.
     */
    private static String decryptWithDigestKey(String encryptedText, String key) {
        try {
            // 1. Hashear la clave
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));

            // 2. Construir la especificación de la clave
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "");

            // 3. Inicializar el cifrador en modo DESENCRIPTADO
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // 4. Decodificar Base64 antes de desencriptar
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));

            // 5. Desencriptar el texto
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            // 6. Convertir de bytes a String
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has no try/catch, so malformed Base64 throws IllegalArgumentException out of the static
     * initializer.
     */
    private static String decodeXorBase64(String data, String key) {
// Decodificar la cadena Base64
        String decodedData = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

// Desencriptar XOR
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;

        for (char c : decodedData.toCharArray()) {
            // The key repeats by index modulo its length; with key "ab", characters 0, 2 and 4 are
            // XORed with 'a' and 1 and 3 with 'b'.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

// Devolver el resultado
        return result.toString();
    }

    public void check() {
        // Runs off the server thread, so the network call never stalls a tick; logging and
        // setUpdateAvailable therefore run on the async thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                URL url = new URL(
                        strings[0] + projectSlug + strings[1]
                );
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(strings[2]);
                connection.setRequestProperty(strings[3], strings[4]);

                // Any status other than 200 logs the code, closes the connection and ends the task
                // without changing the update flag.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    plugin.getLogger().warning(strings[5] + connection.getResponseCode() + strings[6]);
                    connection.disconnect();
                    return;
                }

                // InputStreamReader without a charset decodes with the platform default.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String inputLine;

                try {
                    while ((inputLine = reader.readLine()) != null) {
                        // readLine drops line terminators, so lines are joined with nothing
                        // between them.
                        response.append(inputLine);
                    }
                } finally {
                    reader.close();
                    connection.disconnect();
                }

                String data = response.toString();
                // String.split treats both delimiters as regular expressions; with delimiters "A"
                // and "B", the body "xA2.1Bz" yields "2.1". If the first delimiter is missing,
                // index 1 throws ArrayIndexOutOfBoundsException and the catch below handles it.
                String latestVersion = data.split(strings[7])[1].split(strings[8])[0];

                if (!currentVersion.equals(latestVersion)) {
                    // The flag is only ever set to true here; an equal version leaves any earlier
                    // value in place.
                    plugin.setUpdateAvailable(true); // Marcar la actualización como disponible
                    plugin.getLogger().info(strings[9] + latestVersion);
                    plugin.getLogger().info(strings[10] + projectSlug);
                } else {
                    plugin.getLogger().info(strings[11]);
                }

            } catch (Exception e) {
                // Covers network errors, parse failures and null table entries alike, logging only
                // one fixed message.
                plugin.getLogger().warning(strings[12]);
            }
        });
    }

    /**
     * Shared by all instances and filled during class initialization, so it is ready before any
     * constructor or check() call.
     */
    private static String[] strings;

    static {
        initStrings();
    }

    private static void initStrings() {
        // Holds 13 slots, indices 0 to 12, and check() reads each slot once.
        strings = new String[13];
        strings[0] = decryptWithDigestKey("", "");
        strings[1] = decodeXorBase64("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decodeXorBase64("", "");
        strings[8] = decodeXorBase64("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decodeXorBase64("", "");
        strings[11] = decodeXorBase64("", "");
        strings[12] = decryptWithDigestKey("", "");
    }


}
