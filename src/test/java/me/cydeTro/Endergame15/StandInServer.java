package me.cydeTro.Endergame15;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.junit.After;
import org.junit.Before;

import com.sun.net.httpserver.HttpServer;

import server.Console;
import server.DataServer;

/**
 * Runs the plugin on the stand-in server as its console does, in a fresh server folder: the
 * working folder, target/server. What the server prints is read back.
 */
public abstract class StandInServer {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected Console server;

	@Before
	public void freshServerFolder() throws IOException {
		if (new File("plugins").exists()) {
			try (var files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		if (server != null) {
			server.handle("stop");
		}
		System.setOut(stdout);
	}

	/** Loads the plugin by its plugin.yml from the build's classes, enables it and waits for its date checker. */
	protected String start() throws Exception {
		int from = out.size();
		server = new Console();
		server.load(new File("../classes"));
		server.enable();
		for (int i = 0; i < 500 && server.scheduler.periods().isEmpty(); i++) {
			Thread.sleep(10);
		}
		return since(from);
	}

	/** The stand-in plugin data server on 127.0.0.1:80, which stubs/hosts names plugindata.example. */
	protected static HttpServer dataServer() throws IOException {
		return DataServer.start(new File("../../stubs/plugindata"), 80);
	}

	protected String run(String... lines) {
		int from = out.size();
		for (String line : lines) {
			server.handle(line);
		}
		return since(from);
	}

	protected String tick(int ticks) {
		int from = out.size();
		for (int i = 0; i < ticks; i++) {
			server.scheduler.tick();
		}
		return since(from);
	}

	private String since(int from) {
		return new String(Arrays.copyOfRange(out.toByteArray(), from, out.size()), StandardCharsets.UTF_8);
	}

	protected static String read(String path) throws IOException {
		return Files.readString(Path.of("plugins/cydeTro", path));
	}

	/** Edits a file of the data folder as a server owner does, then reloads. */
	protected void edit(String path, String from, String to) throws IOException {
		String text = read(path);
		assertTrue(path + " holds " + from, text.contains(from));
		Files.writeString(Path.of("plugins/cydeTro", path), text.replace(from, to));
		run("maintenance reload");
	}

	/** The time so many minutes from now, as the commands take it. */
	protected static String date(int minutes) {
		return new SimpleDateFormat("dd.MM.yyyy/HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	protected static String spoken(String date) {
		return date.replace("/", " um ");
	}
}
