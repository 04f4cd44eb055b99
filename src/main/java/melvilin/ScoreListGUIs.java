/*
 * Bundles one player's score column: a JList over the game's list model drawn by a
 * ScoreListCellRenderer, a bold label for the player's points, and a manager that forwards
 * selection changes to registered listeners. ScoreBoardGUIManager places the list and label, feeds
 * highlight lists through addColorDarts, and fires selection changes through the manager exposed
 * here.
 */
package melvilin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class ScoreListGUIs  {

    private JList<String> listBox;
    private DefaultListModel<String> listModel;
    private JLabel pointLabel;
    private int myIndex;
    private ListboxSelectionChangedListenerManager listboxSelectionChangedListener;
    private ScoreListCellRenderer scoreListCellRenderer;

    
    /**
     * The model is shared, so rows appear as the game edits it; index is the player position
     * reported with selection changes.
     */
    public ScoreListGUIs(DefaultListModel<String> listModel, final int index) {
        this.listModel = listModel;
        myIndex = index;
        listboxSelectionChangedListener = new ListboxSelectionChangedListenerManager();
        listBox = new JList<String>(listModel);
        listBox.setFont(new Font(ScoreBoardGUIManager.defaultFont, Font.PLAIN, 20));
        // A fixed cell width keeps the list width independent of its entries; five rows set the
        // preferred visible height.
        listBox.setFixedCellWidth(50);
        listBox.setVisibleRowCount(5);
        listBox.setSize(300, 600);
        listBox.setForeground(ScoreBoardGUIManager.defaultFontColor);
        scoreListCellRenderer = new ScoreListCellRenderer();
        listBox.setCellRenderer(scoreListCellRenderer);
        listBox.setSelectedIndex(0);

        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
            }
        };

        listBox.addMouseListener(mouseListener);

        // A single space gives the label a nonzero preferred height, from which its maximum size
        // below is built.
        pointLabel = new JLabel(" ");
        pointLabel.setFont(new Font(ScoreBoardGUIManager.defaultFont, Font.BOLD, ScoreBoardGUIManager.pointFontSize));
        pointLabel.setMaximumSize(new Dimension(ScoreBoardGUIManager.defaultWidth, pointLabel.getPreferredSize().height));
        pointLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pointLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
        pointLabel.setOpaque(true);




    }

    public JList<String> getListBox() {
        return listBox;
    }

    public void selectLast() {
        int count = listModel.getSize();
        listBox.setSelectedIndex(count - 1);
    }

    public void setPointLabel(String point) {
        pointLabel.setText(point);
    }

    public JLabel getPointLabel() {
        return pointLabel;
    }

    /**
     * Focus is requested first because the renderer paints the yellow highlight only for a
     * selected row in a focused list.
     */
    public void setActive() {
        listBox.requestFocus();
        selectLastIndex();
    }

    public void selectLastIndex() {
        listBox.setSelectedIndex(listBox.getModel().getSize() - 1);
    }



    public void addListener(ListboxSelectionChangedListener toAdd) {

        listboxSelectionChangedListener.addListener(toAdd);
    }

    public ListboxSelectionChangedListenerManager getListboxSelectionChangedListener() {

        return listboxSelectionChangedListener;
    }

    public int getMyIndex() {
        return myIndex;
    }

    /**
     * Replaces the previous highlights rather than adding to them; the list is not repainted here.
     */
    public void addColorDarts(ArrayList<ColorThrow> al) {
        scoreListCellRenderer.addColoredThrows(al);
    }

    public void clearColorDarts() {
        scoreListCellRenderer.clearColorDarts();
    }

    /**
     * List and label share one background so the column blends with the surrounding panel.
     */
    public void setBackGround(Color color) {
        pointLabel.setBackground(color);
        listBox.setBackground(color);
    }
}
