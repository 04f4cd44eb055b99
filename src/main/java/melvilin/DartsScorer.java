/*
 * Builds and runs a Swing darts scoreboard. The constructor opens the database, loads known player
 * names from the throws table, starts a Server on serverPort, and registers a shutdown hook that
 * closes the database. It then lays out the window: a dartboard with a live score label, a
 * right-hand player manager and a bottom info label. Moving the mouse over the board turns the
 * pointer position into a score string through calculateImageOverToStr, and a left-button release
 * hands that string to the current Game. The game field is shared by the mouse handler, the menu
 * and the Server; it is null until a start button creates a game and is set back to null by the
 * new-game menu item.
 */
package melvilin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Main class for Darts Scorer
 * 
 */
public class DartsScorer {

	private static final Logger logger = Logger.getLogger(DartsScorer.class.getName());
	/**
	 * Path of the database file
	 */
	public static String dbFile = "db/db_file";
	/**
	 * TCP port of the server that takes points from remote clients
	 */
	public static int serverPort = 5000;
	/**
	 * Green background color
	 */
	public static Color bgColor = new Color(0, 147, 69);
	/**
	 * White border color
	 */
	public static Color borderColor = Color.WHITE;
	/**
	 * Border thickness in pixels
	 */
	public static int borderWidth = 1;
	/**
	 * Collator for the default locale, used to sort the all-players list by locale rules rather
	 * than by raw character codes.
	 */
	private Collator collator = Collator.getInstance();
	/**
	 * Loaded in the constructor before any widget text is read, so addPlayersManagerToPanel and
	 * createMainMenu must not run before it is set.
	 */
	private ResourceBundle rb;
	/**
	 * Null while players are being chosen; newGame sets it and the new-game menu item clears it,
	 * and each change is passed on to the server through setGame.
	 */
	private Game game;
	private Database dataBase;
	private Server server;
	private DartboardPanel dartboardPanel;
	private JPanel rightPanel;

	/**
	 * Main method with no parameters required
	 * 
	 * @param args
	 *            not used
	 */
	public static void main(String[] args) {
		// The constructor does all the work and finally shows the window, so nothing else is
		// needed here.
		new DartsScorer();
	}

	private final JTextField newName = new JTextField("");
	/**
	 * Names chosen for the next game, in the order the Game reads them through namesList.
	 */
	private final DefaultListModel<String> namesModel = new DefaultListModel<>();
	/**
	 * Names not currently chosen. Every click or Enter move adds a name to one model and removes
	 * it from the other.
	 */
	private final DefaultListModel<String> namesModelAll;
	private final JList<String> namesList = new JList<>(namesModel);
	private JXList namesListAll;
	/**
	 * Listeners are attached once in the constructor, so the same button instances keep working
	 * after the new-game menu item rebuilds the right panel and adds them again.
	 */
	private final JButton buttonSimple301, buttonDouble301, buttonSimple501, buttonDouble501;
	private JLabel infoLabel;
	/**
	 * Created by createMainMenu and read by getSoundOptions; the ButtonGroup keeps exactly one of
	 * them selected, starting with noSound.
	 */
	private JRadioButtonMenuItem noSound, directAfterThrow, afterThrows;

