/*
 * Checks the finer rules behind the features: which menu toggles hide parts of the kick text, the
 * per-player setmotd queue, refused auto requests and command permissions.
 */
package me.cydeTro.Endergame15;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import org.junit.Test;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends StandInServer {

	@Test
	public void kickMessageFollowsContactAndDateToggles() throws Exception {
		start();
		// Slots 14 and 15 hide two contacts and leave only the third; with no end date set yet,
		// the Daten section is absent.
		run("join admin op", "admin: /maintenance gui", "click admin 14", "click admin 15", "maintenance on");
		String refused = run("join eve");
		assertThat(refused, containsString("\n\nKontakt\n\nts.example.com\n"));
		assertThat(refused, not(containsString("Daten")));
		// After slot 16 the Kontakt section is gone entirely.
		run("click admin 16");
		assertThat(run("join eve"), not(containsString("Kontakt")));
		run("maintenance setend " + date(60));
		assertThat(run("join eve"), containsString("\n\nDaten\n\nWartungsmodus aktiviert am "));
		// Show: false hides the Daten section even with an end date set.
		edit("config.yml", "  Show: true", "  Show: false");
		assertThat(run("join eve"), not(containsString("Daten")));
	}

	@Test
	public void eachQueuedPlayerSetsTheRowTheyChose() throws Exception {
		start();
		// anna asks first for row 2 and ben for row 1; their lines arrive in that order, and each
		// lands on the row its sender chose.
		run("join anna op", "join ben op", "anna: /maintenance setmotd 2", "ben: /maintenance setmotd 1", "anna: Zeile zwei", "ben: Zeile eins");
		assertThat(run("maintenance motd"), containsString("> Zeile eins\n[to console]   > Zeile zwei"));
	}

	@Test
	public void refusedAutoMaintenanceChangesNothing() throws Exception {
		start();
		run("maintenance setend " + date(60));
		// A start already past is refused, and neither refusal changes the config.
		assertThat(run("maintenance auto " + date(-5) + " " + date(60)), containsString("We allready reached the time we have"));
		assertThat(run("maintenance auto heute morgen"), containsString("Bitte gebe das richtige Format an"));
		assertThat(tick(200), not(containsString("Wartungsmodus wurde aktiviert")));
		assertThat(read("config.yml"), containsString("  maintenance: false\n  auto-maintenance: false\n"));
	}

	@Test
	public void commandsNeedTheirPermission() throws Exception {
		start();
		run("join bob", "join mod cydetro.manage");
		assertThat(run("bob: /maintenance on"), containsString("[to bob] [Wartung] Sorry, aber nur Spieler mit den nötigen Permissions"));
		assertThat(run("mod: /maintenance rl"), containsString("[to mod] [Wartung] Sorry"));
		assertThat(run("maintenance status"), containsString("Wartungsmodus: deaktiviert"));
	}
}
