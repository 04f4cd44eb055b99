/*
 * Starts the program in the test JVM through Gui, each test on a new database named after it, and
 * checks one job per test the way a user meets it. Results are read from list models, label texts
 * and pixels that the board or heat map paints into an off-screen image. Throws are written or
 * read over a second connection to the same database file. Two tests start the program as a
 * separate process through main, which clicks the fourth item of the first menu. closeWindows
 * disposes every open window after each test, dialogs and the statistics window included.
 */
package melvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXList;
import org.junit.After;
import org.junit.Test;

/**
 * One test for each job of the program, started and driven as a user does.
 */
public class JobsTest {
	/**
	 * RGB read at a board point where nothing is drawn. Tests compare against it to see that no
	 * mark or heat was painted there.
	 */
	private static final int boardColor = 0x202020;
	private Gui gui;

	@After
	public void closeWindows() throws Exception {
		// Also called in the middle of a test, to close the first program before it is started
		// again on the same database.
		Gui.run(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	private JList<?> nowPlaying() {
		// The now-playing list is the plain JList that shares its parent with the players' JXList.
		return gui.find(JList.class, l -> !(l instanceof JXList) && l.getParent() == gui.players().getParent());
	}

	private static List<Object> elements(ListModel<?> model) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			list.add(model.getElementAt(i));
		}
		return list;
	}

	private static List<Object> shown(JXList list) {
		List<Object> names = new ArrayList<>();
		// Reads through the JXList view rather than its model, so the names come in the order
		// shown after sorting.
		for (int i = 0; i < list.getElementCount(); i++) {
			names.add(list.getElementAt(i));
		}
		return names;
	}

	private JList<?> throwList(int player) {
		// Throw lists are told apart by their renderer and indexed by player in layout order.
		return Gui.findAll(gui.frame.getContentPane(), JList.class, l -> l.getCellRenderer() instanceof ScoreListCellRenderer)
				.get(player);
	}

	private String remaining(String name) {
		JLabel label = gui.find(JLabel.class, l -> l.getText().equals(name));
		// The remaining score is the second component of the panel that holds the name label.
		return ((JLabel) label.getParent().getComponent(1)).getText();
	}

	private static int pixel(Component component, Point p) throws Exception {
		// Painting into a TYPE_INT_RGB image drops alpha. Masking to 24 bits then gives the plain
		// colour as seen.
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Gui.run(() -> component.paint(image.getGraphics()));
		return image.getRGB(p.x, p.y) & 0xFFFFFF;
	}

	private int boardPixel(String point) throws Exception {
		return pixel(gui.find(DartboardPanel.class, b -> true), Gui.at(point));
	}

	/**
	 * Starts the program on a new database and a game with these players.
	 */
	private void startGame(String test, String checkout, int points, String... names) throws Exception {
		gui = new Gui(test, true);
		gui.newGame(checkout, points, names);
	}

	/**
	 * Writes a throw straight into the program's database over a connection of the test's own.
	 * Both times are set to start, and the text is always "T20".
	 */
	private static void insertThrow(String test, String name, Point p, long start) throws Exception {
		try (Connection connection = Gui.connect(test);
				PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO throws(name, x, y, text, throwtime, starttime) VALUES (?, ?, ?, ?, ?, ?);")) {
			insert.setString(1, name);
			insert.setInt(2, p.x);
			insert.setInt(3, p.y);
			insert.setString(4, "T20");
			insert.setLong(5, start);
			insert.setLong(6, start);
			insert.executeUpdate();
		}
	}

	@Test
	public void startShowsBoardMenusAndStoredNames() throws Exception {
		gui = new Gui("start", true);
		// Bob's stored throw is kept by restarting with fresh false, so his name comes from the
		// database into the players list.
		insertThrow("start", "Bob", new Point(1, 1), 1000);
		closeWindows();
		gui = new Gui("start", false);

		assertTrue(gui.frame.isShowing());
		JMenu menu = gui.frame.getJMenuBar().getMenu(0);
		// The labels come out in Hungarian in this setup.
		assertEquals("Menü", menu.getText());
		assertEquals("Hang", gui.frame.getJMenuBar().getMenu(1).getText());
		assertEquals(Gui.text("stat"), ((JMenuItem) menu.getMenuComponent(1)).getText());
		// Gui.at places points around the centre (300, 300) of this 600-pixel board.
		assertEquals(600, gui.find(DartboardPanel.class, b -> true).getWidth());
		assertEquals(Arrays.asList("Bob"), shown(gui.players()));

		// started where img/ is missing, the program ends
		Process noBoard = start(new File("target"), new File(Gui.dbFile("noboard")).getAbsolutePath());
		// Waits up to a minute. destroyForcibly is there so a process that hangs cannot outlive
		// the test.
		boolean ended = noBoard.waitFor(60, TimeUnit.SECONDS);
		noBoard.destroyForcibly();
		assertTrue(ended);
		assertEquals(1, noBoard.exitValue());
	}

