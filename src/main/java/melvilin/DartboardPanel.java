/*
 * Draws the dartboard as a fixed-size Swing panel: the background image, then the board, then one
 * small round marker per dart. Markers live in a list that clearDarts, addDart and addDartList
 * change, each followed by repaint; later markers are drawn over earlier ones. Marker images are
 * size-pixel circles with a white rim, built from a colour by createMarkerImage. Both images load
 * from files at construction, and a missing board ends the program.
 */
package melvilin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class DartboardPanel extends JPanel{
    private static final long serialVersionUID = -8869309501595353821L;
    
    // throw types
    enum DartType{
        NEW, PREV, EDIT
    }

    // marker size and colors
    static int size = 10;
    static Color borderColor = Color.white;
    static Color editColor = Color.orange, prevColor = Color.LIGHT_GRAY, newColor = Color.GREEN;
    
    private BufferedImage dartboardImage, backGroundImage;
    /**
     * dartsImagePrev is one image shared by every marker that setDartsPrev touches.
     */
    BufferedImage dartsImageNew, dartsImagePrev;

    /**
     * List order is drawing order.
     */
    private ArrayList<DartMarker> dartsMarkerList;
    
    /**
     * Paths resolve against the working directory. On a read failure the message is printed, and
     * without the board, which sets the panel's size, the program ends.
     */
    public DartboardPanel() {
        try {
            this.dartboardImage = ImageIO.read(new File("img/dartboard.png"));
            this.backGroundImage = ImageIO.read(new File("img/bg.jpg"));
        } catch (IOException e) {
            System.out.print(e.getMessage());
        }
        if (dartboardImage == null)
            System.exit(1);

        int width = dartboardImage.getWidth();
        int height = dartboardImage.getHeight();

        dartsMarkerList = new ArrayList<>();
        
        dartsImageNew = createMarkerImage(newColor);
        dartsImagePrev = createMarkerImage(prevColor);

        // All three sizes match the board image, so layout managers keep the panel at exactly that
        // size.
        setPreferredSize( new Dimension(width, height) );
        setMinimumSize(   new Dimension(width, height) );    
        setMaximumSize(   new Dimension(width, height) );  
    }

    public void paintComponent(Graphics g){
        // Clears the panel before the images are drawn on top.
        super.paintComponent(g);

        // background image
        g.drawImage(backGroundImage, 0, 0, this);

        // board image
        g.drawImage(dartboardImage, 0, 0, this);

        // dart markers
        for (int i=0; i<dartsMarkerList.size(); ++i) {
            // Markers without a position are skipped.
            if (dartsMarkerList.get(i).getPoint() != null) {
                int x = (int) dartsMarkerList.get(i).getPoint().getX();
                int y = (int) dartsMarkerList.get(i).getPoint().getY();
                // Offsetting by size/2 centres the marker on its point: (100, 200) is drawn at
                // (95, 195).
                g.drawImage(dartsMarkerList.get(i).getBufferedImage(), x - size/2,	y - size/2, this);
            }
        }
    }

    private static BufferedImage createMarkerImage(Color color) {
        BufferedImage im = Heatmap.createCompatibleTranslucentImage(size, size);
        Graphics2D g = (Graphics2D)im.getGraphics();
        g.setColor(borderColor);
        // A full white disc, then a disc two pixels smaller on top, leaving a one-pixel white rim.
        g.fill(new Ellipse2D.Double(0, 0, size, size));
        g.setColor(color);
        g.fill(new Ellipse2D.Double(1, 1, size-2, size-2));
        g.dispose();
        return(im);
    }
    
    // delete dart markers
    public void clearDarts(){
        dartsMarkerList.clear();
        repaint();
    }
    
    // switch all dart markers to the previous-throw image
    public void setDartsPrev(){
        // No repaint here, so the grey markers appear only on the next repaint.
        for (int i=0;i<dartsMarkerList.size();++i){
            if (dartsMarkerList.get(i) != null)
                dartsMarkerList.get(i).setBufferedImage(dartsImagePrev);
        }
    }
    
    // add one dart
    public void addDart(Point point, Color color){
        // Each marker gets its own newly built image rather than a shared one.
        DartMarker dartMarker = new DartMarker(point, createMarkerImage(color));
        dartsMarkerList.add(dartMarker);
        repaint();
    }

    // add a list of throws
    public void addDartList(ArrayList<ColorThrow> points, Color color){
        // Every marker takes the given colour, and the panel repaints once after all are added.
        for (ColorThrow t : points) {
            DartMarker dartMarker = new DartMarker(t.getPoint(), createMarkerImage(color));
            dartsMarkerList.add(dartMarker);
        }
        repaint();
    }
}
