/*
 * Stand-in for the server's server-list ping: what the list shows of the server.
 */
package org.bukkit.event.server;

import org.bukkit.util.CachedServerIcon;

/**
 * Stores the icon, where Bukkit's base class throws UnsupportedOperationException.
 */
public class ServerListPingEvent {
	private String motd;
	private int maxPlayers;
	private CachedServerIcon icon;

	public ServerListPingEvent(String motd, int maxPlayers) {
		this.motd = motd;
		this.maxPlayers = maxPlayers;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	public CachedServerIcon getServerIcon() {
		return icon;
	}

	public void setServerIcon(CachedServerIcon icon) {
		this.icon = icon;
	}
}
