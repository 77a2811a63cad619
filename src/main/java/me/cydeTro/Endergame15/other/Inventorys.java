/*
 * Builds the plugin's menu as a chest inventory. Its size, title, slots, names and lore all come
 * from the Main.gui configuration. Each of the eight entries is built by item, which reads the
 * matching plugin setting so the icon and name show that setting's current state. Every call
 * creates a new inventory, so it reflects config changes made since the last time the menu was
 * opened.
 */
package me.cydeTro.Endergame15.other;

import me.cydeTro.Endergame15.main.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Inventorys {

	public static Inventory getMainInventory(){
		// The size is rows times nine, so rows 3 gives 27 slots. The title's '&' color codes are
		// translated.
		Inventory inv = Bukkit.createInventory(null, 9*Main.gui.getInt("rows"), ChatColor.translateAlternateColorCodes('&', Main.gui.getString("displayname")));
		
		inv.setItem(Main.gui.getInt("Items.Item_1.slot"), item("maintenance.maintenance", 1, Main.gui.getString("Items.Item_1.lore")));
		
		inv.setItem(Main.gui.getInt("Items.Item_2.slot"), item("check-for-updates", 2, Main.gui.getString("Items.Item_2.lore")));
		
		inv.setItem(Main.gui.getInt("Items.Item_3.slot"), item("maintenance.show-motd", 3, Main.gui.getString("Items.Item_3.lore")));
		
		// The %icon% placeholder is filled from the plugin config, and %website%, %discord% and
		// %teamspeak% below are filled the same way.
		inv.setItem(Main.gui.getInt("Items.Item_4.slot"), item("maintenance.server-icon.change-icon", 4, Main.gui.getString("Items.Item_4.lore").replace("%icon%", Main.pl.getConfig().getString("maintenance.server-icon.icon"))));
		
		inv.setItem(Main.gui.getInt("Items.Item_5.slot"), item("Infos.website.show", 5, Main.gui.getString("Items.Item_5.lore").replace("%website%", Main.pl.getConfig().getString("Infos.website.name"))));
		
		inv.setItem(Main.gui.getInt("Items.Item_6.slot"), item("Infos.discord.show", 6, Main.gui.getString("Items.Item_6.lore").replace("%discord%", Main.pl.getConfig().getString("Infos.discord.name"))));
		
		inv.setItem(Main.gui.getInt("Items.Item_7.slot"), item("Infos.teamspeak.show", 7, Main.gui.getString("Items.Item_7.lore").replace("%teamspeak%", Main.pl.getConfig().getString("Infos.teamspeak.name"))));
		
		inv.setItem(Main.gui.getInt("Items.Item_8.slot"), item("maintenance.login-check", 8, Main.gui.getString("Items.Item_8.lore")));
		
		return inv;	
	}
	
	private static ItemStack item(String booleanPath, int itemLine, String... lore){
		// Entries 1 to 7 become an ink sack with damage value 10 when the boolean at booleanPath
		// is true and 8 when it is false, named by Items.Item_N.displayname-active or -deactive.
		// Entry 8 becomes paper named by MODE_PERMISSIONS when maintenance.login-check equals
		// PERMISSION, otherwise by MODE_WHITELIST.
		if (itemLine<=7){
			return Tools.createItem(new ItemStack(Material.INK_SACK, 1, (byte)(Main.pl.getConfig().getBoolean(booleanPath) ? 10 : 8)), Main.gui.getString("Items.Item_"+itemLine+".displayname-"+(Main.pl.getConfig().getBoolean(booleanPath) ? "active" : "deactive")), lore);
		}else {
			return Tools.createItem(new ItemStack(Material.PAPER, 1, (short)0), Main.gui.getString("Items.Item_8.MODE_"+(Main.pl.getConfig().getString("maintenance.login-check").equals("PERMISSION") ? "PERMISSIONS" : "WHITELIST")+".displayname"));
		}
	}
}
