/*
 * Manages the language files that hold the plugin's chat, kick and MOTD texts. The static fields
 * pick one file from the config's locale value and load it into cfg once, when the class is first
 * used. de and en each write a separate German or English file with default texts.
 * reloadLocaleFile, saveLocaleFile and setMOTD only act on cfg and its file. Texts keep
 * placeholders such as {prefix}, {datum} and {zeit} and '&' color codes for code elsewhere to fill
 * in and translate.
 */
package me.cydeTro.Endergame15.other;

import java.io.File;
import java.io.IOException;

import me.cydeTro.Endergame15.main.Main;

import org.bukkit.configuration.file.YamlConfiguration;

public class Locale {
	/**
	 * The config must have a locale value, otherwise toLowerCase below throws during class
	 * initialization and the class cannot be used.
	 */
	private static String locale = Main.pl.getConfig().getString("locale");
	/**
	 * The file name repeats the locale in lower and upper case: "de" gives de-DE.yml and "en"
	 * gives en-EN.yml. The path is fixed when the class loads, so changing locale later does not
	 * switch files.
	 */
	private static File file = new File("plugins/cydeTro/Locale/"+locale.toLowerCase()+"-"+locale.toUpperCase()+".yml");
	/**
	 * Calling de or en initializes the class first, so cfg is read before those methods write
	 * their defaults; reloadLocaleFile must run afterwards for cfg to see newly created keys.
	 */
	private static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