	/**
	 * Starts the program in a process of its own, in dir, on the database dbFile; main below then
	 * chooses "exit".
	 */
	private static Process start(File dir, String dbFile) throws Exception {
		// Runs the same java binary with the test class path. main of this class is the entry
		// point, and inheritIO sends its output to the test's console.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), JobsTest.class.getName(), dbFile).directory(dir).inheritIO()
				.start();
	}

	@Test
	public void playersMoveBetweenSortedLists() throws Exception {
		gui = new Gui("players", true);
		gui.addPlayer("Zed");
		// addPlayer types one character at a time, so the field's length limit cuts "abcd" to
		// "abc", as the expectation below shows.
		gui.addPlayer("abcd");
		gui.addPlayer("Ann");
		// The sort ignores case, so "abc" comes before "Ann".
		assertEquals(Arrays.asList("abc", "Ann", "Zed"), shown(gui.players()));

		// Row 1 is taken in the shown order, so the click moves Ann.
		gui.clickRow(gui.players(), 1);
		assertEquals(Arrays.asList("abc", "Zed"), shown(gui.players()));
		assertEquals(Arrays.asList("Ann"), elements(nowPlaying().getModel()));

		gui.clickRow(nowPlaying(), 0);
		assertEquals(Arrays.asList("abc", "Ann", "Zed"), shown(gui.players()));
		assertEquals(0, nowPlaying().getModel().getSize());
	}

	@Test
	public void newGameNeedsPlayersAndShowsScoreBoard() throws Exception {
		gui = new Gui("newgame", true);
		// clickButton blocks while the modal warning is open. The Answer thread closes the warning
		// and records its message.
		Gui.Answer warning = Gui.answer((String) null);
		gui.clickButton(Gui.text("doubleCheckout") + " - 501");
		assertEquals(Gui.text("noPlayerAdded") + "\n", warning.messages());
		assertTrue(gui.players().isShowing());

		gui.newGame("doubleCheckout", 501, "Ann");
		assertEquals("501", remaining("Ann"));
		// A fresh throw list holds only "_", the place of the next throw.
		assertEquals(Arrays.asList("_"), elements(throwList(0).getModel()));
	}

	@Test
	public void scoringMarksListsAndPassesTurnAfterThreeDarts() throws Exception {
		startGame("scoring", "doubleCheckout", 301, "Ann", "Bob");
		gui.throwAt("T20");
		assertTrue(gui.find(JLabel.class, l -> l.getText().equals("T20")) != null);
		// The latest throw is marked green at its point on the board.
		assertEquals(Color.green.getRGB() & 0xFFFFFF, boardPixel("T20"));
		gui.throwAt("D16");
		gui.throwAt("25");
		assertEquals(Arrays.asList("T20", "D16", "25", "_"), elements(throwList(0).getModel()));
		// 301 - 60 - 32 - 25 = 184.
		assertEquals("184", remaining("Ann"));

		gui.throwAt("50");
		assertEquals("184", remaining("Ann"));
		// After three darts the turn passes to Bob, so the bull is scored for him: 301 - 50 = 251.
		assertEquals("251", remaining("Bob"));
	}

	@Test
	public void bustZeroesTheTurn() throws Exception {
		startGame("bust", "doubleCheckout", 301, "Ann");
		for (String point : new String[] { "T20", "T20", "T20", "T20" }) {
			gui.throwAt(point);
		}
		Gui.Answer bust = Gui.answer((String) null);
		// Four T20 leave 61. The fifth would leave 1 in a double-out game, which is a bust.
		gui.throwAt("T20");
		assertEquals("Ann " + Gui.rb.getString("tooMuch") + "\n", bust.messages());
		// The two darts of the busted turn and one filler become "0", and the score goes back to
		// 301 - 180 = 121.
		assertEquals(Arrays.asList("T20", "T20", "T20", "0", "0", "0", "_"), elements(throwList(0).getModel()));
		assertEquals("121", remaining("Ann"));

		// the bust ended the turn after two darts: the throw after it is still found by its entry
		gui.throwAt("5");
		// After the "5", the list is T20, T20, T20, 0, 0, 0, 5, _. Row 6 is the 5, and clicking it
		// marks its point in orange, the colour of an entry chosen for editing.
		gui.clickRow(throwList(0), 6);
		assertEquals(Color.orange.getRGB() & 0xFFFFFF, boardPixel("5"));
	}

