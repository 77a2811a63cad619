/*
 * Stand-in for the server's plugin class loader: it loads one plugin from its jar (or class
 * folder) by its plugin.yml. The plugin's own classes come from its file first, so each load
 * starts with fresh static state; the server's API and the stand-in server come from the server.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
	final PluginDescriptionFile description;
	public final JavaPlugin plugin;

	public PluginClassLoader(File file, ClassLoader server) throws Exception {
		super(new URL[] { file.toURI().toURL() }, server);
		try (InputStream in = findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		plugin = Class.forName(description.getMain(), true, this).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> found = findLoadedClass(name);
			if (found == null && !name.startsWith("org.bukkit.") && !name.startsWith("server.")) {
				try {
					found = findClass(name);
				} catch (ClassNotFoundException e) {
					// not the plugin's own: the server has it
				}
			}
			return found != null ? found : super.loadClass(name, resolve);
		}
	}
}
