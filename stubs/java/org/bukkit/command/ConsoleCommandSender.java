/*
 * Stand-in for the server's console as a command sender: it holds every permission.
 */
package org.bukkit.command;

import server.Console;

public class ConsoleCommandSender implements CommandSender {
	public void sendMessage(String message) {
		Console.print("to console", message);
	}

	public boolean hasPermission(String node) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}
