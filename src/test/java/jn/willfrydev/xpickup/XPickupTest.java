package jn.willfrydev.xpickup;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class XPickupTest {

    // Loaded from its plugin.yml and enabled as the server does; the hidden strings stop onEnable
    // at MessageManager, after the instance and the API are set.
    @Test
    void enableSetsInstanceAndApi() throws Exception {
        StandInServer server = new StandInServer();
        JavaPlugin plugin = server.load(getClass().getClassLoader());
        // The server's enable step logs and swallows whatever onEnable throws, so the assertions
        // below catch a failed start, not this call.
        server.enable(plugin);
        assertSame(plugin, XPickup.getInstance());
        assertNotNull(XPickup.getInstance().getApi());
    }
}
