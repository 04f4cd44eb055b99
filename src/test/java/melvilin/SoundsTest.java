/*
 * Plays T20 after a delay and then the yiha sound through Sounds, while standard error is
 * captured. Afterwards it checks the time taken, that no JMF player threads remain, and that
 * nothing was written to standard error.
 */
package melvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The voice: sounds/hu/T.mp3, 20.mp3 and yiha.mp3 are 261 ms long each.
 */
public class SoundsTest {

	@Test
	public void pointIsPlayedThroughAndWaitedFor() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors));
		try {
			Sounds sounds = new Sounds();
			long start = System.currentTimeMillis();
			// A 1000 ms delay, then the T and 20 clips, then yiha: at least 1000 + 3 × 261 = 1783
			// ms in all.
			sounds.playPoint("T20", 1000L);
			sounds.playSoundAndWait("yiha");
			do {
				Thread.sleep(50);
			} while (sounds.getState() != Thread.State.WAITING);
			assertTrue(System.currentTimeMillis() - start >= 1000 + 3 * 261);
			// every player has been closed
			assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("JMF thread")));
		} finally {
			// Restored before the assertion below, so a failure message still reaches the real
			// standard error.
			System.setErr(err);
		}
		assertEquals("", errors.toString());
	}
}
