/*
 * Callbacks through which Game reports turn, score, highlight and restart changes.
 */
package melvilin;

public interface GameListener {
	public void actPlayerChanged(int actPlayerIndex);
	public void pointChanged(int actPlayerIndex, int playerPoint);
	public void thrownListChanged();
	public void newGame();
}
