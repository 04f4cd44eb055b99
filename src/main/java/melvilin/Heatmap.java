package melvilin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * The board of DartboardPanel with a heat map of stored throws over it. Throws are stored in board
 * pixels, so both use the same images and origin.
 */
public class Heatmap extends JPanel {
	private static final long serialVersionUID = 1L;

	private Database dataBase;
	private BufferedImage dartboardImage, backGroundImage, heatImage;

	public Heatmap(Database dataBase) {
		this.dataBase = dataBase;
		try {
			dartboardImage = ImageIO.read(new File("img/dartboard.png"));
			backGroundImage = ImageIO.read(new File("img/bg.jpg"));
		} catch (IOException e) {
			System.out.print(e.getMessage());
		}
		Dimension size = new Dimension(dartboardImage.getWidth(), dartboardImage.getHeight());
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
	}

	/**
	 * An image with an alpha channel in the screen's own format.
	 */
	public static BufferedImage createCompatibleTranslucentImage(int width, int height) {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
	}

	public void clear() {
		heatImage = null;
		repaint();
	}

	/**
	 * Each throw of the query adds intensity at its point, fading to nothing at dotSize pixels, so
	 * overlapping dots add up. The sum is coloured from blue (cold) to red (hot, 1 and above).
	 */
	public void loadStat(String query, int dotSize, float intensity) {
		int width = dartboardImage.getWidth();
		int height = dartboardImage.getHeight();
		float[] heat = new float[width * height];

		ResultSet rs = dataBase.query(query);
		try {
			while (rs.next()) {
				int x = rs.getInt("x");
				int y = rs.getInt("y");
				for (int i = Math.max(0, x - dotSize); i <= Math.min(width - 1, x + dotSize); i++) {
					for (int j = Math.max(0, y - dotSize); j <= Math.min(height - 1, y + dotSize); j++) {
						double dist = Math.hypot(i - x, j - y);
						if (dist < dotSize) {
							heat[j * width + i] += intensity * (1 - dist / dotSize);
						}
					}
				}
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}

		heatImage = createCompatibleTranslucentImage(width, height);
		for (int i = 0; i < heat.length; i++) {
			if (heat[i] > 0) {
				float value = Math.min(heat[i], 1f);
				Color color = Color.getHSBColor((1 - value) * 0.66f, 1f, 1f);
				int alpha = (int) (100 + 155 * value);
				heatImage.setRGB(i % width, i / width, (alpha << 24) | (color.getRGB() & 0xFFFFFF));
			}
		}
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(backGroundImage, 0, 0, this);
		g.drawImage(dartboardImage, 0, 0, this);
		g.drawImage(heatImage, 0, 0, this);
	}
}
