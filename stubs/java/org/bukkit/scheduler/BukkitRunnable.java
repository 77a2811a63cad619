/*
 * Stand-in for the server's self-scheduling task. Asynchronous tasks run on the stand-in server's
 * one thread too.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitScheduler.Task task;

	public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
		task = Bukkit.getScheduler().schedule(this, delay, 0);
		return this::cancel;
	}

	public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
		task = Bukkit.getScheduler().schedule(this, delay, period);
		return this::cancel;
	}

	public void cancel() {
		if (task != null) {
			Bukkit.getScheduler().cancel(task);
		}
	}
}
