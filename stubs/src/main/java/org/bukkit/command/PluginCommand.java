// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.command;

// A command that a plugin declares in its plugin.yml; the stand-in server dispatches no commands.
public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
