/*
 * Checks the checkout hints in two ways. The first runs a 301 double-out game and reads the hints
 * off the info label. The second asks CheckoutCalculator directly for a given score, darts left
 * and checkout type. Each test opens its own program window in gui, and closeWindow disposes that
 * frame after the test.
 */
package melvilin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/**
 * The checkout hints of the info label.
 */
public class CheckoutCalculatorTest {
	private Gui gui;

	@After
	public void closeWindow() {
		gui.frame.dispose();
	}

	/**
	 * Separator that the info label puts between hints, inside its HTML. hints() joins its results
	 * with a plain " --- " instead, so the two tests compare different formats.
	 */
	private static final String separator = "<span style='margin-left: 20px; display: block'> --- </span>";

	/**
	 * The hints are set from the calculator's own thread.
	 */
	private static String waitForHints(JLabel info, String before) throws InterruptedException {
		// Polls at most 200 times, 25 ms apart (about five seconds), until the text differs from
		// before. If it never changes, the unchanged text is returned, so the assertion fails
		// instead of the test hanging.
		for (int i = 0; i < 200 && info.getText().equals(before); i++) {
			Thread.sleep(25);
		}
		return info.getText();
	}

	private String hints(int point, int darts, Game.CheckoutType checkoutType) {
		// A Game of its own, never shown, built only so the calculator has a game. The point and
		// the darts left go straight to the calculator.
		Game game = new Game(301, checkoutType, new JList<String>(), new JPanel(), Gui.rb, null, gui.scorer);
		List<String> hints = new ArrayList<>();
		for (Checkout checkout : new CheckoutCalculator(point, darts, checkoutType, game).calculateAllPossibility()) {
			// A points list prints as "[2, D19]", which is the form the expectations use.
			hints.add(checkout.getPointsList().toString());
		}
		return String.join(" --- ", hints);
	}

	@Test
	public void infoLabelShowsHintsOfActivePlayerAfterThrow() throws Exception {
		gui = new Gui("hints", true);
		gui.newGame("doubleCheckout", 301, "Ann");
		for (int i = 0; i < 3; i++) {
			gui.throwAt("T20");
		}
		JLabel info = gui.find(JLabel.class, l -> l.getText().startsWith("<html>"));
		// Three T20 leave 301 - 180 = 121, with a fresh turn of three darts. Each hint adds up to
		// it, for example 11 + 60 + 50.
		String threeDarts = waitForHints(info, "<html></html>");
		assertEquals("<html>[11, T20, 50]" + separator + "[14, T19, 50]" + separator + "[17, T18, 50]</html>",
				threeDarts);
		// A fourth T20 leaves 61 with two darts, so every hint has two entries: 11 + 50, 25 + 36,
		// 21 + 40.
		gui.throwAt("T20");
		assertEquals("<html>[11, 50]" + separator + "[25, D18]" + separator + "[T7, D20]</html>",
				waitForHints(info, threeDarts));
	}

	@Test
	public void doubleOutEndsOnDoubleWithAnyDartsLeft() throws Exception {
		gui = new Gui("doubleout", true);
		// 40 with two darts can end on D20 alone, or on 2 then D19. With simple checkout, 60 can
		// end on T20, 10 and 50, or 20 and D20.
		assertEquals("[D20] --- [2, D19] --- [4, D18]", hints(40, 2, Game.CheckoutType.tdouble));
		assertEquals("[D10]", hints(20, 1, Game.CheckoutType.tdouble));
		assertEquals("[D1]", hints(2, 3, Game.CheckoutType.tdouble));
		assertEquals("[T20] --- [10, 50] --- [20, D20]", hints(60, 3, Game.CheckoutType.tsimple));
	}
}
