/*
 * Stand-in for a plugin's plugin.yml: name, main class, version, authors and commands.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public List<String> getAuthors() {
		return (List<String>) yaml.getOrDefault("authors", List.of());
	}

	/**
	 * Only the command names, where Bukkit's gives each command's map of settings.
	 */
	public Set<String> getCommands() {
		return ((Map<?, ?>) yaml.getOrDefault("commands", Map.of())).keySet().stream().map(String::valueOf).collect(Collectors.toSet());
	}
}
