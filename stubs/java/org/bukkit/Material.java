/*
 * Stand-in for the server's item types: only those the plugin uses.
 */
package org.bukkit;

public enum Material {
	INK_SACK, PAPER
}
