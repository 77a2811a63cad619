/*
 * Handles the /maintenance command: it dispatches first on the argument count and then on the
 * first argument, checks a permission for most subcommands, and reads or writes config keys under
 * "maintenance" and "Daten". Turning maintenance on sets the flag and stamps the start time, then
 * broadcasts. It can also start a once-per-second countdown task, and it schedules a single task
 * that kicks every online player without the bypass permission after kick-cooldown seconds.
 * Turning it off cancels both tasks through the shared static handles, clears the flags and writes
 * the placeholder date back to both date keys.
 */
package me.cydeTro.Endergame15.commands;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import me.cydeTro.Endergame15.main.Main;
import me.cydeTro.Endergame15.other.Inventorys;
import me.cydeTro.Endergame15.other.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Maintenance implements CommandExecutor {

	/**
	 * Keyed by sender name, with values 1 or 2 set by setmotd. A second setmotd from the same
	 * player removes the entry instead, so the command toggles.
	 */
	public static ConcurrentHashMap<String, Integer> queue = new ConcurrentHashMap<>();
	/**
	 * One shared formatter for parsing and formatting every date here. The "/" in the pattern
	 * separates date from time, which is why callers split on "/" to get the two parts.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy/HH:mm");
	/**
	 * Set from the config when a countdown starts and counted down by the timer.
	 */
	private static int cooldown = Main.pl.getConfig().getInt("maintenance.kick-cooldown");
	/**
	 * Index 0 is used when the remaining count is not 1, index 1 when it is exactly 1 (see
	 * startCooldown).
	 */
	private static String[] timeStrings = Main.getMessage("timestring").split("/");
	/**
	 * Set true after startCooldown and false in stopMaintenance; the timer cancels itself on its
	 * next tick once it is false.
	 */
	private static boolean isCountdownRunning = false;
	/**
	 * Kept so that stopMaintenance can cancel a pending countdown and kick; each start overwrites
	 * them.
	 */
	private static BukkitTask countdownTask, kickTask;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the console and players are served; any other sender falls through to return false.
		if(sender instanceof ConsoleCommandSender || sender instanceof Player) {
			if(cmd.getName().equalsIgnoreCase("maintenance")) {
				// Subcommands are chosen by argument count first, so "on" followed by an extra
				// argument never reaches the on branch.
				if(args.length == 1) {
					if(args[0].equalsIgnoreCase("on")) {
						if(!sender.hasPermission(Main.manage)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						Maintenance.startMaintenance(sender); // Aktiviert die Wartung
					} else if(args[0].equalsIgnoreCase("off")) {
						if(!sender.hasPermission(Main.manage)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						Maintenance.stopMaintenance(sender); // Deaktivert die Wartung
					} else if(args[0].equalsIgnoreCase("status")) {
						if(!sender.hasPermission(Main.manage)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						sender.sendMessage("§bStatusabfrage:");
						sender.sendMessage("  §8> §6Wartungsmodus: " + (Main.pl.getConfig().getBoolean("maintenance.maintenance") ? "§aaktiviert" : "§cdeaktiviert"));
						sender.sendMessage("  §8> §6MOTD: " + (Main.pl.getConfig().getBoolean("maintenance.show-motd") ? "§aaktiviert" : "§cdeaktiviert"));
						sender.sendMessage("  §8> §6UpdateCheck: " + (Main.pl.getConfig().getBoolean("check-for-updates") ? "§aaktiviert" : "§cdeaktiviert"));
						sender.sendMessage("  §8> §6Wartungsscreen Infos:");
						sender.sendMessage("   §8> §6Website Name: " + Main.getInfoAbout("website"));
						sender.sendMessage("   §8> §6Discord Name: " + Main.getInfoAbout("discord"));
						sender.sendMessage("   §8> §6Teamspeak Name: " + Main.getInfoAbout("teamspeak"));
					} else if(args[0].equalsIgnoreCase("motd")) {
						if(!sender.hasPermission(Main.manage)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						sender.sendMessage("Aktuelle MOTD:");
						sender.sendMessage("  > " + Main.getMessage("MOTD.1"));
						sender.sendMessage("  > " + Main.getMessage("MOTD.2"));
					} else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
						if(!sender.hasPermission(Main.reload)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						// Locale, main config and GUI config are reloaded in this order before the
						// confirmation is sent.
						Locale.reloadLocaleFile();
						Main.pl.reloadConfig();
						Main.gui = YamlConfiguration.loadConfiguration(Main.gui_file);
						sender.sendMessage(Main.getMessage("config-reload"));
					} else if(args[0].equalsIgnoreCase("gui")) {
						if(!(sender instanceof Player)) {
							sender.sendMessage(Main.getMessage("konsole-error"));
							return true;
						}
						// The permission node comes from the GUI config rather than from Main's
						// fields, so it follows a reload.
						if(!sender.hasPermission(Main.gui.getString("gui-permissions"))) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						Player p = (Player) sender;
						p.openInventory(Inventorys.getMainInventory());
					} else if(args[0].equalsIgnoreCase("help")) {
						// Without the manage permission nothing is printed, and the method still
						// ends in return false.
						if(sender.hasPermission(Main.manage)) {
							help(sender, 1);
						}
					}
				} else if(args.length == 2) {
					// maintenance setmotd 2 (Was hinzufügen)
					if(!sender.hasPermission(Main.manage)) {
						sender.sendMessage(Main.getMessage("permissions-denied"));
						return true;
					}
					// The manage permission has already been checked once for every two-argument
					// subcommand.
					if(args[0].equalsIgnoreCase("setmotd")) {
						if(!(sender instanceof Player)) {
							sender.sendMessage(Main.getMessage("konsole-error"));
							return true;
						}
						// An existing entry is removed silently. Otherwise only "1" or "2" adds an
						// entry, and the confirmation is sent only when one was added, so "3" is
						// ignored.
						if(queue.containsKey(sender.getName())) {
							queue.remove(sender.getName());
						} else {
							if(args[1].equals("1")) {
								queue.put(sender.getName(), 1);
							} else if(args[1].equals("2")) {
								queue.put(sender.getName(), 2);
							}
							if(queue.containsKey(sender.getName())) {
								sender.sendMessage(Main.getMessage("new-motd", "zeile", args[1]));
							}
						}
					} else if(args[0].equalsIgnoreCase("setend")) {
						try {
							// Parsing and then re-formatting stores a normalised value, while the
							// message echoes the raw argument. SimpleDateFormat is lenient by
							// default, so out-of-range fields such as minute 75 roll into the next
							// hour instead of failing.
							Date end = sdf.parse(args[1]);
							Main.pl.getConfig().set("Daten.Ende", sdf.format(end));
							Main.pl.saveConfig();
							sender.sendMessage(Main.getMessage("set-enddate", "date", args[1]));
						} catch(ParseException e) {
							sender.sendMessage(Main.getMessage("format-error"));
						}
					} else if(args[0].equalsIgnoreCase("help")) {
						try {
							// A number other than 1 or 2 still prints the header, but no command
							// lines.
							help(sender, Integer.parseInt(args[1]));
						} catch(NumberFormatException e) {
							sender.sendMessage(Main.getPrefix() + "Enter a valid number.");
						}
					}
					
				} else if(args.length == 3) {
					// maintenance auto 00.00.0000/00:00 00.00.0000/00:00
					if(args[0].equalsIgnoreCase("auto")) {
						if(!sender.hasPermission(Main.manage)) {
							sender.sendMessage(Main.getMessage("permissions-denied"));
							return true;
						}
						try {
							// Both dates must parse before anything is written. Only the start is
							// checked against the current time; the end is compared with nothing.
							Date start = sdf.parse(args[1]);
							Date end = sdf.parse(args[2]);
							String[] startParts = args[1].split("/");
							String[] endParts = args[2].split("/");
							// A start equal to the current instant is not "after" it, so it is
							// accepted.
							if(!(new Date().after(start))) {
								Main.pl.getConfig().set("Daten.Start", sdf.format(start));
								Main.pl.getConfig().set("Daten.Ende", sdf.format(end));
								Main.pl.getConfig().set("maintenance.auto-maintenance", true);
								Main.pl.saveConfig();
								// Date and time parts come from the raw arguments split on "/",
								// matching the sdf pattern.
								sender.sendMessage(Main.getMessage("auto-start-and-end", "datum-1", startParts[0], "zeit-1", startParts[1], "datum-2", endParts[0], "zeit-2", endParts[1]));
							} else {
								sender.sendMessage(Main.getPrefix() + "§cWe allready reached the time we have " + sdf.format(new Date()));
								return true;
							}
						} catch(ParseException e) {
							sender.sendMessage(Main.getMessage("format-error"));
							// Unlike the other branches, a format error here returns false, so
							// Bukkit also shows the command's usage text.
							return false;
						}
					}
					
				}
				
			}
		}
		return false;
	}
	
	/**
	 * The header and the version and authors from the plugin description print on every page,
	 * followed by the command lines for page 1 or 2.
	 */
	private void help(CommandSender sender, int page) {
		sender.sendMessage("§8[§aX§8]§b_-_-_-_-_-_-_§8[§aX§8] §6xMaintenance §8[§aX§8]§b_-_-_-_-_-_-_§8[§aX§8]");
		sender.sendMessage("§aPlugin Informations:");
		sender.sendMessage(" §8> §aVersion: §6" + Main.pl.getDescription().getVersion());
		sender.sendMessage(" §8> §aAutors: §6" + Main.pl.getDescription().getAuthors());
		sender.sendMessage("§aPlugin Help (Site §6" + page + "§a/§62§a)");
		if(page == 1) {
			sender.sendMessage("  §8> §6/maintenance <on / off>");
			sender.sendMessage("  §8> §6/maintenance status");
			sender.sendMessage("  §8> §6/maintenance motd");
			sender.sendMessage("  §8> §6/maintenance setmotd <Row - 1 / 2>");
			sender.sendMessage("  §8> §6/maintenance help (Site)");
		} else if(page == 2) {
			sender.sendMessage("  §8> §6/maintenance setend <dd.MM.yyyy/HH:mm>");
			// The current time is formatted as a sample of the expected argument format.
			sender.sendMessage("  §8> §6/maintenance auto <StartTime (" + sdf.format(new Date()) + ")> <EndTime (" + sdf.format(new Date()) + ")>");
			sender.sendMessage("  §8> §6/maintenance gui");
			sender.sendMessage("  §8> §6/maintenance <reload / rl>");
		}
		
	}
	
	/**
	 * 
	 * Startet den Timer
	 */
	
	public static void startCooldown() {
		// Re-read on every start so that a previous countdown's leftover does not carry over. The
		// timer runs off the main thread: first after 20 ticks, then every 20 ticks, which is one
		// second at the normal 20 ticks per second.
		cooldown = Main.pl.getConfig().getInt("maintenance.kick-cooldown");
		countdownTask = new BukkitRunnable() {
			
			@Override
			public void run() {
				// isCountdownRunning is set only after startCooldown returns, but the first tick
				// comes 20 ticks later, so that tick already sees true.
				if(isCountdownRunning) {
					// Only the last five seconds are announced. With kick-cooldown 10, ticks 6 to
					// 10 announce 5, 4, 3, 2 and 1. On tick 10 the value drops to 0, so "finished"
					// is broadcast and the task cancels.
					if(cooldown <= 5) {
						Bukkit.broadcastMessage(Main.getMessage("kick-countdown", "countdown-time", String.valueOf(cooldown) + ((cooldown != 1) ? timeStrings[0] : timeStrings[1])));
					}
					cooldown--;
					if(cooldown == 0) {
						Bukkit.broadcastMessage(Main.getMessage("kick-countdown-finished"));
						cancel();
					}
				} else {
					cancel();
				}
			}
		}.runTaskTimerAsynchronously(Main.pl, 20, 20);
	}
	
	/**
	 * 
	 * Startet den Wartungsmodus
	 */
	
	public static void startMaintenance(CommandSender sender) {
		// When maintenance is already on, nothing else runs, so no second set of tasks is
		// scheduled.
		if(Main.pl.getConfig().getBoolean("maintenance.maintenance")) {
			sender.sendMessage(Main.getMessage("already-activate"));
			return;
		}
		Main.pl.getConfig().set("maintenance.maintenance", true);
		Main.pl.getConfig().set("Daten.Start", sdf.format(new Date()));
		Main.pl.saveConfig();
		sender.sendMessage(Main.getMessage("wartung-on"));
		Bukkit.broadcastMessage(Main.getMessage("wartung-on-broadcast", "kick-time", String.valueOf(Main.pl.getConfig().getInt("maintenance.kick-cooldown"))));
		// The placeholder written by resetTime means no end date is set; any other value is
		// announced, split on "/" into date and time.
		if(!(Main.pl.getConfig().getString("Daten.Ende").equals("00.00.0000/00:00"))) {
			String[] endParts = Main.pl.getConfig().getString("Daten.Ende").split("/");
			Bukkit.broadcastMessage(Main.getMessage("broadcast-auto", "datum", endParts[0], "zeit", endParts[1]));
		}
		
		// The flag is set after scheduling; the first countdown tick is still 20 ticks away.
		if(Main.pl.getConfig().getBoolean("maintenance.kick-countdown")) {
			startCooldown();
			isCountdownRunning = true;
		}
		// The kick runs on the main thread kick-cooldown seconds later at 20 ticks each, with or
		// without the countdown; for example, 30 gives 600 ticks.
		kickTask = new BukkitRunnable() {
			
			@Override
			public void run() {
				// The flag is re-read when the task fires, so a disable in the meantime prevents
				// the kick even without cancellation.
				if(!Main.pl.getConfig().getBoolean("maintenance.maintenance")) return;
				for(Player all : Bukkit.getOnlinePlayers()) {
					if(!(all.hasPermission(Main.bypass))) {
						all.kickPlayer(Main.sendKickMessage(true));
					}
				}
			}
		}.runTaskLater(Main.pl, (20*Main.pl.getConfig().getInt("maintenance.kick-cooldown")));
	}
	
	/**
	 * 
	 * Stoppt den Wartungsmodus
	 */
	
	public static void stopMaintenance(CommandSender sender) {
		if(!Main.pl.getConfig().getBoolean("maintenance.maintenance")) {
			sender.sendMessage(Main.getPrefix() + "§cDer Wartungsmodus ist bereits deaktiviert.");
			return;
		}
		// The countdown and the scheduled kick are cancelled, so a new start runs only its own.
		// startCooldown reads kick-cooldown afresh.
		isCountdownRunning = false;
		// Null checks cover a stop before any start in this server run, when neither task has been
		// created.
		if(countdownTask != null) countdownTask.cancel();
		if(kickTask != null) kickTask.cancel();
		// This change stays in memory until resetTime saves it along with the cleared dates.
		Main.pl.getConfig().set("maintenance.maintenance", false);
		sender.sendMessage(Main.getMessage("wartung-off"));
		Bukkit.broadcastMessage(Main.getMessage("wartung-off-broadcast"));
		// A manual disable also ends a scheduled auto-maintenance, and the sender is told.
		if(Main.pl.getConfig().getBoolean("maintenance.auto-maintenance")) {
			Main.pl.getConfig().set("maintenance.auto-maintenance", false);
			sender.sendMessage(Main.getMessage("auto-wartung-canceled"));
		}
		resetTime();
		Main.pl.saveConfig();
	}
	
	
	/**
	 * 
	 * Setzt die Daten Start und Ende auf 00.00.0000/00:00
	 */
	
	private static void resetTime() {
		// Both keys get the placeholder that startMaintenance compares against to decide whether
		// an end date exists.
		Main.pl.getConfig().set("Daten.Start", "00.00.0000/00:00");
		Main.pl.getConfig().set("Daten.Ende", "00.00.0000/00:00");
		Main.pl.saveConfig();
	}
}
