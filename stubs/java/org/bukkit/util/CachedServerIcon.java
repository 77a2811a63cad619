/*
 * Stand-in for a server-list icon that the server has read.
 */
package org.bukkit.util;

public interface CachedServerIcon {
}
