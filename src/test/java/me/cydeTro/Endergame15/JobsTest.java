/*
 * Runs the plugin through console commands, chat, menu clicks, pings and scheduler ticks, one
 * feature per test, and checks both its output and the files under plugins/cydeTro. run() and
 * tick() return only the output that their own step caused, so each assertion sees just that step.
 * Times come from date(), in minutes from now, so the checks hold whatever the clock reads. Tests
 * that need the plugin data server start it themselves and stop it in a finally block, which frees
 * port 80 even when an assertion fails.
 */
package me.cydeTro.Endergame15;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** One test for each job of the plugin, in the order of the jobs list. */
public class JobsTest extends StandInServer {

	@Test
	public void startWritesFilesDownloadsIconAndKeepsEditsOnRestart() throws Exception {
		// The data server must be up before start(), since enabling fetches the maintenance icon
		// from it, as the saved-image log line shows.
		HttpServer data = dataServer();
		String log;
		try {
			log = start();
		} finally {
			data.stop(0);
		}
		assertThat(log, containsString("Saved maintenance image at: plugins/cydeTro/Icons/wartung.png"));
		assertThat(log, containsString("[cydeTro] Enabled"));
		// One repeating task every 200 ticks, which is 10 seconds at 20 ticks a second: the date
		// checker that start() waits for.
		assertEquals(List.of(200L), server.scheduler.periods());
		assertThat(read("config.yml"), containsString("  kick-cooldown: 10\n"));
		assertThat(read("Locale/de-DE.yml"), containsString("wartung-on: '{prefix}&6Wartungsmodus:&a aktiviert'"));
		assertThat(read("Locale/en-EN.yml"), containsString("wartung-on: '{prefix}&6Maintenance:&a activated'"));
		assertThat(read("gui.yml"), containsString("gui-permissions: cydetro.gui"));
		// Sets the cooldown to 3 and deletes the kick-countdown key.
		edit("config.yml", "  kick-cooldown: 10\n  kick-countdown: true\n", "  kick-cooldown: 3\n");
		run("stop");
		start();
		// After the restart the edit survives, and kick-countdown no longer sits between
		// kick-cooldown and max-player, so the lost key was added back without the file being
		// rewritten from defaults.
		assertThat(read("config.yml"), containsString("  kick-cooldown: 3\n  max-player: 0\n"));
		assertThat(read("config.yml"), containsString("  kick-countdown: true\n"));
	}

	@Test
	public void maintenanceOnBroadcastsCountsDownAndKicks() throws Exception {
		start();
		// vip holds cydetro.bypass, so the kick below must spare that player while bob goes.
		run("join bob", "join vip cydetro.bypass");
		String out = run("maintenance on");
		assertThat(out, containsString("[to console] [Wartung] Wartungsmodus: aktiviert"));
		assertThat(out, containsString("[broadcast] [Wartung] Der Wartungsmodus wurde aktiviert. Alle Spieler werden in 10 Sekunden gekickt."));
		assertThat(read("config.yml"), containsString("  maintenance: true\n"));
		// Only the dd.MM.yyyy part is compared, so a minute rolling over between the command and
		// the read does no harm.
		assertThat(read("config.yml"), containsString("  Start: " + date(0).substring(0, 10)));
		out = tick(200);
		assertThat(out, containsString("[broadcast] [Wartung] Spieler werden gekickt in 5 Sekunden\n"));
		assertThat(out, containsString("[broadcast] [Wartung] Spieler werden gekickt in 1 Sekunde\n[broadcast] [Wartung] Spieler erfolgreich gekickt.\n"));
		assertThat(out, containsString("[kick bob] Wartungsmodus"));
		// The count is announced from 5 seconds down only; the 10-second warning came with the
		// activation broadcast.
		assertThat(out, not(containsString("gekickt in 6")));
		assertThat(out, not(containsString("[kick vip]")));
		// A second on is refused while maintenance is on.
		assertThat(run("maintenance on"), containsString("Der Wartungsmodus ist bereits aktiviert!"));
	}

	@Test
	public void kickMessageHasBothPartsContactsAndDates() throws Exception {
		start();
		String end = date(60);
		run("join bob", "maintenance on", "maintenance setend " + end);
		String kick = tick(200);
		assertThat(kick, containsString("[kick bob] Wartungsmodus\n\nDer Server wurde in den Wartungsmodus versetzt\n\nKontakt\n\n"
				+ "www.example.com\ndiscord.example.com\nts.example.com\n\nDaten\n\nWartungsmodus aktiviert am " + date(0).substring(0, 10)));
		// spoken() gives the 'dd.MM.yyyy um HH:mm' form that the messages use.
		assertThat(kick, containsString("\nWartungsmodus wird deaktiviert am " + spoken(end) + "\n"));
		// A later join is refused with the login text, whose second line differs from the kick
		// text.
		assertThat(run("join eve"), containsString("[login refused eve] Wartungsmodus\n\nDer Server befindet sich im Wartungsmodus.\n\nKontakt"));
	}

