/*
 * Callback for a selection in a player's throw list, giving the player index and entry index.
 */
package melvilin;

public interface ListboxSelectionChangedListener {
	public void selectionChanged(int actPlayerIndex, int selected);
}
