/*
 * Builds the score board and keeps it and the dartboard in step with the game. The board has a
 * header row with each player's name and current points, above a scrolling row of per-player throw
 * lists. The constructor registers a game listener and creates one ScoreListGUIs per player over
 * the game's list models. It wires list clicks and key releases to the selection listeners and to
 * drawing the chosen throw on the dartboard. Game events then arrive through the inner listener,
 * which recolors lists, moves focus, updates point labels and redraws darts.
 */
package melvilin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ScoreBoardGUIManager {

    /**
     * Shared display settings, also read by ScoreListGUIs for its list font, point label and
     * column width.
     */
    public static String defaultFont = "Dialog";
    public static Color defaultFontColor = Color.WHITE;
    public static int pointFontSize = 25;
    public static int nameFontSize = 25;
    public static int defaultWidth = 70;
    private ScoreListGUIs[] scoreLists;
    private GUIGameListener guiGameListener;
    private JPanel scrollableScorePanel;
    private DartboardPanel dartboardPanel;
    private Game game;

    /**
     * Lays out two GridBagLayout rows in scorePanel: row 0 holds the name header and row 1 the
     * scroll pane, which takes all spare height through weighty. One constraints object is reused
     * and changed for the player columns, so the column settings must come after the scroll pane
     * is added. At least one player is required, since the first list is activated at the end.
     */
    ScoreBoardGUIManager(Game game, JPanel scorePanel, DartboardPanel dartboardPanel) {

        this.game = game;
        this.dartboardPanel = dartboardPanel;
        guiGameListener = new GUIGameListener();
        game.addListener(guiGameListener);

        GridBagConstraints gbc = new GridBagConstraints();

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.LINE_AXIS));
        namePanel.setBackground(scorePanel.getBackground());
        namePanel.setBorder(BorderFactory.createMatteBorder(0, 0, DartsScorer.borderWidth, 0, DartsScorer.borderColor));

        gbc.weightx = 1.0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        scorePanel.add(namePanel, gbc);

        scrollableScorePanel = new JPanel(new GridBagLayout());
        scrollableScorePanel.setBackground(scorePanel.getBackground());
        gbc.gridy = 1;
        gbc.weighty = 1.0;

        JScrollPane scrollPane = new JScrollPane(scrollableScorePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Scrolls 16 pixels per unit step of the vertical bar.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scorePanel.add(scrollPane, gbc);

        // Column constraints: unstretched cells pinned to the top left with 10 pixels on each
        // side, so each list keeps its own width.
        gbc.insets = new Insets(0, 10, 0, 10);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;

        scoreLists = new ScoreListGUIs[game.getPlayerCount()];
        for (int i = 0; i < game.getPlayerCount(); i++) {
            // The list box shows the game's own model for player i, so entries the game adds
            // appear without copying; i is kept so handlers can report which player's list fired.
            scoreLists[i] = new ScoreListGUIs(game.getPlayerListModel(i), i);

            // A final local lets the anonymous handlers capture this player's list, since the
            // changing loop counter cannot be captured.
            final ScoreListGUIs scoreList = scoreLists[i];
            MouseListener mouseListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    // locationToIndex gives the row nearest the click, so a click below the last
                    // entry still resolves to a row.
                    int index = scoreList.getListBox().locationToIndex(evt.getPoint());
                    int myIndex = scoreList.getMyIndex();
                    scoreList.getListboxSelectionChangedListener().selectionChanged(myIndex, index);
                    // Every row but the last replaces the dartboard's darts with that throw's
                    // point in the edit color; a click on the last row only notifies the selection
                    // listeners.
                    if (index != scoreList.getListBox().getModel().getSize() - 1) {
                        dartboardPanel.clearDarts();
                        Point point = game.getSelectedPoint(myIndex, index);
                        dartboardPanel.addDart(point, DartboardPanel.editColor);
                    }

                }
            };
            scoreList.getListBox().addMouseListener(mouseListener);

            KeyListener keyListener = new KeyListener() {
                @Override
                public void keyPressed(KeyEvent e) {

                }

                @Override
                public void keyReleased(KeyEvent e) {
                    // Key releases come after the list has moved its selection, so the selected
                    // index already reflects arrow-key navigation; unlike the click path, a dart
                    // is drawn only when the game returns a point.
                    int index = scoreList.getListBox().getSelectedIndex();
                    int myIndex = scoreList.getMyIndex();
                    scoreList.getListboxSelectionChangedListener().selectionChanged(myIndex, index);
                    dartboardPanel.clearDarts();
                    Point point = game.getSelectedPoint(myIndex, index);
                    if (point != null) {
                        dartboardPanel.addDart(point, DartboardPanel.editColor);
                    }
                }

                @Override
                public void keyTyped(KeyEvent e) {

                }
            };
            scoreList.getListBox().addKeyListener(keyListener);

            final MouseMotionListener mouseMotionListener = new MouseMotionListener() {

                @Override
                public void mouseDragged(MouseEvent e
                ) {
                }

                @Override
                public void mouseMoved(MouseEvent e
                ) {
                    dartboardPanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                }

            };

            final MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                }
            };

            dartboardPanel.addMouseMotionListener(mouseMotionListener);
            dartboardPanel.addMouseListener(mouseAdapter);
            scoreLists[i].addListener(game.getListboxGameListener());

            // Each player is one column; only the last gets weightx 1.0, so it takes the extra
            // width and the columns stay packed at the left.
            gbc.gridx = i;
            if (i == game.getPlayerCount() - 1) {
                gbc.weightx = 1.0;
            }

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            panel.setMaximumSize(new Dimension(defaultWidth, 500));

            namePanel.add(panel);

            JLabel name = new JLabel(game.getPlayerName(i));
            name.setFont(new Font(defaultFont, Font.BOLD, nameFontSize));
            name.setMaximumSize(new Dimension(defaultWidth, name.getPreferredSize().height));
            name.setHorizontalAlignment(SwingConstants.CENTER);
            name.setOpaque(true);
            name.setBackground(scorePanel.getBackground());
            name.setForeground(defaultFontColor);

            panel.add(name);

            // The point label starts from the game's current score and is refreshed later by
            // pointChanged and newGame.
            scoreList.setPointLabel(String.valueOf(game.getPoint(i)));
            scoreList.setBackGround(scorePanel.getBackground());
            panel.add(scoreList.getPointLabel());

            gbc.gridy = 2;
            gbc.weighty = 1.0;
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            scrollableScorePanel.add(scoreList.getListBox(), gbc);
        }

        // The first player's list starts focused with its last row selected.
        scoreLists[0].setActive();
    }

    /**
     * The renderers keep their colors outside the list model, so each list must be repainted for
     * the cleared colors to show.
     */
    public void clearPlayerListColors() {
        for (int i = 0; i < game.getPlayerCount(); i++) {
            scoreLists[i].clearColorDarts();
            scoreLists[i].getListBox().repaint();
        }
    }

    /**
     * Every handler indexes scoreLists with player indices from the game, so those must lie within
     * the player count fixed at construction.
     */
    class GUIGameListener implements GameListener {

        /**
         * After a player change, the dartboard shows only the previous turn's darts in the
         * previous color, and only the previous player's list keeps those throws highlighted.
         * Colors are cleared before that list is recolored, so the order matters; focus then moves
         * to the new player's last row.
         */
        @Override
        public void actPlayerChanged(int actPlayerIndex) {
            dartboardPanel.clearDarts();
            ArrayList<ColorThrow> lastThrownList = game.getLastThrownList();
            dartboardPanel.addDartList(lastThrownList, DartboardPanel.prevColor);
            clearPlayerListColors();
            int lastPlayerIndex = game.getLastPlayerIndex();
            scoreLists[lastPlayerIndex].addColorDarts(lastThrownList);
            scoreLists[actPlayerIndex].setActive();
            dartboardPanel.setDartsPrev();
        }

        /**
         * Marks the active player's current throws in their list, selects the newest row and shows
         * the new score.
         */
        @Override
        public void pointChanged(int actPlayerIndex, int playerPoint) {
            ArrayList<ColorThrow> thrownList = game.getAcThrownList();
            scoreLists[actPlayerIndex].addColorDarts(thrownList);
            scoreLists[actPlayerIndex].selectLastIndex();
            scoreLists[actPlayerIndex].setPointLabel(Integer.toString(playerPoint));
            // Asking to show a 10 by 10 area at the panel's preferred height scrolls the pane to
            // its bottom, keeping the newest throw in view.
            int height = (int) scrollableScorePanel.getPreferredSize().getHeight();
            Rectangle rect = new Rectangle(0, height, 10, 10);
            scrollableScorePanel.scrollRectToVisible(rect);
        }

        @Override
        public void thrownListChanged() {
            clearPlayerListColors();
        }

        /**
         * Refreshes every point label from the game and removes all darts and list highlights.
         */
        @Override
        public void newGame() {
            for (int i = 0; i < game.getPlayerCount(); i++) {
                scoreLists[i].setPointLabel(String.valueOf(game.getPoint(i)));
            }

            dartboardPanel.clearDarts();
            clearPlayerListColors();
        }

    }

}
