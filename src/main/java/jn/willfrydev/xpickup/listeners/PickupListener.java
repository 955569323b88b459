/*
 * Gives a player's block and mob drops straight to their inventory instead of leaving them on the
 * ground. Block breaks and entity deaths both pass through shouldAutoPickup, and then into
 * giveItems, which can charge a per-stack fee through Vault, adds the stacks to the inventory and
 * drops whatever does not fit. The joins handler resets each player's entry in the plugin's shared
 * disabled-UUID set to the configured default. Text and flag values come from two static tables
 * that are filled once at class load, and every handler reads them by index.
 */
package jn.willfrydev.xpickup.listeners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xpickup.XPickup;
import jn.willfrydev.xpickup.managers.ConfigManager;
import jn.willfrydev.xpickup.managers.MessageManager;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PickupListener implements Listener {

    private final XPickup plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;

    // Decoded string table and index constants, filled once at class load
    private static String[] strings;
    private static int[] numbers;

    static {
        // setInts must run first, because setStrings takes its array length from numbers[13],
        // indexes with numbers entries, and its decoders read numbers[0], numbers[2] and
        // numbers[8].
        setInts();
        setStrings();
    }

    public PickupListener(XPickup plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.messageManager = plugin.getMessageManager();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // The callback changes the event's drop flag only after handleBlockBreak has confirmed
        // that pickup applies and there are drops, so vanilla drops are left alone whenever items
        // are not redirected.
        handleBlockBreak(event.getPlayer(), event.getBlock(), () -> event.setDropItems(!isZero(numbers[0])));
    }

    public void handleBlockBreak(Player player, Block block, Runnable actionOnSuccess) {
        if (isZero(shouldAutoPickup(player) ? 1 : 0)) return;
        // Passing the main-hand item makes Bukkit compute the drops as if broken with that tool,
        // so tool enchantments shape what the player receives.
        Collection<ItemStack> drops = block.getDrops(player.getInventory().getItemInMainHand());
        if (isNonZero(drops.isEmpty() ? 1 : 0)) return;

        // The callback runs before giveItems, so the event's drop setting is already changed
        // before any stack is handed over or dropped as leftover.
        actionOnSuccess.run();
        giveItems(player, drops, block.getLocation());
    }

    private boolean giveItems(Player player, Collection<ItemStack> itemsToGive, Location dropLocation) {
        // A null or empty collection exits before the fee check, so no message is sent and no
        // withdrawal happens.
        if (isNull(itemsToGive) || isNonZero(itemsToGive.isEmpty() ? 1 : 0)) return !isZero(numbers[0]);

        if (isNonZero(configManager.isVaultEnabled() ? 1 : 0) && isNotNull(plugin.getEconomy())) {
            Economy economy = plugin.getEconomy();
            double costPerItem = configManager.getVaultCostPerItem();
            // The fee counts stacks, not item amounts: three stacks at 0.5 each cost 1.5, whether
            // each stack holds 1 item or 64.
            double totalCost = costPerItem * itemsToGive.size();

            // compareDoubles yields -1 for NaN as well as for negatives, so a zero, negative or
            // NaN total skips charging entirely.
            if (isPositive(compareDoubles(totalCost, 0))) {
                if (isZero(economy.has(player, totalCost) ? 1 : 0)) {
                    // strings[numbers[1]] serves as the format pattern for the cost, and the
                    // result replaces the strings[numbers[3]] placeholder in the prefixed message.
                    String costStr = String.format(strings[numbers[1]], totalCost);
                    String prefixedMessage = messageManager.getPrefixedMessage(strings[numbers[2]]).replace(strings[numbers[3]], costStr);
                    player.sendMessage(messageManager.colorize(prefixedMessage));

                    // When the player cannot pay, every stack is dropped at the source location
                    // instead, so nothing is lost and no money is taken.
                    for (ItemStack item : itemsToGive) {
                        player.getWorld().dropItemNaturally(dropLocation, item);
                    }

                    return !isZero(numbers[0]);
                }
                economy.withdrawPlayer(player, totalCost);
            }
        }

        // addItem returns a map of the stacks that did not fit, keyed by their position in the
        // passed array; toArray grows the array as needed whatever its starting size.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(itemsToGive.toArray(new ItemStack[numbers[0]]));
        // Pickup counts as a success when fewer leftover entries come back than stacks went in:
        // giving 4 stacks with 1 leftover gives 4 > 1, so numbers[1] != 0 (true) is chosen.
        boolean itemsWereAdded = greaterThan(itemsToGive.size(), leftover.size()) ? numbers[1] != 0 : numbers[0] != 0;

        if (isNonZero(itemsWereAdded ? 1 : 0)) {
            playEffects(player);
        }

        // Stacks that did not fit are dropped at the source location, and the full-inventory
        // message handling runs once per call, not once per stack.
        if (isZero(leftover.isEmpty() ? 1 : 0)) {
            for (ItemStack item : leftover.values()) {
                player.getWorld().dropItemNaturally(dropLocation, item);
            }
            messageManager.handleFullInventoryMessages(player);
        }
        return itemsWereAdded;
    }

    private void playEffects(Player player) {
        if (isNonZero(configManager.isSoundEnabled() ? 1 : 0)) {
            try {
                // Config names are uppercased before enum lookup, so lowercase names in the config
                // still match; an unknown name throws IllegalArgumentException, which is logged
                // and only skips that effect.
                Sound sound = Sound.valueOf(configManager.getSoundName().toUpperCase());
                player.playSound(player.getLocation(), sound, configManager.getSoundVolume(), configManager.getSoundPitch());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning(strings[numbers[7]] + configManager.getSoundName() + strings[numbers[8]]);
            }
        }
        if (isNonZero(configManager.isParticlesEnabled() ? 1 : 0)) {
            try {
                Particle particle = Particle.valueOf(configManager.getParticleName().toUpperCase());
                // The particles appear one block above the player's feet, with a 0.3 spread on
                // each axis and an extra value of 0.
                player.spawnParticle(particle, player.getLocation().add(0, 1, 0), configManager.getParticleCount(), 0.3, 0.3, 0.3, 0);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning(strings[numbers[9]] + configManager.getParticleName() + strings[numbers[10]]);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        // Deaths without a player killer keep their normal drops.
        if (isNull(event.getEntity().getKiller())) return;

        Player killer = event.getEntity().getKiller();
        if (isZero(shouldAutoPickup(killer) ? 1 : 0)) return;

        Location deathLocation = event.getEntity().getLocation();
        // The drops are copied before the event list is cleared, because clearing the live list
        // would also empty a list that was merely referenced.
        Collection<ItemStack> drops = new ArrayList<>(event.getDrops());
        event.getDrops().clear();

        // The delivery runs two ticks later, using the copied drops and the saved location, so the
        // entity itself is not needed when the task runs.
        new BukkitRunnable() {
            @Override
            public void run() {
                giveItems(killer, drops, deathLocation);
            }
        }.runTaskLater(plugin, 2L);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (isNonZero(player.hasPermission(strings[numbers[0]]) ? 1 : 0) && isNonZero(plugin.isUpdateAvailable() ? 1 : 0)) {
            // The update notice waits 40 ticks, about two seconds at the standard 20 ticks per
            // second, and clicking it opens the link in strings[numbers[12]].
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                TextComponent message = new TextComponent(messageManager.getPrefixedMessage(strings[numbers[11]]));
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, strings[numbers[12]]));
                player.spigot().sendMessage(message);
            }, 40L);
        }
        // Every join resets the player's entry in the shared disabled set to the configured
        // default, so a toggle made earlier does not survive a rejoin.
        if (isNonZero(configManager.isAutoPickupOnByDefault() ? 1 : 0)) {
            plugin.getAutoPickupDisabled().remove(player.getUniqueId());
        } else {
            plugin.getAutoPickupDisabled().add(player.getUniqueId());
        }
    }

    /**
     * The checks run in order: the disabled set, then the permission in strings[numbers[4]], then
     * the game mode, then the world rules. Each rejecting branch returns the numbers[0] flag. Only
     * the survival or adventure path that passes the world rules returns numbers[1] != 0, which is
     * true.
     */
    private boolean shouldAutoPickup(Player player) {
        if (isNonZero(plugin.getAutoPickupDisabled().contains(player.getUniqueId()) ? 1 : 0)) return numbers[0] != 0;
        if (isZero(player.hasPermission(strings[numbers[4]]) ? 1 : 0)) return numbers[0] != 0;
        if (!same(player.getGameMode(), GameMode.CREATIVE) && notSame(player.getGameMode(), GameMode.SPECTATOR)) {
            if (isNonZero(configManager.isWorldControlEnabled() ? 1 : 0)) {
                String currentWorld = player.getWorld().getName();
                List<String> configWorlds = configManager.getWorldsList();
                String controlMode = configManager.getWorldsControlMode();
                // A control mode equal to strings[numbers[5]] allows only the listed worlds, and
                // one equal to strings[numbers[6]] blocks the listed worlds; any other mode value
                // applies no world restriction.
                if (isNonZero(strings[numbers[5]].equals(controlMode) ? 1 : 0)) {
                    if (isZero(configWorlds.contains(currentWorld) ? 1 : 0)) return numbers[0] != 0;
                } else if (isNonZero(strings[numbers[6]].equals(controlMode) ? 1 : 0)) {
                    if (isNonZero(configWorlds.contains(currentWorld) ? 1 : 0)) return numbers[0] != 0;
                }
            }
            return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * Public entry point for callers outside this listener; it adds the shouldAutoPickup gate
     * before giveItems and returns whether any stack went into the inventory.
     */
    public boolean handleItemCollection(Player player, Collection<ItemStack> itemsToGive, Location dropLocation) {
        if (isZero(shouldAutoPickup(player) ? 1 : 0) || isNull(itemsToGive) || isNonZero(itemsToGive.isEmpty() ? 1 : 0)) {
            return numbers[0] != 0;
        }
        return giveItems(player, itemsToGive, dropLocation);
    }

    /**
     * numbers[1], numbers[2] and numbers[3] come from string lengths and equal 1, 2 and 3.
     * numbers[13] sizes the string table, so it must exceed every index setStrings assigns.
     */
    private static void setInts() {
        numbers = new int[14];
        numbers[0] = (0xb9 ^ 0x9f) & ~(0x61 ^ 0x47);
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 92 + 139 - 115 + 27 ^ 39 + 127 - 58 + 31;
        numbers[5] = 0xed ^ 0x9a ^ (0x47 ^ 0x35);
        numbers[6] = 0x4b ^ 0x54 ^ (0xa3 ^ 0xba);
        numbers[7] = 0x20 ^ 0x27;
        numbers[8] = 0xb6 ^ 0xb0 ^ (0x3f ^ 0x31);
        numbers[9] = 0x48 ^ 0x41;
        numbers[10] = 0x1c ^ 0x77 ^ (0x2c ^ 0x4d);
        numbers[11] = 0xbb ^ 0xb7 ^ (0x22 ^ 0x25);
        numbers[12] = 0xf ^ 0x40 ^ (0x38 ^ 0x7b);
        numbers[13] = 8 ^ 5;
    }

    /**
     * Each entry is decoded by one of three decoders, and a decoder that fails stores null in its
     * slot.
     */
    private static void setStrings() {
        strings = new String[numbers[13]];
        strings[numbers[0]] = decdes("", "");
        strings[numbers[1]] = decryptCipher("", "");
        strings[numbers[2]] = decxorcipher("", "");
        strings[numbers[3]] = decryptCipher("", "");
        strings[numbers[4]] = decxorcipher("", "");
        strings[numbers[5]] = decdes("", "");
        strings[numbers[6]] = decryptCipher("", "");
        strings[numbers[7]] = decdes("", "");
        strings[numbers[8]] = decxorcipher("", "");
        strings[numbers[9]] = decdes("", "");
        strings[numbers[10]] = decdes("", "");
        strings[numbers[11]] = decxorcipher("", "");
        strings[numbers[12]] = decryptCipher("", "");
    }

    /**
     * The input is Base64-decoded, and then each character is XORed with the key character at i %
     * key length, so a short key repeats across the whole text.
     */
    private static String decxorcipher(String s, String k) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = k.toCharArray();
        int i = numbers[0];
        char[] charArray2 = s.toCharArray();
        int length = charArray2.length;
        int j = numbers[0];
        while (lessThan(j, length)) {
            char c = charArray2[j];
            stringBuilder.append((char) (c ^ charArray[i % charArray.length]));
            i++;
            j++;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decdes(String encrypted, String key) {
        try {
            // The key is a digest of the key string, cut with Arrays.copyOf to numbers[8] bytes
            // before being wrapped as a DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher is set to decrypt.
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works the same way as decdes, but the full digest is used as the key, and the key algorithm
     * and transformation come from the given names.
     */
    private static String decryptCipher(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reference comparison, which game-mode checks can use because enum constants are singletons.
     */
    private static boolean same(Object left, Object right) {
        return left == right;
    }

    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean notSame(Object left, Object right) {
        return left != right;
    }

    private static int compareDoubles(double left, double right) {
        // NaN on either side compares neither greater nor equal, so it falls through to -1.
        return left > right ? 1 : (left == right ? 0 : -1);
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean greaterThan(int left, int right) {
        return left > right;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
