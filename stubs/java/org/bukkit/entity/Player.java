/*
 * Stand-in for a player on the stand-in server: what reaches the player is printed.
 */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

import server.Console;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final boolean whitelisted;
	private final Set<String> permissions;
	private Inventory openInventory;

	public Player(String name, boolean op, boolean whitelisted, Set<String> permissions) {
		this.name = name;
		this.op = op;
		this.whitelisted = whitelisted;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Console.print("to " + name, message);
	}

	/** An op holds every permission. */
	public boolean hasPermission(String node) {
		// Here any node counts for an op, whereas Bukkit withholds from ops a permission whose
		// default is false.
		return op || permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public boolean isWhitelisted() {
		return whitelisted;
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().players.remove(this);
		Console.print("kick " + name, message);
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		Console.print("inventory " + name, inventory.toString());
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}
}