	@Test
	public void maintenanceOffStopsCountdownKickAndAuto() throws Exception {
		start();
		run("join bob", "maintenance on", "maintenance auto " + date(5) + " " + date(60));
		String out = run("maintenance off");
		assertThat(out, containsString("[to console] [Wartung] Wartungsmodus: deaktiviert\n[broadcast] [Wartung] Der Wartungsmodus wurde deaktiviert\n"));
		assertThat(out, containsString("[to console] [Wartung] Automatische Wartung abgebrochen!"));
		assertThat(read("config.yml"), containsString("  Start: 00.00.0000/00:00\n  Ende: 00.00.0000/00:00\n"));
		// 220 ticks run past where the ten-second countdown would have ended, so its absence is
		// proven.
		out = tick(220);
		assertThat(out, not(containsString("gekickt in")));
		assertThat(out, not(containsString("[kick bob]")));
		assertThat(run("maintenance off"), containsString("Der Wartungsmodus ist bereits deaktiviert."));
		// Turning on, waiting 60 ticks, then off and on again must restart the countdown rather
		// than leave the first one running.
		run("maintenance on");
		tick(60);
		run("maintenance off", "maintenance on");
		// 60 + 180 = 240 ticks after the first on is past its 200, yet bob stays, so off stopped
		// it; the new countdown is now at 180 of its 200.
		out = tick(180);
		assertThat(out, not(containsString("[kick bob]")));
		assertThat(out, not(containsString("gekickt in 0")));
		assertThat(tick(40), containsString("gekickt in 1 Sekunde\n[broadcast] [Wartung] Spieler erfolgreich gekickt.\n"));
	}

	@Test
	public void statusListsSettingsAndNames() throws Exception {
		start();
		String out = run("maintenance status");
		assertThat(out, containsString("Wartungsmodus: deaktiviert\n[to console]   > MOTD: aktiviert\n[to console]   > UpdateCheck: aktiviert"));
		assertThat(out, containsString("Website Name: www.example.com\n[to console]    > Discord Name: discord.example.com\n[to console]    > Teamspeak Name: ts.example.com"));
	}

	@Test
	public void motdShowsBothRows() throws Exception {
		start();
		assertThat(run("maintenance motd"), containsString("> Der Server befindet sich im Wartungsmodus\n[to console]   > Bitte schaue spaeter wieder vorbei"));
	}

	@Test
	public void setMotdTakesTheNextChatLine() throws Exception {
		start();
		run("join admin op");
		assertThat(run("admin: /maintenance setmotd 2"), containsString("[to admin] [Wartung] Bitte gebe die neue Wartungs MOTD für Zeile 2 an:"));
		// The next chat line from admin becomes row 2 and is kept out of the chat.
		String out = run("admin: Neue Zeile");
		assertThat(out, containsString("MOTD erfolgreich gespeichert"));
		assertThat(out, not(containsString("[chat]")));
		assertThat(run("maintenance motd"), containsString("> Der Server befindet sich im Wartungsmodus\n[to console]   > Neue Zeile"));
		// Typing cancel ends the wait without saving.
		assertThat(run("admin: /maintenance setmotd 1", "admin: cancel"), containsString("Canceled setup for motd"));
		// Issuing setmotd twice is expected to leave admin waiting for no line, so hallo goes out
		// as plain chat.
		assertThat(run("admin: /maintenance setmotd 1", "admin: /maintenance setmotd 1", "admin: hallo"), containsString("[chat] admin: hallo"));
		assertThat(run("maintenance setmotd 1"), containsString("[to console] Die Konsole kann das GUI nicht oeffnen"));
	}

	@Test
	public void endDateEndsMaintenanceAndTheNextCountdownRunsAgain() throws Exception {
		start();
		run("maintenance on");
		assertThat(run("maintenance setend morgen"), containsString("Bitte gebe das richtige Format an dd.MM.yyyy/HH:mm"));
		// An end one minute in the past is stored, and the next checker run, within 200 ticks,
		// ends maintenance.
		String past = date(-1);
		assertThat(run("maintenance setend " + past), containsString("Gespeichertes Enddatum: " + past));
		assertThat(tick(200), containsString("[broadcast] [Wartung] Die End Zeit ist abgelaufen."));
		assertThat(run("maintenance status"), containsString("Wartungsmodus: deaktiviert"));
		// A fresh on after that end runs a full countdown again, and the countdown does not repeat
		// once it is done.
		run("maintenance on");
		String out = tick(200);
		assertThat(out, containsString("gekickt in 5 Sekunden"));
		assertThat(out, containsString("Spieler erfolgreich gekickt."));
		assertThat(tick(40), not(containsString("gekickt in")));
	}

