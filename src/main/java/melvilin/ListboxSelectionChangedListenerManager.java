/*
 * Forwards each throw-list selection to every registered listener, in the order they were added; a
 * listener added twice is called twice.
 */
package melvilin;

import java.util.ArrayList;
import java.util.List;

class ListboxSelectionChangedListenerManager {
	List<ListboxSelectionChangedListener> listeners = new ArrayList<ListboxSelectionChangedListener>();

	public void addListener(ListboxSelectionChangedListener toAdd) {
		listeners.add(toAdd);
	}

	public void selectionChanged(int actPlayerIndex, int selectedIndex) {
		for (ListboxSelectionChangedListener gli : listeners) {
			gli.selectionChanged(actPlayerIndex, selectedIndex);
		}
	}
}
