/*
 * Stand-in for the server's scheduler. A task waits a number of ticks (20 make a second) and runs
 * when the stand-in server ticks, on the thread that also runs typed commands and events.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	static class Task {
		final Runnable run;
		final long period;
		long next;
		boolean cancelled;

		Task(Runnable run, long next, long period) {
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		schedule(task, delay, period);
		return task.hashCode();
	}

	/** A period of 0 runs the task once. */
	synchronized Task schedule(Runnable run, long delay, long period) {
		Task task = new Task(run, currentTick + delay, period);
		tasks.add(task);
		return task;
	}

	synchronized void cancel(Task task) {
		task.cancelled = true;
		tasks.remove(task);
	}

	/** The periods of the repeating tasks, for the stand-in server. */
	public synchronized List<Long> periods() {
		return tasks.stream().filter(task -> task.period > 0).map(task -> task.period).toList();
	}

	public void tick() {
		List<Task> due;
		synchronized (this) {
			currentTick++;
			due = tasks.stream().filter(task -> task.next <= currentTick).toList();
		}
		for (Task task : due) {
			if (task.cancelled) {
				continue;
			}
			try {
				task.run.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			synchronized (this) {
				if (task.period > 0) {
					task.next = currentTick + task.period;
				} else {
					tasks.remove(task);
				}
			}
		}
	}
}
