/*
 * Plugin entry point and shared helpers. onEnable stores the instance in pl, fetches a default
 * icon, writes the default config, prepares the locales and gui.yml, then registers the command
 * and the Events listener. The static helpers build chat and kick texts from the config and the
 * chosen locale file, and all of them reach the config through pl, so they only work after
 * onEnable has set it. checkForUpdate and download make plain HTTP requests.
 */
package me.cydeTro.Endergame15.main;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.cydeTro.Endergame15.commands.Maintenance;
import me.cydeTro.Endergame15.other.Locale;
import me.cydeTro.Endergame15.other.WartungsChecker;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Relative path, resolved against the server's working directory.
	 */
	public static File gui_file = new File("plugins/cydeTro/gui.yml");
	/**
	 * Loaded when the class loads, before onEnable can copy the default gui.yml. On first start
	 * this is empty until onEnable reloads it.
	 */
	public static YamlConfiguration gui = YamlConfiguration.loadConfiguration(gui_file);
	/**
	 * Marker meaning no maintenance window is set; sendKickMessage leaves out the date lines when
	 * either date equals it.
	 */
	private static String timeZero = "00.00.0000/00:00";
	/**
	 * Permission node names tested with hasPermission: bypass admits a player in PERMISSION mode,
	 * and manage receives update notices.
	 */
	public static String bypass = "cydetro.bypass";
	public static String manage = "cydetro.manage";
	public static String reload = "cydetro.reload";
	/**
	 * Set first in onEnable; every static helper here and every handler in Events reaches the
	 * config through it.
	 */
	public static Main pl;

	@Override
	public void onEnable() {
		// Must come before download, which logs through pl.
		pl = this;
		try {
			// The default icon is fetched only when it is absent, so an existing file of that name
			// is kept. The request runs synchronously during enable.
			if(!(new File("plugins/cydeTro/Icons/wartung.png").exists())) {				
				download("http://plugindata.example/PluginData/cydeTro/wartung.png", "plugins/cydeTro/Icons/", "wartung.png");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Config defaults are written to disk before the later steps run.
		loadConfig();
		Locale.de();
		Locale.en();
		Locale.reloadLocaleFile();
		getCommand("maintenance").setExecutor(new Maintenance());
		// gui.yml is copied from the jar and reloaded only on first start. Otherwise gui keeps
		// what was loaded when the class was initialised.
		if (!(gui_file.exists())) {
			saveResource("gui.yml", false);
			gui = YamlConfiguration.loadConfiguration(gui_file);
		}
		PluginManager pm = Bukkit.getPluginManager();
		// Registered after the config, locales and gui exist, because its handlers use them from
		// the first event on.
		pm.registerEvents(new Events(), this);
		WartungsChecker.check();
		new Metrics(this);
		getLogger().info("Enabled");
	}
	@Override
	public void onDisable() {
		getLogger().info("Disabled");
	}

	private void loadConfig() {
		// copyDefaults(true) merges the bundled config.yml defaults into the loaded config, and
		// saveConfig writes the result, so missing keys are added without overwriting values
		// already set.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	public static String getPrefix() {
		return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("prefix"));
	}

	public static String getMessage(String path, String...params) {
		// params are key/value pairs, so an odd count is rejected before any lookup.
		if(params.length % 2 != 0) throw new IllegalArgumentException("Invalid params");
		String locale = pl.getConfig().getString("locale");
		// The locale code appears in both cases: locale "en" reads
		// plugins/cydeTro/Locale/en-EN.yml. The file is read from disk on every call.
		File file = new File("plugins/cydeTro/Locale/" + locale.toLowerCase() + "-" + locale.toUpperCase() + ".yml");
		YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
		try {
			// {prefix} is filled first, then each pair: getMessage("KickMessage.4", "website",
			// "example") turns {website} into example before the & colour codes are translated.
			String msg = c.getString(path).replace("{prefix}", getPrefix());
			for(int i=0; i<params.length; i=i+2) {
				msg = msg.replace("{" + params[i] + "}", params[i+1]);
			}
			return ChatColor.translateAlternateColorCodes('&', msg);
		}catch (NullPointerException e) {
			return getPrefix() + "§cCanno't found string §7" + path + "§c at §7" + locale.toLowerCase() + "-" + locale.toUpperCase() + ".yml";
		}
	}
	
	public static String getInfoAbout(String from) {
		try {
			// For "discord" this returns the coloured value of Infos.discord.name.
			return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Infos." + from + ".name"));
		}catch(NullPointerException e) {
			return getPrefix() + "§cError to show informations about " + from;
		}
	}

	/**
	 * KickMessage.2 "A:B" gives A when firstKick is false and B when it is true. Without a colon,
	 * the whole text is used for both.
	 */
	public static String sendKickMessage(boolean firstKick) {
		// Text after a second colon is dropped: "A:B:C" gives A and B.
		String[] kick = Main.getMessage("KickMessage.2").split(":");
		String kick_1 = kick[0];
		String kick_2 = kick[kick.length > 1 ? 1 : 0];
		// Daten.Start and Daten.Ende are split at the slash into date and time, which fill {datum}
		// and {zeit} in KickMessage.8 and 9.
		String[] start = pl.getConfig().getString("Daten.Start").split("/");
		String[] stop = pl.getConfig().getString("Daten.Ende").split("/");
		System.out.println(start[0] + "-" + stop[0]);
		// The blocks come in this order: a header whose {wartungsmodus-prefix} comes from
		// maintenance.prefix, then the chosen kick text. The KickMessage.3 heading follows only
		// when website, discord or teamspeak is shown, then one line per shown entry. The start
		// and end lines come last, only when Daten.Show is true and neither date equals timeZero.
		return
				Main.getMessage("KickMessage.1","wartungsmodus-prefix", pl.getConfig().getString("maintenance.prefix")) + "\n\n" +
				((firstKick) ? kick_2 : kick_1) + "\n\n" +
				((pl.getConfig().getBoolean("Infos.website.show") || pl.getConfig().getBoolean("Infos.discord.show") || pl.getConfig().getBoolean("Infos.teamspeak.show")) ? Main.getMessage("KickMessage.3") + "\n\n" : "") +
				(pl.getConfig().getBoolean("Infos.website.show") ? Main.getMessage("KickMessage.4","website", getInfoAbout("website")) + "\n" : "") +
				(pl.getConfig().getBoolean("Infos.discord.show") ? Main.getMessage("KickMessage.5","discord", getInfoAbout("discord")) + "\n" : "") +
				(pl.getConfig().getBoolean("Infos.teamspeak.show") ? Main.getMessage("KickMessage.6","teamspeak", getInfoAbout("teamspeak")) : "") +
				((pl.getConfig().getBoolean("Daten.Show") && !pl.getConfig().getString("Daten.Start").equals(timeZero) && !pl.getConfig().getString("Daten.Ende").equals(timeZero)) ? "\n\n" + Main.getMessage("KickMessage.7") + "\n\n" : "") +
				((pl.getConfig().getBoolean("Daten.Show") && !pl.getConfig().getString("Daten.Start").equals(timeZero) && !pl.getConfig().getString("Daten.Ende").equals(timeZero)) ? Main.getMessage("KickMessage.8", "datum", start[0], "zeit", start[1]) + "\n" : "") +
				((pl.getConfig().getBoolean("Daten.Show") && !pl.getConfig().getString("Daten.Start").equals(timeZero) && !pl.getConfig().getString("Daten.Ende").equals(timeZero)) ? Main.getMessage("KickMessage.9", "datum", stop[0], "zeit", stop[1]) : "");
	}

	static void checkForUpdate(Player p) {
		try {
			// Plain HTTP on the caller's thread; only the first line of the reply is read.
			URL updUrl = new URL("http://plugindata.example/PluginData/cydeTro/version.txt");
			BufferedReader r = new BufferedReader(new InputStreamReader(updUrl.openStream()));
			String ver = r.readLine();
			r.close();
			// Any difference from the plugin.yml version, newer or older, counts as an update, and
			// the comparison ignores case.
			if (!ver.equalsIgnoreCase(pl.getDescription().getVersion())) {
				p.sendMessage(getPrefix() + "§7A new update for §6" + pl.getDescription().getName() + "§7 is available.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static String replace(String lore) {
		// Fills the three contact-name placeholders used in GUI lore with the configured Infos
		// names.
		return lore
				.replace("%teamspeak%", pl.getConfig().getString("Infos.teamspeak.name"))
				.replace("%discord%", pl.getConfig().getString("Infos.discord.name"))
				.replace("%website%", pl.getConfig().getString("Infos.website.name"));
	}
	
	/**
	 * Downloads the file at the given URL into the given folder.<br>
	 * If name is null, the last path segment of the URL is used as file name.
	 * 
	 * @return true if the file was saved, false otherwise
	 */
	private static boolean download(String fileUrl, String folder, String name) {
		pl.getLogger().info("-> Downloading maintenance image...");
		if (folder == null) {
			return false;
		}
		if (name == null) {
			String[] list = fileUrl.replace("\\", "/").split("/");
			name = list[list.length - 1];
		}
		// Joins folder and name with one slash: "plugins/cydeTro/Icons/" and "wartung.png" give
		// plugins/cydeTro/Icons/wartung.png.
		if (folder.endsWith("/")) {
			folder = folder + name;
		} else {
			folder = folder + "/" + name;
		}
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			java.io.BufferedInputStream in = new java.io.BufferedInputStream(connection.getInputStream());
			// Creates missing parent folders so the FileOutputStream below can open the target.
			new File(folder).getParentFile().mkdirs();
			java.io.FileOutputStream fos = new java.io.FileOutputStream(new File(folder));
			java.io.BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
			byte[] data = new byte[1024];
			int i = 0;
			// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
			while ((i = in.read(data, 0, data.length)) >= 0) {
				bout.write(data, 0, i);
			}
			bout.close();
			in.close();
			pl.getLogger().info("-> Saved maintenance image at: " + folder);
			return true;
		} catch (Exception e) {
			pl.getLogger().warning("-> Image donwload failed!");
			return false;
		}
	}
}