	@Test
	public void editedThrowIsOverwrittenAndScoreFollows() throws Exception {
		startGame("edit", "simpleCheckout", 301, "Ann", "Bob", "Cid");
		gui.throwAt("T20");
		gui.throwAt("20");
		gui.clickRow(throwList(0), 0);
		assertEquals(Color.orange.getRGB() & 0xFFFFFF, boardPixel("T20"));

		// The throw after the click replaces the chosen T20, so Ann has 301 - 5 - 20 = 276.
		gui.throwAt("5");
		assertEquals(Arrays.asList("5", "20", "_"), elements(throwList(0).getModel()));
		assertEquals("276", remaining("Ann"));

		// an edit in another player's list leaves the turn with Cid
		for (String point : new String[] { "1", "2", "2", "2" }) {
			// "1" is Ann's third dart, since the edit did not count as one. Bob's three darts then
			// pass the turn to Cid.
			gui.throwAt(point);
		}
		gui.clickRow(throwList(0), 1);
		gui.throwAt("7");
		gui.throwAt("3");
		// Ann's second entry became 7, and the next throw, 3, went to Cid.
		assertEquals(Arrays.asList("5", "7", "1", "_"), elements(throwList(0).getModel()));
		assertEquals(Arrays.asList("3", "_"), elements(throwList(2).getModel()));
	}

	@Test
	public void winPromptsAndSavesThrows() throws Exception {
		startGame("save", "doubleCheckout", 301, "Ann");
		for (String point : new String[] { "T20", "T20", "T20", "T20", "T19" }) {
			gui.throwAt(point);
		}
		// T20 four times and T19 leave 301 - 297 = 4, which D2 checks out. The win prompt is
		// answered with "go", then the next question with "yes".
		Gui.Answer prompts = Gui.answer(Gui.text("go"), Gui.text("yes"));
		gui.throwAt("D2");
		assertTrue(prompts.messages().startsWith("Ann " + Gui.rb.getString("won")));
		// After the win the game starts again, so the score is back at 301.
		assertEquals("301", remaining("Ann"));

		ResultSet rs = Gui.database("save").query("SELECT * FROM throws;");
		List<String> texts = new ArrayList<>();
		while (rs.next()) {
			assertEquals("Ann", rs.getString("name"));
			texts.add(rs.getString("text"));
			// The time columns are INTEGER, so starttime reads back as an Integer.
			assertTrue(rs.getObject("starttime") instanceof Integer);
		}
		assertEquals(Arrays.asList("T20", "T20", "T20", "T20", "T19", "D2"), texts);
		try (Connection connection = Gui.connect("save");
				PreparedStatement select = connection.prepareStatement("SELECT x, y FROM throws WHERE text = ?;")) {
			select.setString(1, "D2");
			rs = select.executeQuery();
			rs.next();
			// The saved coordinates are the board pixel that the click used.
			assertEquals(Gui.at("D2"), new Point(rs.getInt("x"), rs.getInt("y")));
		}
	}

	@Test
	public void statisticsDrawsHeatMapOfFilteredThrows() throws Exception {
		gui = new Gui("stat", true);
		insertThrow("stat", "Ann", Gui.at("T20"), 1000);
		insertThrow("stat", "Ann", Gui.at("T20"), 1000);
		insertThrow("stat", "Bob", Gui.at("D3"), 2000);
		gui.menu("stat");
		StatWindow stat = (StatWindow) Arrays.stream(Window.getWindows()).filter(w -> w instanceof StatWindow)
				.findFirst().get();
		Heatmap heatmap = Gui.find(stat.getContentPane(), Heatmap.class, h -> true);
		JButton show = Gui.find(stat.getContentPane(), JButton.class, b -> b.getText().equals(Gui.text("show")));
		// Nothing is drawn over the board until show is pressed.
		assertEquals(boardColor, pixel(heatmap, Gui.at("T20")));

		Gui.run(() -> show.doClick());
		assertEquals(Gui.text("allPlayer") + " statisztikája (minden meccs)", stat.getTitle());
		// Two throws on one point add up to heat 1. That gives hue 0 and alpha 100 + 155 = 255, so
		// the pixel is opaque pure red.
		assertEquals(0xFF0000, pixel(heatmap, Gui.at("T20")));
		assertNotEquals(boardColor, pixel(heatmap, Gui.at("D3")));

		Gui.run(() -> {
			// Choosing Bob limits the query to his throws, so only the D3 point stays heated.
			Gui.find(stat.getContentPane(), JComboBox.class, c -> true).setSelectedItem("Bob");
			show.doClick();
		});
		assertTrue(stat.getTitle().startsWith("Bob statisztikája"));
		assertEquals(boardColor, pixel(heatmap, Gui.at("T20")));
		assertNotEquals(boardColor, pixel(heatmap, Gui.at("D3")));
	}

