// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {

    UUID getUniqueId();

    World getWorld();

    GameMode getGameMode();

    PlayerInventory getInventory();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count,
                       double offsetX, double offsetY, double offsetZ, double extra);

    Spigot spigot();

    /**
     * An interface here; in the Spigot API, Spigot is a nested class whose default methods throw.
     */
    interface Spigot {

        void sendMessage(BaseComponent... components);

        void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}
