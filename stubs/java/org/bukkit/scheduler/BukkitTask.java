/*
 * Stand-in for a scheduled task's handle, as the server's runTask methods return it.
 */
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