	@Test
	public void clearDatabaseDeletesAllThrows() throws Exception {
		gui = new Gui("clear", true);
		insertThrow("clear", "Ann", new Point(1, 1), 1000);
		// "yes" answers the confirmation, and null closes the message that follows.
		Gui.Answer dialogs = Gui.answer(Gui.text("yes"), null);
		gui.menu("clearDB");
		assertEquals(Gui.text("areYouSureClearDB") + "?\n" + Gui.text("DBcleaned") + "\n", dialogs.messages());
		ResultSet rs = Gui.database("clear").query("SELECT COUNT(*) FROM throws;");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

	@Test
	public void newGameMenuReturnsToPlayersAndStopsScoring() throws Exception {
		startGame("menu", "simpleCheckout", 301, "Ann");
		gui.menu("newGame");
		assertEquals(Arrays.asList("Ann"), elements(nowPlaying().getModel()));
		assertTrue(gui.players().isShowing());

		gui.throwAt("T20");
		// After the newGame menu, a board throw scores nothing and leaves no mark.
		assertEquals(boardColor, boardPixel("T20"));
	}

	/**
	 * Sends one line and reads the reply, after which the server closes the connection.
	 */
	private static String send(String line) throws Exception {
		// Gui has already set serverPort to a free port. The timeout keeps a silent server from
		// hanging the test.
		try (Socket socket = new Socket("localhost", DartsScorer.serverPort)) {
			socket.setSoTimeout(10000);
			socket.getOutputStream().write((line + "\n").getBytes());
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String reply = reader.readLine();
			// After the one reply line, end of stream shows that the server closed the connection.
			assertEquals(-1, reader.read());
			return reply;
		}
	}

	@Test
	public void remotePointScoresForActivePlayer() throws Exception {
		gui = new Gui("remote", true);
		// a second server on the port taken ends at once
		new Server(DartsScorer.serverPort, null).run();
		// Before a game starts, the server replies "Game is null".
		assertEquals("Game is null", send("T20"));
		gui.newGame("simpleCheckout", 301, "Ann", "Bob");
		// a point that does not parse changes nothing: Ann keeps the turn, and an edit keeps its entry
		assertEquals("OK", send("XYZ"));
		assertEquals("OK", send("T20"));
		assertEquals(Arrays.asList("T20", "_"), elements(throwList(0).getModel()));
		// 301 - 60 = 241. The unparsable point before it gave no score and did not pass the turn.
		assertEquals("241", remaining("Ann"));
		// the server changes the list off the event thread; a board throw has it laid out anew before the click
		gui.throwAt("1");
		// Row 0, the T20 entry, is chosen for editing. The unparsable point sent next keeps the
		// entry and leaves Ann at 301 - 60 - 1 = 240.
		gui.clickRow(throwList(0), 0);
		assertEquals("OK", send("XYZ"));
		assertEquals(Arrays.asList("T20", "1", "_"), elements(throwList(0).getModel()));
		assertEquals("240", remaining("Ann"));

		gui.menu("newGame");
		// The newGame menu drops the game, so the server reports none again.
		assertEquals("Game is null", send("T20"));
	}

	/**
	 * The exit menu ends the program, which runs in a process of its own here.
	 */
	@Test
	public void exitMenuEndsProgramAndShutsDatabaseDown() throws Exception {
		File dir = new File("target/test-db/exit");
		// Runs from the project directory, where img/ exists, unlike the start in target that ends
		// with exit value 1.
		Process process = start(new File("."), dir + "/db_file");
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		// modified=no in the properties file and no log file show that the database was shut down
		// before the process ended.
		assertTrue(Files.readString(new File(dir, "db_file.properties").toPath()).contains("modified=no"));
		assertFalse(new File(dir, "db_file.log").exists());
	}

	public static void main(String[] args) throws Exception {
		// dbFile and serverPort are static, so they must be set before the constructor reads them.
		DartsScorer.dbFile = args[0];
		DartsScorer.serverPort = 0;
		new DartsScorer();
		SwingUtilities.invokeLater(() -> {
			// Runs on the event thread after the constructor has built the window. The window is
			// taken as the first one open, and the fourth item of its first menu is clicked.
			JMenu menu = ((JFrame) Window.getWindows()[0]).getJMenuBar().getMenu(0);
			((JMenuItem) menu.getMenuComponent(3)).doClick();
		});
	}
}
