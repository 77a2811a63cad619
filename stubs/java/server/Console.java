/*
 * Stand-in for the game server and its console. In the working folder it loads the plugins in
 * plugins/*.jar, enables them, then plays the server's part for each line read from standard
 * input until "stop" or the end of input. Everything sent is printed with whom it went to.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class Console {
	public final List<Player> players = new ArrayList<>();
	public final ConsoleCommandSender console = new ConsoleCommandSender();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Console() {
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Console server = new Console();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars != null ? jars : new File[0]) {
			server.load(jar);
		}
		server.enable();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		// The server's main thread: a tick every 50 ms, typed lines in between.
		long next = System.currentTimeMillis();
		while (true) {
			String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line == null) {
				server.scheduler.tick();
				next += 50;
			} else if (!server.handle(line)) {
				return;
			}
		}
	}

	/** Prints what went to someone, colour codes stripped. */
	public static void print(String to, String message) {
		System.out.println("[" + to + "] " + ChatColor.stripColor(message));
	}

	public void load(File file) throws Exception {
		plugins.add(new PluginClassLoader(file, Console.class.getClassLoader()).plugin);
	}

	public void enable() {
		// Plugins are enabled in the order listFiles gave them; the real server orders them by
		// depend and softdepend first.
		for (JavaPlugin plugin : plugins) {
			plugin.getLogger().info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** Handles one console line; false after "stop". */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].isEmpty()) {
				return true;
			} else if (words[0].equals("stop")) {
				for (JavaPlugin plugin : plugins) {
					plugin.onDisable();
				}
				return false;
			} else if (words[0].equals("join")) {
				join(words);
			} else if (words[0].equals("click")) {
				click(player(words[1]), Integer.parseInt(words[2]));
			} else if (words[0].equals("ping")) {
				ServerListPingEvent ping = new ServerListPingEvent("A Minecraft Server", 20);
				pluginManager.callEvent(ping);
				print("ping", "MOTD: " + ping.getMotd() + "\nmax players: " + ping.getMaxPlayers() + ", icon: " + (ping.getServerIcon() != null ? "set" : "default"));
			} else if (words[0].endsWith(":")) {
				Player player = player(words[0].substring(0, words[0].length() - 1));
				String text = line.substring(line.indexOf(':') + 1).trim();
				if (text.startsWith("/")) {
					dispatch(player, text.substring(1));
				} else {
					// Fired on the main thread here, where the server fires it on a chat thread;
					// the printed line also ignores any message, format or recipients a listener
					// changes.
					AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
					pluginManager.callEvent(chat);
					if (!chat.isCancelled()) {
						print("chat", player.getName() + ": " + text);
					}
				}
			} else {
				dispatch(console, line.trim());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	private Player player(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException("No player " + name + " is online");
	}

	/** join <name> [op] [whitelisted] [<permission> ...] */
	private void join(String[] words) {
		List<String> flags = Arrays.asList(words).subList(2, words.length);
		Player player = new Player(words[1], flags.contains("op"), flags.contains("whitelisted"), new HashSet<>(flags));
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print("login refused " + player.getName(), login.getKickMessage());
			return;
		}
		players.add(player);
		// Printed before PlayerJoinEvent and fixed, where the server sends the join message the
		// event ends with.
		print("join", player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private void click(Player player, int slot) {
		if (player.getOpenInventory() == null) {
			throw new IllegalArgumentException(player.getName() + " has no inventory open");
		}
		InventoryClickEvent click = new InventoryClickEvent(player, player.getOpenInventory(), slot);
		pluginManager.callEvent(click);
		print("click " + player.getName(), "slot " + slot + (click.isCancelled() ? " (cancelled)" : "") + ": " + click.getCurrentItem());
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if (command != null) {
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}
}
