/*
 * Bukkit listener that applies the maintenance settings in the plugin config: it alters the
 * server-list entry, refuses logins, greets joining players, takes chat replies for MOTD setup and
 * runs the settings GUI. Every handler reads Main.pl.getConfig() at the moment the event arrives,
 * so a change saved by the GUI takes effect on the next event without a reload. A player's next
 * chat line is only taken as MOTD text while that player's name is a key in Maintenance.queue, a
 * map shared with the maintenance command. The click handler writes and saves the config, which
 * changes what the other handlers do.
 */
package me.cydeTro.Endergame15.main;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import me.cydeTro.Endergame15.commands.Maintenance;
import me.cydeTro.Endergame15.other.Locale;
import me.cydeTro.Endergame15.other.Tools;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no state of its own; Main.onEnable registers one instance.
 */
public class Events implements Listener {
	@EventHandler
	public void onListPing(ServerListPingEvent e) {
		// While maintenance.maintenance is false nothing is changed, so the server's normal MOTD,
		// slot count and icon are shown.
		if (Main.pl.getConfig().getBoolean("maintenance.maintenance")) {
			if (Main.pl.getConfig().getBoolean("maintenance.show-motd")) {
				// The locale lines MOTD.1 and MOTD.2 become the two MOTD rows, joined by a
				// newline.
				e.setMotd(Main.getMessage("MOTD.1") + "\n" + Main.getMessage("MOTD.2"));
			}
			// Only the maximum shown in the server list changes; this does not limit who may join.
			e.setMaxPlayers(Main.pl.getConfig().getInt("maintenance.max-player"));
			if (Main.pl.getConfig().getBoolean("maintenance.server-icon.change-icon")) {
				try {
					// The icon name from maintenance.server-icon.icon is resolved under
					// plugins/cydeTro/Icons, relative to the server's working directory, the
					// folder onEnable fills with its default image.
					String path = "plugins/cydeTro/Icons/" + Main.pl.getConfig().getString("maintenance.server-icon.icon");
					// Going through URI makes a name with characters a URI rejects, such as a
					// space, throw here, so it reaches the catch below just like a missing file.
					URI uri = new URI(path);
					Path p = Paths.get(uri.getPath());
					e.setServerIcon(Bukkit.loadServerIcon(p.toFile()));
				} catch (Exception e1) {
					System.out.println("§4Cannot set " + Main.pl.getConfig().getString("maintenance.server-icon.icon") + " as Server Icon because the folder ServerIcons doesnt containing that Icon.");
				}
			}
		}
	}
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		// Outside maintenance every login passes untouched.
		if (Main.pl.getConfig().getBoolean("maintenance.maintenance")) {
			Player p = e.getPlayer();
			// maintenance.login-check picks the rule: PERMISSION admits holders of Main.bypass,
			// and WHITELIST admits whitelisted players and operators. With any other value, nobody
			// is refused.
			if(Main.pl.getConfig().getString("maintenance.login-check").equals("PERMISSION")) {
				if (!(p.hasPermission(Main.bypass))) {
					// sendKickMessage(false) picks the part of KickMessage.2 before the colon.
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.sendKickMessage(false));
					return;
				}
			}else if(Main.pl.getConfig().getString("maintenance.login-check").equals("WHITELIST")) {
				// Operators pass even when they are not on the whitelist.
				if (!((p.isWhitelisted()) || (p.isOp()))) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.sendKickMessage(false));
					return;
				}
			}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// The join greeting is sent only while maintenance is on and maintenance.join-message is
		// true.
		if (Main.pl.getConfig().getBoolean("maintenance.maintenance")) {
			if (Main.pl.getConfig().getBoolean("maintenance.join-message")) {
				p.sendMessage(Main.getMessage("join-message"));
			}
		}
		// The update check runs whether or not maintenance is on, but only for holders of
		// Main.manage. Its web request blocks the thread that fires the join event.
		if (p.hasPermission(Main.manage)) {
			if (Main.pl.getConfig().getBoolean("check-for-updates")) {
				Main.checkForUpdate(p);
			}
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// Only players whose name is a key in Maintenance.queue are intercepted, and the cancel
		// keeps their reply out of public chat. The stored value is the MOTD line number being
		// set.
		if(Maintenance.queue.containsKey(p.getName())) {
			e.setCancelled(true);
			// This is a case-sensitive prefix test, so any message starting with "cancel" aborts
			// the setup. It drops the player from the queue without saving.
			if(msg.startsWith("cancel")) {
				Maintenance.queue.remove(p.getName());
				p.sendMessage(Main.getPrefix() + "§cCanceled setup for motd");
				return;
			}
			// The whole message becomes the line: queue value 2 and the text "Back soon" call
			// Locale.setMOTD(2, "Back soon"). Any other value saves nothing, but the setup still
			// ends below.
			if(Maintenance.queue.get(p.getName()) == 1) {
				Locale.setMOTD(1, msg);
			}else if(Maintenance.queue.get(p.getName()) == 2) {
				Locale.setMOTD(2, msg);
			}
			// Removing the entry means each queued setup takes exactly one chat line.
			Maintenance.queue.remove(p.getName());
			p.sendMessage(Main.getMessage("motd-save"));
		}
	}
	
	
	/**
	 * HIGHEST priority runs this after listeners at lower priorities, so its cancel is applied
	 * late in the chain.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void clickEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem(); //get clicked item
		if(item != null) {
			// The GUI is recognised only by its inventory title, the colour-translated gui.yml
			// displayname, so any inventory with the same title is handled as this GUI.
			if(e.getInventory().getName().equals(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("displayname")))) {
				// Cancelling stops the player taking or moving any item while this GUI is open,
				// including clicks that match no button.
				e.setCancelled(true);
				// An item without meta or a display name stays cancelled, and the config is not
				// saved.
				if ((item.getItemMeta() != null) && (item.getItemMeta().getDisplayName() != null)) {
					String name = item.getItemMeta().getDisplayName();
					// Each button has two display names, and the name it carries shows its state.
					// A click swaps in the other name, pairing damage value 8 with the deactive
					// name and 10 with the active one, then writes the matching config key.
					// Matching ignores case and stops at the first hit, so a name shared between
					// buttons resolves to the earlier item.
					if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_1.displayname-active")))) {
						// Item_1 switches maintenance through Maintenance.stopMaintenance and
						// startMaintenance instead of setting a key here.
						e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_1.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_1.displayname-deactive"), Main.gui.getString("Items.Item_1.lore")));
						Maintenance.stopMaintenance(p);
					}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_1.displayname-deactive")))) {
						e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_1.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_1.displayname-active"), Main.gui.getString("Items.Item_1.lore")));
						Maintenance.startMaintenance(p);
					}else {
						if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_2.displayname-active")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_2.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_2.displayname-deactive"), Main.gui.getString("Items.Item_2.lore")));
							Main.pl.getConfig().set("check-for-updates", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_2.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_2.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_2.displayname-active"), Main.gui.getString("Items.Item_2.lore")));
							Main.pl.getConfig().set("check-for-updates", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_3.displayname-active")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_3.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_3.displayname-deactive"), Main.gui.getString("Items.Item_3.lore")));
							Main.pl.getConfig().set("maintenance.show-motd", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_3.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_3.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_3.displayname-active"), Main.gui.getString("Items.Item_3.lore")));
							Main.pl.getConfig().set("maintenance.show-motd", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_4.displayname-active")))) {
							// Item_4's lore shows the configured icon name through the %icon%
							// placeholder.
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_4.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_4.displayname-deactive"), Main.gui.getString("Items.Item_4.lore").replace("%icon%", Main.pl.getConfig().getString("maintenance.server-icon.icon"))));
							Main.pl.getConfig().set("maintenance.server-icon.change-icon", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_4.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_4.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_4.displayname-active"), Main.gui.getString("Items.Item_4.lore").replace("%icon%", Main.pl.getConfig().getString("maintenance.server-icon.icon"))));
							Main.pl.getConfig().set("maintenance.server-icon.change-icon", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_5.displayname-active")))) {
							// Items 5 to 7 fill %teamspeak%, %discord% and %website% in their lore
							// through Main.replace.
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_5.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_5.displayname-deactive"), Main.replace(Main.gui.getString("Items.Item_5.lore")) ));
							Main.pl.getConfig().set("Infos.website.show", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_5.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_5.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_5.displayname-active"), Main.replace(Main.gui.getString("Items.Item_5.lore")) ));
							Main.pl.getConfig().set("Infos.website.show", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_6.displayname-active")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_6.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_6.displayname-deactive"), Main.replace(Main.gui.getString("Items.Item_6.lore")) ));
							Main.pl.getConfig().set("Infos.discord.show", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_6.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_6.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_6.displayname-active"), Main.replace(Main.gui.getString("Items.Item_6.lore")) ));
							Main.pl.getConfig().set("Infos.discord.show", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_7.displayname-active")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_7.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_7.displayname-deactive"), Main.replace(Main.gui.getString("Items.Item_7.lore")) ));
							Main.pl.getConfig().set("Infos.teamspeak.show", false);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_7.displayname-deactive")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_7.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_7.displayname-active"), Main.replace(Main.gui.getString("Items.Item_7.lore")) ));
							Main.pl.getConfig().set("Infos.teamspeak.show", true);
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_8.MODE_PERMISSIONS.displayname")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_8.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)8), Main.gui.getString("Items.Item_8.MODE_WHITELIST.displayname") ));
							Main.pl.getConfig().set("maintenance.login-check", "WHITELIST");
						}else if(name.equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', Main.gui.getString("Items.Item_8.MODE_WHITELIST.displayname")))) {
							e.getClickedInventory().setItem(Main.gui.getInt("Items.Item_8.slot"), Tools.createItem(new ItemStack(Material.INK_SACK, 1, (short)10), Main.gui.getString("Items.Item_8.MODE_PERMISSIONS.displayname") ));
							Main.pl.getConfig().set("maintenance.login-check", "PERMISSION");
						}
					}
					// Runs after every click on a named item in this GUI, even when no button
					// matched, so each toggle is written to disk at once.
					Main.pl.saveConfig();
				}			
			}
		}
	}
}