	/**
	 * Loads the German file, or an empty configuration if it is missing. copyDefaults(true) makes
	 * save write every default key that is not already present. Values an admin has already edited
	 * are kept.
	 */
	public static void de(){
		File messages_de = new File("plugins/cydeTro/Locale/de-DE.yml");
		YamlConfiguration msg_de = YamlConfiguration.loadConfiguration(messages_de);
		msg_de.options().copyDefaults(true);
		
		msg_de.addDefault("permissions-denied", "{prefix}&cSorry, aber nur Spieler mit den nötigen Permissions haben zugriff auf diesen Befehl!");
		msg_de.addDefault("already-activate", "{prefix}&cDer Wartungsmodus ist bereits aktiviert!");
		msg_de.addDefault("auto-wartung-canceled", "{prefix}&cAutomatische Wartung abgebrochen!");   
		msg_de.addDefault("set-enddate", "{prefix}&aGespeichertes Enddatum: &6{date}");
		msg_de.addDefault("join-message", "{prefix}&cDer Server befindet sich derzeit im Wartungsmodus.");
		msg_de.addDefault("wartung-on", "{prefix}&6Wartungsmodus:&a aktiviert");
		msg_de.addDefault("wartung-on-broadcast", "{prefix}&aDer Wartungsmodus wurde aktiviert. Alle Spieler werden in &6{kick-time} &aSekunden gekickt.");
		msg_de.addDefault("wartung-off", "{prefix}&6Wartungsmodus: &cdeaktiviert");
		msg_de.addDefault("wartung-off-broadcast", "{prefix}&aDer Wartungsmodus wurde deaktiviert");
		msg_de.addDefault("konsole-error", "&cDie Konsole kann das GUI nicht oeffnen oder die MOTD bearbeiten.");
		msg_de.addDefault("new-motd", "{prefix}&8Bitte gebe die neue Wartungs MOTD für Zeile &6{zeile} &8an:");
		msg_de.addDefault("config-reload", "{prefix}&aConfig(s) erfolgreich reloaded.");
		msg_de.addDefault("format-error", "&cBitte gebe das richtige Format an dd.MM.yyyy/HH:mm");
		msg_de.addDefault("motd-save", "{prefix}&aMOTD erfolgreich gespeichert...");		
		msg_de.addDefault("broadcast-auto", "{prefix}&aDer Server wird am &6{datum}&a um &6{zeit}&a automatisch aus dem Wartungsmodus austreten.");
		msg_de.addDefault("end-time-expired", "{prefix}&aDie End Zeit ist abgelaufen. Der Server befindet sich nun nicht mehr im Wartungsmodus.");
		msg_de.addDefault("auto-start-and-end", "&cDer Server wird automatisch am &6{datum-1}&c um &6{zeit-1}&c in den Wartungsmodus versetzt und wird diesen am &6{datum-2}&c um &6{zeit-2}&c automatisch wieder verlassen.");
		msg_de.addDefault("kick-countdown", "{prefix}&cSpieler werden gekickt in &6{countdown-time}");
		msg_de.addDefault("kick-countdown-finished", "{prefix}&aSpieler erfolgreich gekickt.");
		// Holds two forms separated by '/', the plural first and the singular second.
		msg_de.addDefault("timestring", " &cSekunden/ &cSekunde"); 
		msg_de.addDefault("countdown-canceled", "{prefix}&cCountdown abgebrochen!");
		msg_de.addDefault("KickMessage.1", "{wartungsmodus-prefix}"); 
		// The ':' splits this text into two parts.
		msg_de.addDefault("KickMessage.2", "&cDer Server befindet sich im Wartungsmodus.:&cDer Server wurde in den Wartungsmodus versetzt");
		msg_de.addDefault("KickMessage.3", "&6&nKontakt&r");
		msg_de.addDefault("KickMessage.4", "{website}"); 
		msg_de.addDefault("KickMessage.5", "{discord}");
		msg_de.addDefault("KickMessage.6", "{teamspeak}");
		msg_de.addDefault("KickMessage.7", "&6&nDaten&r");
		msg_de.addDefault("KickMessage.8", "&bWartungsmodus aktiviert am &6{datum}&b um &6{zeit}");
		msg_de.addDefault("KickMessage.9", "&bWartungsmodus wird deaktiviert am &6{datum}&b um &6{zeit}");
		msg_de.addDefault("MOTD.1", "&cDer Server befindet sich im Wartungsmodus");
		msg_de.addDefault("MOTD.2", "&6Bitte schaue spaeter wieder vorbei");
		
		// A failed save is only printed; the file on disk keeps whatever it held before.
		try {
			msg_de.save(messages_de);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does the same as de for en-EN.yml with English texts. The keys match, so either file can be
	 * the active locale.
	 */
	public static void en(){
		File messages_en = new File("plugins/cydeTro/Locale/en-EN.yml");
		YamlConfiguration msg_en = YamlConfiguration.loadConfiguration(messages_en);
		msg_en.options().copyDefaults(true);
		
		msg_en.addDefault("permissions-denied", "{prefix}&cSorry, but only players with the needed permissions can use that command");
		msg_en.addDefault("already-activate", "{prefix}&cThe maintenance mode is already active");
		msg_en.addDefault("auto-wartung-canceled", "{prefix}&cCancelled automatic maintenance mode!");   
		msg_en.addDefault("set-enddate", "{prefix}&aSaved end date: &6{date}");
		msg_en.addDefault("join-message", "{prefix}&cThe server is currently under maintenance.");
		msg_en.addDefault("wartung-on", "{prefix}&6Maintenance:&a activated");
		msg_en.addDefault("wartung-on-broadcast", "{prefix}&aMaintenance mode was activated. All players will be kicked in &6{kick-time} &aseconds.");
		msg_en.addDefault("wartung-off", "{prefix}&6Maintenance: &cdeactivated");
		msg_en.addDefault("wartung-off-broadcast", "{prefix}&aThe maintenance mode was deactivated");
		msg_en.addDefault("konsole-error", "&cThe console can't open the GUI or modify the MOTD.");
		msg_en.addDefault("new-motd", "{prefix}&8Please type in the new maintenance MOTD for line &6{zeile}:");
		msg_en.addDefault("config-reload", "{prefix}&aReloaded config(s) successfully.");
		msg_en.addDefault("format-error", "&cPlease type in the right format dd.MM.yyyy/HH:mm");
		msg_en.addDefault("motd-save", "{prefix}&aSaved MOTD successfully...");		
		msg_en.addDefault("broadcast-auto", "{prefix}&aMaintenance mode will be deactivated automatically on &6{datum}&a at &6{zeit}.");
		msg_en.addDefault("end-time-expired", "{prefix}&aThe end time has passed. The server is not in maintenance mode anymore.");
		msg_en.addDefault("auto-start-and-end", "&cThe maintenance mode will automatically be activated on &6{datum-1}&c at &6{zeit-1}&c and deactivated on &6{datum-2}&c at &6{zeit-2}");
		msg_en.addDefault("kick-countdown", "{prefix}&cPlayer will be kicked in &6{countdown-time}");
		msg_en.addDefault("kick-countdown-finished", "{prefix}&aPlayer kicked succesfully.");
		msg_en.addDefault("timestring", " &cseconds/ &csecond"); 
		msg_en.addDefault("countdown-canceled", "{prefix}&cCountdown canceled!");
		msg_en.addDefault("KickMessage.1", "{wartungsmodus-prefix}"); 
		msg_en.addDefault("KickMessage.2", "&cThe Server is currently under maintenance.:&cThe maintenance mode was activated");
		msg_en.addDefault("KickMessage.3", "&6&nContact&r");
		msg_en.addDefault("KickMessage.4", "{website}"); 
		msg_en.addDefault("KickMessage.5", "{discord}");
		msg_en.addDefault("KickMessage.6", "{teamspeak}");
		msg_en.addDefault("KickMessage.7", "&6&nInfo&r");
		msg_en.addDefault("KickMessage.8", "&bMaintenance mode activated on &6{datum}&b at &6{zeit}");
		msg_en.addDefault("KickMessage.9", "&bMaintenance ends on &6{datum}&b at &6{zeit}");
		msg_en.addDefault("MOTD.1", "&cThe server is currently in maintenance mode!");
		msg_en.addDefault("MOTD.2", "&6Please look again later");
		
		try {
			msg_en.save(messages_en);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Replaces cfg with a fresh read of the same file, dropping unsaved changes made through set.
	 */
	public static void reloadLocaleFile() {
		cfg = YamlConfiguration.loadConfiguration(file);
	}
	public static void saveLocaleFile() {
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}   
	public static void setMOTD(int line, String msg){
		cfg.set("MOTD."+line, msg);
		saveLocaleFile();
	}
}
