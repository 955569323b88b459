// Stand-in for the game server: it loads one plugin jar, enables it, then disables it as on stop.
// No player joins, no event fires, no command is dispatched and no plugin registers a service.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler, CommandSender {

    private static final Logger LOGGER = Logger.getLogger("Server");

    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public StandInServer() {
        // Each new server replaces the static one that Bukkit returns.
        Bukkit.setServer(this);
    }

    // Usage: java -jar stubs.jar <plugin jar>
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer();
        URL jar = new File(args[0]).toURI().toURL();
        JavaPlugin plugin = server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
        server.enable(plugin);
        LOGGER.info("Stopping the server");
        server.disable(plugin);
        // Drops tasks that have not run yet and interrupts a running one, so work that onEnable
        // schedules may never run.
        server.executor.shutdownNow();
    }

    // Reads the plugin.yml that the class loader holds and creates its main class.
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        LOGGER.info("Loading " + fullName(description));
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void enable(JavaPlugin plugin) {
        call("enabling", plugin, plugin::onEnable);
    }

    public void disable(JavaPlugin plugin) {
        call("disabling", plugin, plugin::onDisable);
    }

    private static void call(String action, JavaPlugin plugin, Runnable step) {
        String name = fullName(plugin.getDescription());
        LOGGER.info(Character.toUpperCase(action.charAt(0)) + action.substring(1) + " " + name);
        try {
            step.run();
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Error occurred while " + action + " " + name, t);
        }
    }

    private static String fullName(PluginDescriptionFile description) {
        return description.getName() + " v" + description.getVersion();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public CommandSender getConsoleSender() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.of();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // no event fires on this server
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return null;
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Shares the one executor thread with delayed tasks, so asynchronous tasks run one at a
        // time, unlike Bukkit's pool.
        executor.execute(task);
    }

    @Override
    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        // Counts a tick as 50 ms and runs the task on that background thread, not on a main game
        // thread as Bukkit does.
        executor.schedule(task, delayTicks * 50, TimeUnit.MILLISECONDS);
    }

    // The console.
    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
