/*
 * Passes each Game event on to every registered GameListener, in the order they were added; a
 * listener added twice is called twice.
 */
package melvilin;

import java.util.ArrayList;
import java.util.List;

class GameListenerManager {
	/**
	 * Listeners are called one after another on the caller's thread.
	 */
	List<GameListener> listeners = new ArrayList<GameListener>();

	public void addListener(GameListener toAdd) {
		listeners.add(toAdd);
	}

	public void actPlayerChanged(int actIndex) {
		for (GameListener gli : listeners) {
			gli.actPlayerChanged(actIndex);
		}
	}

	public void pointChanged(int actIndex, int playerPoint) {
		for (GameListener gli : listeners) {
			gli.pointChanged(actIndex, playerPoint);
		}
	}
	public void thrownListChanged() {
		for (GameListener gli : listeners) {
			gli.thrownListChanged();
		}
	}
	public void newGame() {
		for (GameListener gli : listeners) {
			gli.newGame();
		}
	}
}
