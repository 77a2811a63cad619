/*
 * Stand-in for the bStats metrics class that the plugin ships: the bStats service can't be
 * reached here, so it sends nothing.
 */
package me.cydeTro.Endergame15.main;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
	}
}