	@Test
	public void autoMaintenanceStartsAndEndsByTheChecker() throws Exception {
		start();
		run("join bob");
		String start = date(5), end = date(60);
		assertThat(run("maintenance auto " + start + " " + end), containsString("Der Server wird automatisch am " + spoken(start)
				+ " in den Wartungsmodus versetzt und wird diesen am " + spoken(end) + " automatisch wieder verlassen."));
		assertThat(read("config.yml"), containsString("  auto-maintenance: true\n"));
		// Moving the start one minute into the past makes the next checker run, within 200 ticks,
		// switch maintenance on and announce the end.
		edit("config.yml", start, date(-1));
		String out = tick(200);
		assertThat(out, containsString("[broadcast] [Wartung] Der Wartungsmodus wurde aktiviert. Alle Spieler werden in 10 Sekunden gekickt."));
		assertThat(out, containsString("[broadcast] [Wartung] Der Server wird am " + spoken(end) + " automatisch aus dem Wartungsmodus austreten."));
		assertThat(tick(200), containsString("[kick bob] Wartungsmodus"));
		// The same step for the end: a past end lets the checker turn both maintenance and
		// auto-maintenance off.
		edit("config.yml", end, date(-1));
		assertThat(tick(200), containsString("[broadcast] [Wartung] Die End Zeit ist abgelaufen."));
		assertThat(read("config.yml"), containsString("  maintenance: false\n  auto-maintenance: false\n"));
	}

	@Test
	public void reloadRereadsConfigAndGui() throws Exception {
		start();
		// The files are written directly rather than by edit(), which would reload on its own; the
		// rl form of the command must pick up both changes.
		Files.writeString(Path.of("plugins/cydeTro/config.yml"), read("config.yml").replace("prefix: '&8[&6Wartung&8] '", "prefix: '[Neu] '"));
		Files.writeString(Path.of("plugins/cydeTro/gui.yml"), read("gui.yml").replace("displayname: '&6&lWartung'", "displayname: Menü"));
		// The reply already uses the new prefix, so the config is read again before the message is
		// sent.
		assertThat(run("maintenance rl"), containsString("[to console] [Neu] Config(s) erfolgreich reloaded."));
		assertThat(run("join admin op", "admin: /maintenance gui"), containsString("[inventory admin] Menü (27 slots)"));
	}

	@Test
	public void menuShowsEachSettingsState() throws Exception {
		start();
		run("join admin op", "join bob");
		String out = run("admin: /maintenance gui");
		// Throughout the menu, INK_SACK data 8 goes with aus and 10 with an.
		assertThat(out, containsString("[inventory admin] Wartung (27 slots)\n  slot 10: INK_SACK:8 x1 'Wartungsmodus: aus' lore [Schaltet den Wartungsmodus]\n"
				+ "  slot 11: INK_SACK:10 x1 'Update-Check: an' lore [Sucht nach Updates]\n"));
		assertThat(out, containsString("  slot 13: INK_SACK:10 x1 'Server-Icon: an' lore [Icon: wartung.png]\n  slot 14: INK_SACK:10 x1 'Website: an' lore [www.example.com]\n"));
		assertThat(out, containsString("  slot 22: PAPER:0 x1 'Login-Check: Permission' lore []"));
		assertThat(run("maintenance on", "admin: /maintenance gui"), containsString("  slot 10: INK_SACK:10 x1 'Wartungsmodus: an'"));
		assertThat(run("bob: /maintenance gui"), containsString("[to bob] [Wartung] Sorry, aber nur Spieler mit den nötigen Permissions"));
		assertThat(run("maintenance gui"), containsString("[to console] Die Konsole kann das GUI nicht oeffnen"));
	}

