/*
 * Builds a renamed, colored copy of an item stack for menu entries.
 */
package me.cydeTro.Endergame15.other;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Tools {

	public static ItemStack createItem(ItemStack it, String name, String... lore){
		// The result is a copy, so the caller's stack is never changed.
		ItemStack result = new ItemStack(it);
		ItemMeta meta = result.getItemMeta();
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		// A NullPointerException while building the lore is swallowed, so the item keeps its name
		// and gets no new lore.
		try {
			ArrayList<String> list = new ArrayList<>();
			for (String line : lore){
				list.add(ChatColor.translateAlternateColorCodes('&', line));
			}
			meta.setLore(list);
		}catch(NullPointerException ex){
		}
		
		// Bukkit's getItemMeta returns a copy, so the edited meta has to be written back.
		result.setItemMeta(meta);
		return result;
	}
}
