/*
 * Renders score list rows as centered white text, with a separator under each group of three
 * throws and backgrounds taken from a list of highlighted throws. It decorates a
 * DefaultListCellRenderer and keeps the highlights as state set through ScoreListGUIs.
 */
package melvilin;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class ScoreListCellRenderer implements ListCellRenderer<Object> {

    private Border border = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE);
    private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    private ArrayList<ColorThrow> colorThrowArrayList = new ArrayList<ColorThrow>();

    @Override
    public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel renderer
                = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // separator line after every third throw
        if (((index + 1) % 3 == 0) && (index > 0)) {
            renderer.setBorder(border);
        }
        renderer.setHorizontalAlignment(JLabel.CENTER);

        // The yellow highlight needs both selection and focus, so a selected row in an unfocused
        // list falls through to the highlight colors.
        if (isSelected && cellHasFocus) {
            renderer.setForeground(Color.BLACK);
            renderer.setBackground(Color.yellow);
        } else {
            boolean isOk = false;
            // The first highlighted throw whose index equals this row sets the background; rows
            // with no match take the list's background.
            for (int i = 0; i < colorThrowArrayList.size() && !isOk; i++) {
                if (index == colorThrowArrayList.get(i).getIndex()) {
                    renderer.setBackground(colorThrowArrayList.get(i).getColor());
                    isOk = true;
                }
            }
            if (!isOk) {
                renderer.setBackground(java.awt.Color.white);
                renderer.setBackground(list.getBackground());
            }

            renderer.setForeground(java.awt.Color.WHITE);
        }

        return renderer;
    }

    public void addColoredThrows(ArrayList<ColorThrow> al) {
        // Keeps its own copy of the given list, so later changes to the caller's list do not alter
        // the highlights.
        colorThrowArrayList = new ArrayList<ColorThrow>(al);
    }

    public void clearColorDarts() {
        colorThrowArrayList.clear();
    }
}
