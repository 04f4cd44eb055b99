/*
 * Builds a window that filters recorded throws by player and by a range of match start times, then
 * draws the matching throws on a heat map. The constructor queries the database once for distinct
 * player names and match start times to fill the combo boxes. It also maps each formatted start
 * time back to its raw seconds value. Pressing the button clears the heat map and turns the
 * current selections into an SQL WHERE clause over the throws table. It then passes that query and
 * the spinner values to the heat map and retitles the window to describe the filter.
 */
package melvilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class StatWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	
	private ResourceBundle rb;
	private Database dataBase;
	/**
	 * Heat map shown in the left column, kept as a field so the button listener can clear and
	 * reload it through clearStat and loadStat.
	 */
	private Heatmap heatMap;
	
	public StatWindow(Database dataBase, ResourceBundle rb) {	
		this.dataBase = dataBase;
		this.rb = rb;
		
		setTitle(Utils.firstLetterUppercase(rb.getString("stat")));
		setResizable(false);
		
		// If the icon file cannot be read, the message is printed and the icon stays null.
		Image icon = null;
		try {
			icon = ImageIO.read(new File("img/icon.png"));				 
		} catch (IOException e) {
			System.out.print(e.getMessage());	
		}
		setIconImage(icon);		
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBackground(DartsScorer.bgColor);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		
		heatMap = new Heatmap(dataBase);
		heatMap.setBorder(BorderFactory.createMatteBorder(0, 0, 0, DartsScorer.borderWidth, DartsScorer.borderColor));
		mainPanel.add(heatMap, gbc);
		
		JPanel selectPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		selectPanel.setBackground(DartsScorer.bgColor);
		mainPanel.add(selectPanel, gbc);
		
		// Grid of the select panel: row 0 holds the player, from and to labels, row 1 their combo
		// boxes, row 2 the radius and intensity labels, and row 3 the spinners and the button.
		GridBagConstraints gbcSelectpanel = new GridBagConstraints();
		gbcSelectpanel.gridwidth = 1;
		gbcSelectpanel.gridheight = 1;
		gbcSelectpanel.gridx = 0;
		gbcSelectpanel.gridy = 0;
		gbcSelectpanel.anchor = GridBagConstraints.FIRST_LINE_START;
		gbcSelectpanel.insets = new Insets(10, 10, 5, 10);
		
		JLabel playersLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("players")));
		selectPanel.add(playersLabel, gbcSelectpanel);
		playersLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		
		JLabel matchesStartLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("from")));
		gbcSelectpanel.gridx += 1;
		selectPanel.add(matchesStartLabel, gbcSelectpanel);
		matchesStartLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		
		JLabel matchesEndLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("to")));
		gbcSelectpanel.gridx += 1;
		selectPanel.add(matchesEndLabel, gbcSelectpanel);		
		matchesEndLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		
		gbcSelectpanel.gridx = 0;
		gbcSelectpanel.gridy = 2;
		
		JLabel radiusLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("radius")));
		selectPanel.add(radiusLabel, gbcSelectpanel);
		radiusLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
		
		JLabel intensityLabel = new JLabel(Utils.firstLetterUppercase(rb.getString("intensity")));
		gbcSelectpanel.gridx += 1;
		selectPanel.add(intensityLabel, gbcSelectpanel);
		intensityLabel.setForeground(ScoreBoardGUIManager.defaultFontColor);
				
		// Controls get no top inset so each sits just under its label; the row 2 labels were
		// already added with the earlier inset.
		gbcSelectpanel.insets = new Insets(0, 10, 10, 10);
		
		gbcSelectpanel.gridx = 0;
		gbcSelectpanel.gridy = 1;		

		JComboBox<String> playersCombo = new JComboBox<String>(getPlayerNames());
		selectPanel.add(playersCombo, gbcSelectpanel);
		
		// Both range combos share the map's keys in insertion order, so each lists "All" first and
		// then matches newest first.
		Long[] matches = getMatches();		
		LinkedHashMap<String, Long> matchesMap = createMatchesMap(matches); 
		
		JComboBox<Object> matchesStartCombo = new JComboBox<Object>(matchesMap.keySet().toArray());
		gbcSelectpanel.gridx = 1;
		selectPanel.add(matchesStartCombo, gbcSelectpanel);
				
		JComboBox<Object> matchesEndCombo = new JComboBox<Object>(matchesMap.keySet().toArray());		
		gbcSelectpanel.gridx += 1;
		selectPanel.add(matchesEndCombo, gbcSelectpanel);
		
		gbcSelectpanel.gridx = 0;
		gbcSelectpanel.gridy = 3;
		
		// Dot radius defaults to 20 and is limited to 2..100 in steps of 1.
		SpinnerModel sizeSM = new SpinnerNumberModel(20, 2, 100, 1);		
		JSpinner sizeSpinner = new JSpinner(sizeSM);		
		selectPanel.add(sizeSpinner, gbcSelectpanel);
		
		// Intensity defaults to 0.75 and is limited to 0.01..1.00 in steps of 0.01.
		SpinnerModel intensitySM = new SpinnerNumberModel(0.75, 0.01, 1.00, 0.01);
		JSpinner intensitySpinner = new JSpinner(intensitySM);
		gbcSelectpanel.gridx += 1;
		selectPanel.add(intensitySpinner, gbcSelectpanel);		
		
		JButton selectButton = new JButton(Utils.firstLetterUppercase(rb.getString("show")));
		
		selectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				clearStat();
				
				StringBuilder where = new StringBuilder();
				
				// A filter is skipped when its combo shows the localized "All" text, which is also
				// the key createMatchesMap gives the 0 sentinel. Clauses are joined with AND only
				// when the buffer already holds one.
				if (!((String)playersCombo.getSelectedItem()).equals(Utils.firstLetterUppercase(rb.getString("all")))) {
					// quotes in the name are doubled so the SQL literal stays intact
					where.append("name = '" + ((String)playersCombo.getSelectedItem()).replace("'", "''") + "'");
				}
				
				if (!matchesStartCombo.getSelectedItem().equals(Utils.firstLetterUppercase(rb.getString("all")))) {
					if (!where.toString().isEmpty()) {
						where.append(" AND ");
					}				
					where.append("starttime >= " + matchesMap.get(matchesStartCombo.getSelectedItem()));
				}
				
				if (!matchesEndCombo.getSelectedItem().equals(Utils.firstLetterUppercase(rb.getString("all")))) {
					if (!where.toString().isEmpty()) {
						where.append(" AND ");
					}
					where.append("starttime <= " + matchesMap.get(matchesEndCombo.getSelectedItem()));
				}
												
				// With no filter the query stays "SELECT * FROM throws" without WHERE or a
				// semicolon. Player x with start time 1000 gives "SELECT * FROM throws WHERE name
				// = 'x' AND starttime >= 1000;".
				StringBuilder query = new StringBuilder("SELECT * FROM throws");
								
				if (!where.toString().isEmpty()) {
					query.append(" WHERE ");
					query.append(where);
					query.append(";");
				}	
						
				// The intensity spinner holds a Double, so its text gets an "f" suffix, which
				// Float.parseFloat accepts: 0.75 becomes "0.75f" and then 0.75f. clearStat ran
				// first so earlier dots do not remain.
				loadStat(query.toString(), (int)sizeSpinner.getValue(), Float.parseFloat(intensitySpinner.getValue().toString() + "f"));				
				setWindowTitle((String)playersCombo.getSelectedItem(), matchesMap.get(matchesStartCombo.getSelectedItem()), matchesMap.get(matchesEndCombo.getSelectedItem()));				
			}
		});
		
		gbcSelectpanel.gridx += 1;
		gbcSelectpanel.anchor = GridBagConstraints.CENTER;
		selectPanel.add(selectButton, gbcSelectpanel);
		
		add(mainPanel);
		pack();
		setVisible(true);
	}
	
	/**
	 * Builds "<player or all players> statistics (<range>)". A bound of 0 leaves its side of " - "
	 * blank, and when both are 0 the range reads as all matches. Start times are in seconds, so
	 * they are multiplied by 1000 for Date: 1000 becomes 1,000,000 ms. The end value arrives as a
	 * Long from the map and is unboxed into the long parameter.
	 */
	private void setWindowTitle(String name, Long selectedStartMatch, long selectedEndMatch) {		
		StringBuilder windowTitle = new StringBuilder();
		
		if (name.equals(Utils.firstLetterUppercase(rb.getString("all")))) {
			windowTitle.append(Utils.firstLetterUppercase(rb.getString("allPlayer")));
		} else {
			windowTitle.append(name);
		}
		
		windowTitle.append(" ");
		windowTitle.append(rb.getString("statistics"));		
		windowTitle.append(" (");
		
		if (selectedStartMatch == 0 && selectedEndMatch == 0) {
			windowTitle.append(rb.getString("allMatches"));
		} else {
			StringBuilder strb = new StringBuilder();
			
			if (selectedStartMatch != 0) {			
				Date date = new Date(selectedStartMatch * 1000);
				SimpleDateFormat df = new SimpleDateFormat();		
				strb.append(df.format(date));
			}
			
			strb.append(" - ");
			
			if (selectedEndMatch != 0) {
				Date date = new Date(selectedEndMatch * 1000);
				SimpleDateFormat df = new SimpleDateFormat();
				strb.append(df.format(date));
			}
			
			windowTitle.append(strb);
		}
		
		windowTitle.append(")");
		
		setTitle(windowTitle.toString());
	}
	
	/**
	 * Returns the "All" entry first, then distinct names in ascending order. On SQLException the
	 * message is printed and the names read so far are returned.
	 */
	private String[] getPlayerNames() {		
		ArrayList<String> al = new ArrayList<String>();		
		ResultSet rs = dataBase.query("SELECT DISTINCT name FROM throws ORDER BY name ASC;");
		
		try {
			al.add(Utils.firstLetterUppercase(rb.getString("all")));
			while (rs.next()) {
				String name = (String)rs.getObject("name");
				al.add(name);
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		
		return al.toArray(new String[al.size()]);
	}
	
	/**
	 * Returns 0 first, then distinct start times newest first. Each column value is read as an
	 * Integer and widened to long.
	 */
	private Long[] getMatches() {		
		ArrayList<Long> al = new ArrayList<Long>();		
		ResultSet rs = dataBase.query("SELECT DISTINCT starttime FROM throws ORDER BY starttime DESC;");
		
		try {
			// 0 stands for "all matches"
			al.add(0L);
			while (rs.next()) {
				Integer startTime = (Integer)rs.getObject("starttime");				
				al.add(startTime.longValue());				
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		
		return al.toArray(new Long[al.size()]);
	}
	
	/**
	 * Keys are start times formatted with the default SimpleDateFormat pattern, except 0, which
	 * gets the "All" text. If two start times format to the same text, put replaces the value but
	 * keeps the first key's position. Because the input is newest first, that key ends up holding
	 * the older time.
	 */
	private LinkedHashMap<String, Long> createMatchesMap(Long[] matches) {
		LinkedHashMap<String, Long> ret = new LinkedHashMap<String, Long>();
		
		for (Long match : matches) {
			Date date = new Date(match * 1000);
			SimpleDateFormat df = new SimpleDateFormat();
			if (match == 0) {
				ret.put(Utils.firstLetterUppercase(rb.getString("all")), match);
			} else {
				ret.put(df.format(date), match);
			}			
		}
		
		return ret;
	}
	
	private void clearStat() {
		heatMap.clear();
	}	
	
	/**
	 * Hands the query text, dot size and intensity to the heat map unchanged.
	 */
	private void loadStat(String query, int dotSize, float intensity) {
		heatMap.loadStat(query, dotSize, intensity);
	}	
}
