/*
 * Runs a countdown darts match for a fixed list of players, where each player's remaining score is
 * startPoint minus the sum of their Player list. addPoint is the single entry point for a throw.
 * It records the throw in the active Player, fills the two ColorThrow lists the board highlights
 * from and notifies GameListeners, then ends the game, busts the turn or hands over to the next
 * player. A list selection arrives through ListboxGameListener, which sets actPlayerIndex and
 * selectedIndex so that the next addPoint overwrites that entry instead of appending. newGame must
 * run before the first throw, because it puts each player's placeholder in place and sets the
 * active player.
 */
package melvilin;

import java.awt.Point;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Game {
	/**
	 * tdouble makes a remaining score of 1 a bust in addPoint, and the value is also handed to
	 * CheckoutCalculator.
	 */
	public static enum CheckoutType {
		tsimple, tdouble
	}

	public static enum GameState {
		started, playing, end
	}

	/**
	 * Pause passed to Sounds.playPoint between spoken points; before the win sound the final point
	 * gets twice this.
	 */
	private final Long waitBetweenTwoPoint = 500L;

	private CheckoutType checkoutType;
	private Player[] players;
	/**
	 * Player the next addPoint goes to; it is -1 until newGame, and during an edit it is the
	 * player whose list entry is selected.
	 */
	private int actPlayerIndex;
	/**
	 * The player whose turn it is while an entry of a list is selected for an edit.
	 */
	private int turnPlayerIndex;
	/**
	 * Index in the active player's list that the next throw overwrites, or -1 to append;
	 * nextPlayer, newGame and every edit reset it to -1.
	 */
	private int selectedIndex;
	/**
	 * Rotates by one on each newGame so that players take turns opening, e.g. with 3 players the
	 * openers go 0, 1, 2, 0.
	 */
	private int startPlayerIndex;
	private int playerCount;
	private JPanel scorePanel;
	private ResourceBundle rb;
	private int startPoint;
	private GameListenerManager gameListenerManager;
	private ListboxGameListener listboxGameListener;
	private Database dataBase;
	/**
	 * lastThrownList holds the highlighted throws in prevColor and acThrownList holds the same
	 * throws in newColor or editColor; both gather only one player's unbroken run of throws.
	 */
	private ArrayList<ColorThrow> lastThrownList;
	private ArrayList<ColorThrow> acThrownList;
	/**
	 * Points thrown since the last playback, queued for the afterThrows sound option and emptied
	 * once played.
	 */
	private ArrayList<String> pointSounds;
	private int lastPlayerIndex;
	private DartsScorer dartsScorer;

	public Game(int startPoint, CheckoutType checkoutType, JList<String> players, JPanel scorePanel, ResourceBundle rb,
			Database dataBase, DartsScorer dartsScorer) {
		// -1 means no player is on turn until newGame picks the opener.
		actPlayerIndex = -1;
		scorePanel.removeAll();
		this.startPoint = startPoint;
		this.checkoutType = checkoutType;
		this.playerCount = players.getModel().getSize();
		this.rb = rb;
		this.dataBase = dataBase;
		this.dartsScorer = dartsScorer;
		listboxGameListener = new ListboxGameListener();
		this.players = new Player[playerCount];
		for (int i = 0; i < playerCount; i++) {
			this.players[i] = new Player(players.getModel().getElementAt(i));
		}
		this.scorePanel = scorePanel;
		gameListenerManager = new GameListenerManager();
		lastThrownList = new ArrayList<ColorThrow>();
		acThrownList = new ArrayList<ColorThrow>();
		pointSounds = new ArrayList<String>();
		startPlayerIndex = 0;
	}

	public void newGame() {
		for (int i = 0; i < playerCount; i++) {
			players[i].reset();
		}
		selectedIndex = -1;
		actPlayerIndex = startPlayerIndex;
		startPlayerIndex++;
		if (startPlayerIndex >= playerCount)
			startPlayerIndex = 0;
		lastPlayerIndex = 0;
		lastThrownList.clear();
		acThrownList.clear();
		pointSounds.clear();
		// Listeners see the reset before they learn who is on turn.
		gameListenerManager.newGame();
		gameListenerManager.actPlayerChanged(actPlayerIndex);
		setInfolabel("");
	}

	public void showSaveToDBPopup() {
		Object[] optionsSaveToDB = { Utils.firstLetterUppercase(rb.getString("yes")),
				Utils.firstLetterUppercase(rb.getString("no")) };
		int respSaveToDB = JOptionPane.showOptionDialog(scorePanel,
				Utils.firstLetterUppercase(rb.getString("saveMatchToDB")) + "?",
				Utils.firstLetterUppercase(rb.getString("save")), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, optionsSaveToDB, optionsSaveToDB[0]);// default button title
		if (respSaveToDB == JOptionPane.YES_OPTION) {
			saveAllPlayerResultToDB();
		}
	}

	public boolean isSoundEnabled() {
		if (dartsScorer.getSoundOptions().get("directAfterThrow") || dartsScorer.getSoundOptions().get("afterThrows"))
			return true;
		return false;
	}

	/**
	 * Appends a throw for the active player, or overwrites the entry at selectedIndex when one is
	 * selected. A point that does not parse is reported and changes nothing.
	 */
	public void addPoint(String point, int x, int y) {
		try {
			Player.validatePoint(point);
		} catch (Exception e) {
			System.out.println("Ivalid point: " + point);
			return;
		}
		// An edit overwrites a recorded throw, so it leaves the turn where it is.
		boolean edit = selectedIndex != -1 && selectedIndex < players[actPlayerIndex].getListModelSize() - 1;
		if (dartsScorer.getSoundOptions().get("directAfterThrow")) {
			Sounds sounds = new Sounds();
			sounds.playPoint(point);
		}
		pointSounds.add(point);
		// A selection or a change of player starts a fresh highlight set, so earlier throws from
		// another player or turn are not coloured.
		if (selectedIndex != -1 || actPlayerIndex != lastPlayerIndex) {

			lastThrownList.clear();
			acThrownList.clear();
		}

		if (selectedIndex == -1) {
			// Before Player.addPoint runs, size - 1 is the placeholder's index, which is where
			// this throw will land.
			lastThrownList.add(new ColorThrow(new Point(x, y), players[actPlayerIndex].getListModelSize() - 1,
					DartboardPanel.prevColor));
			acThrownList.add(new ColorThrow(new Point(x, y), players[actPlayerIndex].getListModelSize() - 1,
					DartboardPanel.newColor));

			players[actPlayerIndex].addPoint(point, x, y);
		} else {
			players[actPlayerIndex].updatePoint(selectedIndex, point, x, y);
			lastThrownList.add(new ColorThrow(new Point(x, y), selectedIndex, DartboardPanel.prevColor));
			acThrownList.add(new ColorThrow(new Point(x, y), selectedIndex, DartboardPanel.editColor));
			selectedIndex = -1;
		}
		lastPlayerIndex = actPlayerIndex;
		// Remaining score after the throw; e.g. start 501 with T20, T20, 20 thrown leaves 501 -
		// 140 = 361.
		int playerPoint = getPoint(actPlayerIndex);
		gameListenerManager.pointChanged(actPlayerIndex, playerPoint);

		if (playerPoint == 0) {

			setInfolabel(":)");

			if (dartsScorer.getSoundOptions().get("directAfterThrow")) {
				Sounds sounds = new Sounds();
				sounds.playPoint(point, waitBetweenTwoPoint * 2L);
				sounds.playSoundAndWait("yiha");
			} else if (dartsScorer.getSoundOptions().get("afterThrows")) {
				if (!pointSounds.isEmpty() && dartsScorer.getSoundOptions().get("afterThrows")) {

					Sounds sounds = new Sounds();
					for (String pointStr : pointSounds) {
						// An entry that is the same object as the last one in the queue gets the
						// doubled pause; every other entry gets the single pause.
						if (pointSounds.get(pointSounds.size() - 1) == pointStr) {

							sounds.playPoint(pointStr, waitBetweenTwoPoint * 2L);

						} else
							sounds.playPoint(pointStr, waitBetweenTwoPoint);
					}

					sounds.playSoundAndWait("yiha");

				}
				pointSounds.clear();
			}

			// showOptionDialog returns the chosen option's index: 0 starts a new game, 2 exits,
			// and 1 or closing the dialog leaves the finished state as it is.
			Object[] optionsNewGame = { Utils.firstLetterUppercase(rb.getString("go")),
					Utils.firstLetterUppercase(rb.getString("resume")),
					Utils.firstLetterUppercase(rb.getString("exit")) };
			int resp = JOptionPane.showOptionDialog(scorePanel,
					players[actPlayerIndex].getName() + " " + rb.getString("won") + "\n\n"
							+ Utils.firstLetterUppercase(rb.getString("newGame")) + "?",
					Utils.firstLetterUppercase(rb.getString("gameEnd")), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, optionsNewGame, optionsNewGame[0]);// default button title
			// Asked after every win, whatever the choice, and before newGame clears the players'
			// throws, so the finished match is what gets saved.
			showSaveToDBPopup();
			if (resp == 0) {
				newGame();
			}
			if (resp == 2)
				System.exit(0);

		} else {
			// Bust when the score drops below zero, or when 1 is left under double checkout, since
			// no double scores 1; e.g. 32 left and T20 thrown gives -28.
			if (getPoint(actPlayerIndex) < 0
					|| (checkoutType == CheckoutType.tdouble && getPoint(actPlayerIndex) == 1)) {
				JOptionPane.showMessageDialog(scorePanel,
						players[actPlayerIndex].getName() + " " + rb.getString("tooMuch"),
						Utils.firstLetterUppercase(rb.getString("bust")), JOptionPane.ERROR_MESSAGE);
				// Zeroing the turn restores the score from before the turn and fills it out to
				// three darts, so the isLastThrow check below passes the turn on.
				players[actPlayerIndex].setNullLastThree();
				playerPoint = getPoint(actPlayerIndex);
				gameListenerManager.pointChanged(actPlayerIndex, playerPoint);
			}
			// The selection handler moved actPlayerIndex to the edited player; this puts the turn
			// back with the player who was throwing.
			if (edit && actPlayerIndex != turnPlayerIndex) {
				actPlayerIndex = turnPlayerIndex;
				gameListenerManager.actPlayerChanged(actPlayerIndex);
			}
			// An edit never ends a turn; otherwise the third dart of a turn hands over.
			if (players[actPlayerIndex].isLastThrow() && !edit)
				nextPlayer();

			// Works from the remaining score and darts left of whoever is now on turn.
			CheckoutCalculator checkoutCalculator = new CheckoutCalculator(getPoint(actPlayerIndex),
					players[actPlayerIndex].getDartsLeft(), checkoutType, this);
			checkoutCalculator.start();
		}
	}

	/**
	 * The queue is emptied even when afterThrows is off, so points never carry over into a later
	 * playback.
	 */
	public void playSoundPoints() {
		if (!pointSounds.isEmpty() && dartsScorer.getSoundOptions().get("afterThrows")) {
			Sounds sounds = new Sounds();
			for (String point : pointSounds) {
				sounds.playPoint(point, waitBetweenTwoPoint);
			}
		}
		pointSounds.clear();
	}

	/**
	 * Wraps from the last index back to 0; lastPlayerIndex keeps the player who just threw, so the
	 * next addPoint clears that player's highlights.
	 */
	public void nextPlayer() {
		selectedIndex = -1;
		lastPlayerIndex = actPlayerIndex;
		actPlayerIndex++;
		if (actPlayerIndex >= playerCount)
			actPlayerIndex = 0;
		gameListenerManager.actPlayerChanged(actPlayerIndex);
		playSoundPoints();
	}

	public int getStartPoint() {
		return startPoint;
	}

	public DefaultListModel<String> getPlayerListModel(int i) {
		return players[i].getListModel();
	}

	public String getPlayerName(int i) {
		return players[i].getName();
	}

	public int getPlayerCount() {
		return playerCount;
	}

	public int getPoint(int playerIndex) {
		return startPoint - players[playerIndex].getThrownPoint();
	}

	public void addListener(GameListener toAdd) {
		gameListenerManager.addListener(toAdd);
	}

	public void setActPlayerIndex(int actPlayerIndex) {
		this.actPlayerIndex = actPlayerIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ListboxGameListener getListboxGameListener() {
		return listboxGameListener;
	}

	class ListboxGameListener implements ListboxSelectionChangedListener {

		@Override
		public void selectionChanged(int actPlayerIndex, int selectedIndex) {
			lastThrownList.clear();
			acThrownList.clear();
			gameListenerManager.thrownListChanged();
			if (Game.this.selectedIndex == -1)
				turnPlayerIndex = Game.this.actPlayerIndex;
			setActPlayerIndex(actPlayerIndex);
			setSelectedIndex(selectedIndex);
		}

	}

	/**
	 * All players' INSERT statements are joined and sent in a single update call.
	 */
	public void saveAllPlayerResultToDB() {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < playerCount; i++) {
			sql.append(players[i].getSQL());
		}
		dataBase.update(sql.toString());
	}

	public Point getSelectedPoint(int playerIndex, int selectedIndex) {
		return players[playerIndex].getSelectedPoint(selectedIndex);
	}

	public int getLastPlayerIndex() {
		return lastPlayerIndex;
	}

	public ArrayList<ColorThrow> getLastThrownList() {
		return lastThrownList;
	}

	public ArrayList<ColorThrow> getAcThrownList() {
		return acThrownList;
	}

	public void setInfolabel(String label) {
		dartsScorer.setInfoLabel(label);
	}
}
