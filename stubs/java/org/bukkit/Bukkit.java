/*
 * Stand-in for the server's Bukkit API entry point: static access to the running stand-in server
 * (server.Console), with only the members that the plugin calls.
 */
package org.bukkit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.CachedServerIcon;

import server.Console;

public final class Bukkit {
	private static Console server;

	public static void setServer(Console server) {
		Bukkit.server = server;
	}

	public static Console getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		Console.print("broadcast", message);
	}

	/** A copy, so a player can be kicked while the caller walks through it. */
	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players);
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.console;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static CachedServerIcon loadServerIcon(File file) throws Exception {
		BufferedImage image = ImageIO.read(file);
		if (image == null || image.getWidth() != 64 || image.getHeight() != 64) {
			throw new IllegalArgumentException(file + " is no 64x64 PNG image");
		}
		return new CachedServerIcon() {};
	}
}
