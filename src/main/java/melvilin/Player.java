/*
 * Keeps one player's throws in two parallel forms. listModel holds the displayed point strings and
 * ends in the '_' placeholder that the next throw fills, while throwsArrayList holds one Throw per
 * list entry with board position and timestamps. reset must run before any throw, since addPoint
 * writes into the placeholder slot. Scores come from summing the list strings, the position within
 * a turn comes from the list size, and getSQL turns the Throw records into INSERT statements.
 */
package melvilin;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class Player {
	private String name;
	private DefaultListModel<String> listModel;
	private ArrayList<Throw> throwsArrayList;
	/**
	 * Seconds since the epoch at reset, stored with each Throw as the match start.
	 */
	private long gameStarted;

	static String newListElement = "_";

	/**
	 * '_' scores 0, a D or T prefix doubles or triples the number after it (T20 gives 60, D16
	 * gives 32), and anything else must parse as a whole integer or an exception is thrown.
	 */
	static int pointToNumber(String point) {
		if (point.equals(newListElement))
			return 0;
		switch (point.charAt(0)) {
		case 'D':
			return 2 * Integer.parseInt(point.substring(1, point.length()));
		case 'T':
			return 3 * Integer.parseInt(point.substring(1, point.length()));
		default:
			return Integer.parseInt(point.substring(0, point.length()));
		}
	}

	/**
	 * Lets callers reject a point through the parse exception before any state changes.
	 */
	static void validatePoint(String point) {
		try {
			pointToNumber(point);
		} catch (Exception e) {
			throw (e);
		}
	}

	// Doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Player(String name) {
		this.name = name;
		listModel = new DefaultListModel<String>();
		throwsArrayList = new ArrayList<Throw>();
	}

	public DefaultListModel<String> getListModel() {
		return listModel;
	}

	public void reset() {
		listModel.clear();
		listModel.addElement(newListElement);
		throwsArrayList.clear();
		Date date = new Date();
		gameStarted = date.getTime() / 1000L;
	}

	public void addPoint(String point, int x, int y) {
		int index = listModel.getSize();
		try {
			validatePoint(point);
			// Overwriting the placeholder and then appending a new one keeps exactly one '_' at
			// the end of the list.
			listModel.setElementAt(point, index - 1);
			listModel.addElement(newListElement);
			throwsArrayList.add(new Throw(new Point(x, y), point, now(), gameStarted));
		} catch (Exception e) {
			System.out.println("Ivalid point: " + point);
		}
	}

	public int getListModelSize() {
		return listModel.getSize();
	}

	public long now() {
		Date date = new Date();
		return date.getTime() / 1000L;
	}

	public void updatePoint(int index, String updateTo, int x, int y) {
		// Compared by reference against the shared newListElement object that reset, addPoint and
		// this method insert.
		if (listModel.getElementAt(index) == newListElement) {
			listModel.setElementAt(updateTo, index);
			listModel.addElement(newListElement);
			throwsArrayList.add(new Throw(new Point(x, y), updateTo, now(), gameStarted));
		} else {
			listModel.setElementAt(updateTo, index);
			Throw oldt = throwsArrayList.get(index);

			// An edit keeps the original throw and start times, so only the position and the text
			// change.
			Throw newt = new Throw(new Point(x, y), updateTo, oldt.getThrowTime(), oldt.getStartTime());

			throwsArrayList.set(index, newt);

			if (index == listModel.getSize() - 1)
				listModel.addElement(newListElement);
		}
	}

	public boolean isLastThrow() {
		// Throw count is size minus the placeholder; e.g. 6 throws give size 7, and 6 % 3 == 0
		// marks a completed turn.
		if ((listModel.getSize() - 1) % 3 == 0)
			return true;
		return false;
	}

	public int getDartsLeft() {
		// E.g. 4 throws give 3 - 1 = 2 darts left, and 3 throws give 3 again for a new turn.
		return 3 - ((listModel.getSize() - 1) % 3);
	}

	/**
	 * Zeroes the current turn. With 5 throws (size 6), indices 3-5 become "0" and a placeholder is
	 * appended. With 3 throws, indices 0-2 are zeroed and the placeholder at 3 stays. The darts
	 * left unthrown get a throw with no point in throwsArrayList, so its positions still match the
	 * list; getSQL does not save them.
	 */
	public void setNullLastThree() {
		int size = listModel.getSize() - 1;
		int shift = size % 3;
		int fromIndex;
		if (shift == 0)
			fromIndex = size - 3;
		else
			fromIndex = size - shift;
		for (int i = fromIndex; i < fromIndex + 3; i++) {
			if (i < listModel.getSize())
				listModel.setElementAt("0", i);
			else
				listModel.addElement("0");
			if (i >= throwsArrayList.size())
				throwsArrayList.add(new Throw(null, "0", now(), gameStarted));
		}
		if (shift > 0)
			listModel.addElement(newListElement);
	}

	public String getName() {
		return name;
	}

	public int getThrownPoint() {
		int points = 0;
		// The placeholder scores 0, so it can be summed with the rest.
		for (int i = 0; i < listModel.getSize(); i++) {
			points += pointToNumber(listModel.getElementAt(i));
		}
		return points;
	}

	public Point getSelectedPoint(int selectedIndex) {
		// Returns null for the placeholder and for darts filled in by a bust.
		int size = listModel.getSize();

		if (selectedIndex < size - 1) {
			Throw t = throwsArrayList.get(selectedIndex);
			return t.getPoint();
		} else
			return null;
	}

	public StringBuilder getSQL() {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < throwsArrayList.size(); i++) {
			if (throwsArrayList.get(i).getPoint() == null)
				continue;
			int x = (int) throwsArrayList.get(i).getPoint().getX();
			int y = (int) throwsArrayList.get(i).getPoint().getY();
			String text = throwsArrayList.get(i).getText();
			long throwTime = throwsArrayList.get(i).getThrowTime();
			long startTime = throwsArrayList.get(i).getStartTime();

			// Name and text get their quotes doubled, numbers go in unquoted, and each throw
			// becomes one statement on its own line.
			sql.append("INSERT INTO throws(name, x, y, text, throwtime, starttime) VALUES ('" + escapeSql(name)
					+ "', " + x + ", " + y + ", '" + escapeSql(text) + "', " + throwTime + ", " + startTime
					+ ");\n");
		}
		return sql;
	}
}
