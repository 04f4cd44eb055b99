package melvilin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXList;

/**
 * Starts the program in the test JVM, each test on a database of its own under target/, and drives
 * its window the way a user does, through its components. Modal dialogs are answered from another
 * thread, so no test hangs on one.
 */
class Gui {
	static final ResourceBundle rb = ResourceBundle.getBundle("lang", new Locale("hu", "HU"));
	final JFrame frame;
	final DartsScorer scorer;

	/**
	 * @param fresh
	 *            false keeps the database of an earlier start under the same name
	 */
	Gui(String name, boolean fresh) throws Exception {
		File dir = new File("target/test-db/" + name);
		if (fresh) {
			delete(dir);
		}
		DartsScorer.dbFile = dbFile(name);
		try (ServerSocket free = new ServerSocket(0)) {
			DartsScorer.serverPort = free.getLocalPort();
		}
		List<Window> before = Arrays.asList(Window.getWindows());
		scorer = onEdt(() -> new DartsScorer());
		frame = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).findFirst().get();
	}

	static String dbFile(String name) {
		return "target/test-db/" + name + "/db_file";
	}

	static Database database(String name) throws Exception {
		return new Database(dbFile(name));
	}

	/**
	 * A connection of the test's own, for SQL that takes values as parameters. It opens the URL that
	 * Database opens, so HSQLDB shares the program's database with it.
	 */
	static Connection connect(String name) throws SQLException {
		return DriverManager.getConnection("jdbc:hsqldb:file:" + dbFile(name), "SA", "");
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	static String text(String key) {
		return Utils.firstLetterUppercase(rb.getString(key));
	}

	static <T> T onEdt(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<>(callable);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void run(Runnable runnable) throws Exception {
		onEdt(() -> {
			runnable.run();
			return null;
		});
	}

	/**
	 * The showing components of that type below root that pass test, in layout order.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing() && test.test((T) c)) {
				found.add((T) c);
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type, test));
			}
		}
		return found;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	<T extends Component> T find(Class<T> type, Predicate<T> test) {
		return find(frame.getContentPane(), type, test);
	}

	void clickButton(String text) throws Exception {
		JButton button = find(JButton.class, b -> b.getText().equals(text));
		run(button::doClick);
	}

	void menu(String key) throws Exception {
		for (MenuElement menu : frame.getJMenuBar().getSubElements()) {
			for (MenuElement item : menu.getSubElements()[0].getSubElements()) {
				if (((JMenuItem) item).getText().equals(text(key))) {
					run(((JMenuItem) item)::doClick);
				}
			}
		}
	}

	JXList players() {
		return find(JXList.class, l -> true);
	}

	/**
	 * Moves the players to "now playing" and presses the game's button.
	 */
	void newGame(String checkout, int points, String... names) throws Exception {
		for (String name : names) {
			addPlayer(name);
			clickRow(players(), 0);
		}
		clickButton(text(checkout) + " - " + points);
	}

	void addPlayer(String name) throws Exception {
		JTextField field = find(JTextField.class, f -> true);
		run(() -> {
			for (char c : name.toCharArray()) {
				field.replaceSelection(String.valueOf(c));
			}
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	void clickRow(JList<?> list, int index) throws Exception {
		run(() -> {
			Rectangle cell = list.getCellBounds(index, index);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/**
	 * Moves over the board to the place of point, as "T20", "D16", "25", "50", "7" or "0" (a miss),
	 * and left-clicks there.
	 */
	void throwAt(String point) throws Exception {
		Point p = at(point);
		DartboardPanel board = find(DartboardPanel.class, b -> true);
		run(() -> {
			board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
			board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	static Point at(String point) {
		if (point.equals("0")) {
			return new Point(5, 5);
		}
		int radius = point.equals("50") ? 0 : point.equals("25") ? 14 : point.startsWith("T") ? 131
				: point.startsWith("D") ? 215 : 170;
		List<String> sectors = Arrays.asList("6", "13", "4", "18", "1", "20", "5", "12", "9", "14", "11", "8", "16",
				"7", "19", "3", "17", "2", "15", "10");
		double angle = Math.toRadians(18 * Math.max(0, sectors.indexOf(point.replaceAll("[DT]", ""))));
		return new Point(300 + (int) Math.round(radius * Math.cos(angle)),
				300 - (int) Math.round(radius * Math.sin(angle)));
	}

	/**
	 * Answers the next modal dialogs in turn: a button text clicks that button, null closes the
	 * dialog. Join the returned thread for the dialogs' messages.
	 */
	static Answer answer(String... buttons) {
		Answer answer = new Answer(buttons);
		answer.start();
		return answer;
	}

	static class Answer extends Thread {
		private final String[] buttons;
		final StringBuilder messages = new StringBuilder();

		Answer(String[] buttons) {
			this.buttons = buttons;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				for (String button : buttons) {
					JDialog dialog = null;
					for (int i = 0; i < 200 && dialog == null; i++) {
						Thread.sleep(50);
						dialog = (JDialog) Arrays.stream(Window.getWindows())
								.filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
					}
					JDialog shown = dialog;
					onEdt(() -> {
						messages.append(find(shown.getContentPane(), JOptionPane.class, p -> true).getMessage())
								.append('\n');
						if (button == null) {
							shown.dispose();
						} else {
							find(shown.getContentPane(), JButton.class, b -> b.getText().equals(button)).doClick();
						}
						return null;
					});
					while (shown.isShowing()) {
						Thread.sleep(20);
					}
				}
			} catch (Exception e) {
				messages.append(e);
			}
		}

		String messages() throws InterruptedException {
			join(15000);
			return messages.toString();
		}
	}
}