	@Test
	public void menuClicksToggleRedrawAndSave() throws Exception {
		start();
		run("join admin op", "admin: /maintenance gui");
		// The click comes back cancelled and the slot is redrawn with the new state, which is also
		// saved to config.yml.
		assertThat(run("click admin 13"), containsString("[click admin] slot 13 (cancelled): INK_SACK:8 x1 'Server-Icon: aus' lore [Icon: wartung.png]"));
		assertThat(read("config.yml"), containsString("    change-icon: false\n"));
		String out = run("click admin 10");
		assertThat(out, containsString("[to admin] [Wartung] Wartungsmodus: aktiviert"));
		assertThat(out, containsString("slot 10 (cancelled): INK_SACK:10 x1 'Wartungsmodus: an'"));
		assertThat(run("click admin 14"), containsString("slot 14 (cancelled): INK_SACK:8 x1 'Website: aus' lore [www.example.com]"));
		assertThat(read("config.yml"), containsString("www.example.com'\n    show: false\n"));
		// Slot 22 moves login-check from PERMISSION to WHITELIST.
		assertThat(run("click admin 22"), containsString("slot 22 (cancelled): INK_SACK:8 x1 'Login-Check: Whitelist'"));
		assertThat(read("config.yml"), containsString("  login-check: WHITELIST\n"));
	}

	@Test
	public void helpShowsPagesVersionAndAuthors() throws Exception {
		start();
		String out = run("maintenance help");
		// Help shows the version and authors before page 1 of 2.
		assertThat(out, containsString(" > Version: 1.0\n[to console]  > Autors: [cydeTro, Endergame15]\n[to console] Plugin Help (Site 1/2)"));
		assertThat(out, containsString("/maintenance setmotd <Row - 1 / 2>"));
		assertThat(run("maintenance help 2"), containsString("/maintenance setend <dd.MM.yyyy/HH:mm>"));
		assertThat(run("maintenance help x"), containsString("[to console] [Wartung] Enter a valid number."));
	}

	@Test
	public void pingShowsMaintenanceMotdPlayersAndIcon() throws Exception {
		// This start ran without the data server, so no icon was downloaded and the first
		// maintenance ping cannot set one.
		start();
		assertThat(run("ping"), containsString("[ping] MOTD: A Minecraft Server\nmax players: 20, icon: default"));
		run("maintenance on");
		String out = run("ping");
		assertThat(out, containsString("Cannot set wartung.png as Server Icon"));
		// In maintenance both MOTD rows show, and max players follows max-player: 0 from
		// config.yml.
		assertThat(out, containsString("[ping] MOTD: Der Server befindet sich im Wartungsmodus\nBitte schaue spaeter wieder vorbei\nmax players: 0, icon: default"));
		Files.createDirectories(Path.of("plugins/cydeTro/Icons"));
		Files.copy(Path.of("../../stubs/plugindata/PluginData/cydeTro/wartung.png"), Path.of("plugins/cydeTro/Icons/wartung.png"));
		assertThat(run("ping"), containsString("icon: set"));
	}

	@Test
	public void loginCheckByPermissionOrWhitelist() throws Exception {
		start();
		run("maintenance on");
		// The default PERMISSION mode refuses players without cydetro.bypass.
		assertThat(run("join eve"), containsString("[login refused eve] Wartungsmodus\n\nDer Server befindet sich im Wartungsmodus."));
		assertThat(run("join vip cydetro.bypass"), containsString("[join] vip joined"));
		// In WHITELIST mode the bypass permission alone no longer admits a player; being
		// whitelisted or op does.
		edit("config.yml", "login-check: PERMISSION", "login-check: WHITELIST");
		assertThat(run("join vip2 cydetro.bypass"), containsString("[login refused vip2] Wartungsmodus"));
		assertThat(run("join wl whitelisted"), containsString("[join] wl joined"));
		assertThat(run("join boss op"), containsString("[join] boss joined"));
	}

	@Test
	public void joinGetsMaintenanceNoticeAndUpdateNotice() throws Exception {
		start();
		run("maintenance on");
		// Players who are let in are told that maintenance is on.
		assertThat(run("join vip cydetro.bypass"), containsString("[to vip] [Wartung] Der Server befindet sich derzeit im Wartungsmodus."));
		HttpServer data = dataServer();
		try {
			// Only a player holding cydetro.manage gets the update notice.
			assertThat(run("join admin cydetro.manage cydetro.bypass"), containsString("[to admin] [Wartung] A new update for cydeTro is available."));
			assertThat(run("join vip2 cydetro.bypass"), not(containsString("update")));
		} finally {
			data.stop(0);
		}
	}

	@Test
	public void englishLocale() throws Exception {
		start();
		edit("config.yml", "locale: de", "locale: en");
		assertThat(run("maintenance on"), containsString("[to console] [Wartung] Maintenance: activated\n[broadcast] [Wartung] Maintenance mode was activated. All players will be kicked in 10 seconds."));
	}
}
