/*
 * Checks Player's scoring rules without any window: point values, darts left in a turn, and a bust
 * that zeroes the current turn. playerWith resets a new player and adds each point with the same
 * two trailing arguments.
 */
package melvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The scoring rules that the game rests on.
 */
public class PlayerTest {

	private static Player playerWith(String... points) {
		Player player = new Player("Ann");
		player.reset();
		for (String point : points) {
			player.addPoint(point, 1, 2);
		}
		return player;
	}

	@Test
	public void pointsOfDoublesTreblesAndBulls() {
		assertEquals(40, Player.pointToNumber("D20"));
		assertEquals(57, Player.pointToNumber("T19"));
		assertEquals(25, Player.pointToNumber("25"));
		assertEquals(50, Player.pointToNumber("50"));
		assertEquals(0, Player.pointToNumber("_"));
		// "x" adds nothing, so the total is 40 + 57 + 50 = 147.
		assertEquals(40 + 57 + 50, playerWith("D20", "T19", "50", "x").getThrownPoint());
	}

	@Test
	public void dartsLeftAndLastThrowOfTheTurn() {
		assertEquals(3, playerWith().getDartsLeft());
		// The fourth dart starts a second turn, leaving two darts in it.
		assertEquals(2, playerWith("T20", "1", "5", "20").getDartsLeft());
		assertFalse(playerWith("T20", "1").isLastThrow());
		assertTrue(playerWith("T20", "1", "5").isLastThrow());
	}

	@Test
	public void bustZeroesOnlyTheCurrentTurn() {
		Player player = playerWith("T20", "T20", "T20", "T20", "T20");
		player.setNullLastThree();
		// Five T20 busted: the second turn's two darts and a filler become "0". The stored SQL
		// still has one line for each of the five darts thrown.
		assertEquals(Arrays.asList("T20", "T20", "T20", "0", "0", "0", "_"), Collections.list(player.getListModel().elements()));
		assertEquals(5, player.getSQL().toString().split("\n").length);
		player = playerWith("T20", "T20", "T20");
		player.setNullLastThree();
		// A bust on a full first turn zeroes all three of its darts.
		assertEquals(Arrays.asList("0", "0", "0", "_"), Collections.list(player.getListModel().elements()));
	}
}