	/**
	 * Constructor for Darts Scorer
	 */
	public DartsScorer() {

		logger.setLevel(Level.INFO);
		logger.info("   --------   DARTS SCORER STARTED   --------   ");

		// Every later step (player names, statistics, games) needs the database, so a failure here
		// shows the message and ends the process with status 1.
		try {
			dataBase = new Database(dbFile);
			logger.info("Database initalized");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Database error: " + e.getMessage());
			logger.warning("Database error: " + e.getMessage());
			System.exit(1);
		}

		// Filled from the database before the player manager is built, so the sorted list shows
		// stored names from the start.
		namesModelAll = new DefaultListModel<>();
		for (String s : getPlayerNames()){
			namesModelAll.addElement(s);
		}
		logger.info("Player names loaded");

		// The game is still null at this point; the server only receives a real game later, when
		// newGame calls setGame.
		server = new Server(serverPort, game);
		server.start();

		// The hook runs on any normal JVM exit, including EXIT_ON_CLOSE and the exit menu's
		// System.exit, so the database is shut down on every such path.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				if (dataBase != null) {
					try {
						dataBase.shutdown();
						logger.info("   --------   DARTS SCORER SHUTTING DOWN    --------   ");
					} catch (SQLException e) {
						logger.warning("Database error: " + e.getMessage());
						System.out.print("Can't shutdown database: " + e.getMessage());
					}
				}
			}
		}));

		JFrame guiFrame = new JFrame();
		guiFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		guiFrame.setTitle("Darts Scorer");
		guiFrame.setSize(1024, 768);
		guiFrame.setMinimumSize(new Dimension(850, 768));
		guiFrame.setLocationRelativeTo(null);

		// If the icon cannot be read, only the message is printed and icon stays null; startup
		// goes on.
		Image icon = null;
		try {
			icon = ImageIO.read(new File("img/icon.png"));
		} catch (IOException e) {
			System.out.print(e.getMessage());
		}
		guiFrame.setIconImage(icon);

		// The locale is fixed, so resource lookup for every label goes through the lang bundle for
		// hu_HU and its fallbacks.
		Locale currentLocale = new Locale("hu", "HU");
		rb = ResourceBundle.getBundle("lang", currentLocale);

		buttonSimple301 = new JButton(Utils.firstLetterUppercase(rb.getString("simpleCheckout")) + " - 301");
		buttonDouble301 = new JButton(Utils.firstLetterUppercase(rb.getString("doubleCheckout")) + " - 301");
		buttonSimple501 = new JButton(Utils.firstLetterUppercase(rb.getString("simpleCheckout")) + " - 501");
		buttonDouble501 = new JButton(Utils.firstLetterUppercase(rb.getString("doubleCheckout")) + " - 501");

		dartboardPanel = new DartboardPanel();

		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// pointLabel and dartboardPanel are both added to cell (0,0). The label keeps its 100x100
		// size in the north-west corner while the board fills the cell, which is why the label
		// gets the same mouse listeners further down.
		JLabel pointLabel = new JLabel("0");
		pointLabel.setPreferredSize(new Dimension(100, 100));
		pointLabel.setFont(new Font(ScoreBoardGUIManager.defaultFont, Font.BOLD, 40));
		pointLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pointLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);

		gbc.weightx = 0;
		gbc.weighty = 0;

		mainPanel.add(pointLabel, gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		mainPanel.add(dartboardPanel, gbc);

		// The zero preferred width combined with weightx 1 below means the right panel takes the
		// horizontal space the board does not need, at a fixed height of 600.
		rightPanel = new JPanel(new GridBagLayout());
		rightPanel.setBackground(bgColor);
		rightPanel.setPreferredSize(new Dimension(0, 600));
		rightPanel.setMaximumSize(new Dimension(0, 600));
		rightPanel.setMinimumSize(new Dimension(0, 600));
		rightPanel.setBorder(BorderFactory.createMatteBorder(0, borderWidth, 0, 0, borderColor));

		gbc.weightx = 1;
		gbc.weighty = 1;
		// Spans both rows so the right panel runs beside the board and the bottom panel.
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 1;

		addPlayersManagerToPanel(rightPanel);
		mainPanel.add(rightPanel, gbc);

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.setBackground(bgColor);
		bottomPanel.setBorder(BorderFactory.createMatteBorder(borderWidth, 0, 0, 0, borderColor));

		// Row 1, column 0: the bottom strip under the board holds the info label that setInfoLabel
		// writes to.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;

		mainPanel.add(bottomPanel, gbc);

		infoLabel = new JLabel("");

		infoLabel.setFont(new Font(ScoreBoardGUIManager.defaultFont, Font.BOLD, 20));
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);

		int width = 600;
		int height = 100;

		infoLabel.setMinimumSize(new Dimension(width, height));
		infoLabel.setPreferredSize(new Dimension(width, height));
		infoLabel.setMaximumSize(new Dimension(width, height));

		infoLabel.setBackground(Color.red);

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;

		bottomPanel.add(infoLabel, gbc);

		JMenuBar mainMenu = createMainMenu(rightPanel, guiFrame);
		guiFrame.setJMenuBar(mainMenu);

		// GUI stuff
		MouseMotionListener mouseMotionListener = new MouseMotionListener() {
			public void mouseDragged(MouseEvent arg0) {
			}

			// Recomputes the zone text on every move, so the label always shows the segment under
			// the pointer; the board's width is used for both axes, which treats the board as
			// square.
			public void mouseMoved(MouseEvent event) {
				int x = (int) event.getPoint().getX();
				int y = (int) event.getPoint().getY();

				dartboardPanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				pointLabel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

				pointLabel.setText(calculateImageOverToStr(dartboardPanel.getWidth(), x, y));

				guiFrame.revalidate();
			}
		};
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				if (SwingUtilities.isLeftMouseButton(event) && game != null) {
					dartboardPanel.addDart(event.getPoint(), DartboardPanel.newColor);
					game.addPoint(pointLabel.getText(), event.getX(), event.getY());
					guiFrame.repaint();
				}
			}
		};

		// A single click on a now-playing name moves it back to the all-players list.
		// locationToIndex returns the nearest cell, so a click below the last item moves the last
		// name; it returns -1 only when the list is empty.
		namesList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				@SuppressWarnings("unchecked")
				JList<String> list = (JList<String>) evt.getSource();
				if (evt.getClickCount() == 1) {
					int index = list.locationToIndex(evt.getPoint());
					if (index == -1) {
						return;
					}
					namesModelAll.addElement(namesModel.get(index));
					namesModel.remove(index);
				}
			}
		});

		// Enter adds the typed text, untrimmed, to the all-players list when it is not blank. No
		// duplicate check is made against either list.
		newName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER && !newName.getText().trim().isEmpty()) {
					namesModelAll.addElement(newName.getText());
					newName.setText("");
				}
			}
		});

		// Enter moves the selected name back and keeps a selection for further key presses.
		// Example: with three names and index 2 selected, the size drops to 2, so index 1 (the new
		// last name) is selected; removing index 0 keeps index 0 selected, which is now the name
		// that slid up.
		namesList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				int selectedIndex = namesList.getSelectedIndex();
				if (key == KeyEvent.VK_ENTER && selectedIndex != -1
						&& namesList.getSelectedIndex() < namesModel.getSize()) {
					namesModelAll.addElement(namesModel.get(selectedIndex));
					namesModel.remove(namesList.getSelectedIndex());

					int size = namesModel.getSize();

					if (selectedIndex < size) {
						namesList.setSelectedIndex(selectedIndex);
					} else if (size > 0) {
						namesList.setSelectedIndex(size - 1);
					}
				}
			}
		});

		// Each button only changes the start score and checkout type; revalidate is needed because
		// newGame swaps the right panel's contents.
		buttonSimple301.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newGame(301, Game.CheckoutType.tsimple);
				guiFrame.revalidate();
			}
		});

		buttonDouble301.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newGame(301, Game.CheckoutType.tdouble);
				guiFrame.revalidate();
			}
		});

		buttonSimple501.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newGame(501, Game.CheckoutType.tsimple);
				guiFrame.revalidate();
			}
		});

		buttonDouble501.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newGame(501, Game.CheckoutType.tdouble);
				guiFrame.revalidate();
			}
		});

		dartboardPanel.addMouseMotionListener(mouseMotionListener);
		dartboardPanel.addMouseListener(mouseAdapter);
		pointLabel.addMouseMotionListener(mouseMotionListener);
		pointLabel.addMouseListener(mouseAdapter);

		guiFrame.add(mainPanel);

		guiFrame.setVisible(true);
	}

	/**
	 * Maps a pixel position to a score string. The board's center is taken as (imgWidth/2,
	 * imgWidth/2), and the distance from it is truncated to whole pixels. Up to 9 px gives 50,
	 * 10–19 gives 25, 126–138 gives a T prefix, 210–221 gives a D prefix, and anything beyond 221
	 * gives 0. Any other distance leaves the string empty, so only the sector number is returned.
	 */
	private String calculateImageOverToStr(int imgWidth, int x, int y) {
		int imgWidthDiv2 = imgWidth / 2;
		int distFromCenter = (int) Math.sqrt(Math.abs(x - imgWidthDiv2) * Math.abs(x - imgWidthDiv2)
				+ Math.abs(y - imgWidthDiv2) * Math.abs(y - imgWidthDiv2));

		String str = "";
		if (distFromCenter <= 9) {
			str = "50";
		}
		if (9 < distFromCenter && distFromCenter <= 19) {
			str = "25";
		}
		if (125 < distFromCenter && distFromCenter <= 138) {
			str = "T";
		}
		if (209 < distFromCenter && distFromCenter <= 221) {
			str = "D";
		}
		if (221 < distFromCenter) {
			str = "0";
		}

		int xFromCenter = (x - imgWidthDiv2);
		int yFromCenter = (imgWidthDiv2 - y); // origó középen, ezért +, image felül
											// y origó
		double angle = Math.atan2(yFromCenter, xFromCenter) / Math.PI * 180d;
		if (angle < 0)
			angle += 360d;

		// Sector values starting at the right (0°) and going counterclockwise in 18° steps.
		int[] numbers = { 6, 13, 4, 18, 1, 20, 5, 12, 9, 14, 11, 8, 16, 7, 19, 3, 17, 2, 15, 10 };
		// Adding 9 centers each 18° sector on a multiple of 18. Example: straight above the center
		// at 100 px, the angle is 90, so (99)/18 = 5 and the result is "20". At 130 px to the
		// right, the angle is 0, so the index is 0 and the result is "T6". At 355°, (364)/18 = 20,
		// which wraps to index 0, giving 6.
		int index = (int) (angle + 9) / 18;
		if (index >= numbers.length) {
			index = 0;
		}

		// The bull values and "0" already are complete scores, so only empty, T and D strings get
		// the sector number appended.
		if (str == "" || str == "T" || str == "D") {
			str += numbers[index];
		}

		return str;
	}

	/**
	 * Fills the right panel with two columns. Column 0 holds the new-name label, the text field,
	 * the players label and the sorted list; column 1 holds the now-playing label and list in rows
	 * 2 and 3; rows 4 to 7 hold the four start buttons across both columns. It runs at startup and
	 * after the new-game menu item empties the panel. Each run creates a new namesListAll with new
	 * listeners but reuses newName, namesList and the buttons.
	 */
	private void addPlayersManagerToPanel(JPanel panel) {
		GridBagConstraints gbc = new GridBagConstraints();
		int width = 100;
		int height = 20;

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;

		JLabel newNameLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("newNameLabel")));
		newNameLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		gbc.insets = new Insets(5, 0, 0, 0);
		panel.add(newNameLabel, gbc);

		gbc.gridy++;

		newName.setPreferredSize(new Dimension(width, height));
		// The document is replaced on every rebuild, so any text typed into the field before a
		// rebuild is dropped.
		newName.setDocument(new JTextFieldLimit(3));
		panel.add(newName, gbc);
		newName.requestFocusInWindow();

		gbc.gridy++;

		gbc.insets = new Insets(10, 0, 5, 0);
		JLabel namesListAllLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("players")));
		namesListAllLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		panel.add(namesListAllLabel, gbc);

		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 5, 0);

		// The true flag turns on the SwingX sorting used below. From then on the view order can
		// differ from namesModelAll's order, so every index taken from this list goes through
		// convertIndexToModel.
		namesListAll = new JXList(namesModelAll, true);
		namesListAll.setPreferredSize(new Dimension(width, 100));
		namesListAll.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		namesListAll.setComparator(new Comparator<String>() {
			public int compare(String o1, String o2) {
				return collator.compare(o1, o2);
			}
		});
		namesListAll.setSortOrder(SortOrder.ASCENDING);
		panel.add(namesListAll, gbc);

		namesListAll.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				@SuppressWarnings("unchecked")
				JList<String> list = (JList<String>) evt.getSource();
				if (evt.getClickCount() == 1) {
					int index = list.locationToIndex(evt.getPoint());
					if (index == -1) {
						return;
					}
					// the list is sorted, so the view index has to be mapped to the model
					int modelIndex = namesListAll.convertIndexToModel(index);
					namesModel.addElement(namesModelAll.get(modelIndex));
					namesModelAll.remove(modelIndex);
				}
			}
		});

		namesListAll.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				int selectedIndex = namesListAll.getSelectedIndex();
				if (key == KeyEvent.VK_ENTER && selectedIndex != -1
						&& namesListAll.getSelectedIndex() < namesModelAll.getSize()) {
					// The view index still drives the reselection below, so after a move the
					// keyboard selection stays at the same visible position, or on the last row if
					// the moved name was last.
					int modelIndex = namesListAll.convertIndexToModel(selectedIndex);
					namesModel.addElement(namesModelAll.get(modelIndex));
					namesModelAll.remove(modelIndex);

					int size = namesModelAll.getSize();

					if (selectedIndex < size) {
						namesListAll.setSelectedIndex(selectedIndex);
					} else if (size > 0) {
						namesListAll.setSelectedIndex(size - 1);
					}
				}
			}
		});

		// Jumps back to row 2 so the now-playing label and list sit level with the players label
		// and list in column 0.
		gbc.gridy = 2;
		gbc.gridx++;
		gbc.insets = new Insets(10, 5, 5, 0);

		JLabel namesListLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("nowPlaying")));
		namesListLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		panel.add(namesListLabel, gbc);

		gbc.insets = new Insets(0, 5, 5, 0);

		gbc.gridy++;
		namesList.setPreferredSize(new Dimension(width, 100));
		panel.add(namesList, gbc);
		namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		namesList.setDragEnabled(true);

		// The buttons span both columns and stack below the lists, one row each.
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridy++;
		panel.add(buttonSimple301, gbc);

		gbc.gridy++;
		panel.add(buttonDouble301, gbc);

		gbc.gridy++;
		panel.add(buttonSimple501, gbc);

		gbc.gridy++;
		panel.add(buttonDouble501, gbc);
	}

	/**
	 * The menu items' actions use the game, server and dataBase fields, so this must run after
	 * those are set up in the constructor.
	 */
	private JMenuBar createMainMenu(JPanel rightPanel, JFrame guiFrame) {
		JMenuBar mainMenu = new JMenuBar();

		JMenu menu = new JMenu(Utils.firstLetterUppercase(rb.getString("menu")));
		mainMenu.add(menu);

		JMenuItem newGameMenu = new JMenuItem(Utils.firstLetterUppercase(rb.getString("newGame")));
		menu.add(newGameMenu);

		JMenuItem statMenu = new JMenuItem(Utils.firstLetterUppercase(rb.getString("stat")));
		menu.add(statMenu);

		JMenuItem clearDB = new JMenuItem(Utils.firstLetterUppercase(rb.getString("clearDB")));
		menu.add(clearDB);

		JMenuItem exitMenu = new JMenuItem(Utils.firstLetterUppercase(rb.getString("exit")));
		menu.add(exitMenu);

		JMenu menuVoice = new JMenu(Utils.firstLetterUppercase(rb.getString("voice")));
		mainMenu.add(menuVoice);

		ButtonGroup group = new ButtonGroup();

		noSound = new JRadioButtonMenuItem(Utils.firstLetterUppercase(rb.getString("noSound")));
		noSound.setSelected(true);
		group.add(noSound);
		menuVoice.add(noSound);

		directAfterThrow = new JRadioButtonMenuItem(Utils.firstLetterUppercase(rb.getString("directAfterThrow")));
		group.add(directAfterThrow);
		menuVoice.add(directAfterThrow);

		afterThrows = new JRadioButtonMenuItem(Utils.firstLetterUppercase(rb.getString("afterThrows")));
		group.add(afterThrows);
		menuVoice.add(afterThrows);

		// The player manager is rebuilt but namesModel is left as it was, so the previous game's
		// players stay in the now-playing list. The server gets the null game so points stop going
		// to the finished one.
		newGameMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				rightPanel.removeAll();
				game = null;
				server.setGame(game);
				addPlayersManagerToPanel(rightPanel);
				rightPanel.repaint();
				guiFrame.revalidate();
			}
		});

		statMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new StatWindow(dataBase, rb);
			}
		});

		clearDB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] options = { Utils.firstLetterUppercase(rb.getString("yes")),
						Utils.firstLetterUppercase(rb.getString("no")) };
				// showOptionDialog returns the chosen option's index. Index 0 ("yes") equals
				// YES_OPTION; "no" (1) or closing the dialog (-1) does nothing, and "no" is the
				// default button.
				int resp = JOptionPane.showOptionDialog(null,
						Utils.firstLetterUppercase(rb.getString("areYouSureClearDB")) + "?",
						Utils.firstLetterUppercase(rb.getString("sure") + "?"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (resp == JOptionPane.YES_OPTION) {
					// Removes every throw, which also empties the source of getPlayerNames for the
					// next start; the lists on screen are left unchanged.
					dataBase.update("DELETE FROM throws;");
					logger.info("Database truncated");
					JOptionPane.showMessageDialog(null,
							Utils.firstLetterUppercase(rb.getString("DBcleaned")),
							Utils.firstLetterUppercase(rb.getString("info")), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		exitMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});

		return mainMenu;
	}

	/**
	 * Needs at least one chosen player; otherwise only a warning is shown and the current screen
	 * stays. The ScoreBoardGUIManager is created before game.newGame() runs, and the server is
	 * switched to the new game last.
	 */
	private void newGame(int startPoint, Game.CheckoutType checkoutType) {
		if (namesModel.getSize() > 0) {
			rightPanel.removeAll();
			game = new Game(startPoint, checkoutType, namesList, rightPanel, rb, dataBase, this);
			new ScoreBoardGUIManager(game, rightPanel, dartboardPanel);
			game.newGame();
			server.setGame(game);
		} else {
			JOptionPane.showMessageDialog(rightPanel,
					Utils.firstLetterUppercase(rb.getString("noPlayerAdded")),
					Utils.firstLetterUppercase(rb.getString("error")), JOptionPane.WARNING_MESSAGE);
		}
	}


	/**
	 * Returns the distinct stored names in ascending order, or an empty array when no throws
	 * exist. On an SQLException the names read so far are still returned.
	 */
	private String[] getPlayerNames() {
		ArrayList<String> al = new ArrayList<String>();
		ResultSet rs = dataBase.query("SELECT DISTINCT name FROM throws ORDER BY name ASC;");
		try {
			while (rs.next()) {
				al.add((String) rs.getObject("name"));
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return al.toArray(new String[al.size()]);
	}

	
	/**
	 * Check which sound option is chosen
	 * 
	 * @return Map with these keys: noSound, directAfterThrow, afterThrows
	 */
	public Map<String, Boolean> getSoundOptions() {
		// Builds a new map on each call from the current radio state; thanks to the ButtonGroup,
		// exactly one value is true.
		Map<String, Boolean> soundOptions = new HashMap<String, Boolean>();
		soundOptions.put("noSound", noSound.isSelected());
		soundOptions.put("directAfterThrow", directAfterThrow.isSelected());
		soundOptions.put("afterThrows", afterThrows.isSelected());
		return soundOptions;
	}
	
	
	/**
	 * Set the label's text, which is located on the bottom of the window
	 * 
	 * @param label
	 *            text to display
	 */
	public void setInfoLabel(String label) {
		// The html wrapper makes the JLabel render markup and wrap long text. The text is not
		// escaped, so callers can pass tags such as line breaks.
		infoLabel.setText("<html>" + label + "</html>");
	}
}
