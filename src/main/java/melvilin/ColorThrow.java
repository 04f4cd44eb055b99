/*
 * Holds one throw's screen position, an index and a colour; DartboardPanel.addDartList reads only
 * the point and ignores the colour and index.
 */
package melvilin;

import java.awt.Color;
import java.awt.Point;

public class ColorThrow {

    private Point point;
    private int index;
    private Color color;
    
    public ColorThrow(Point point, int index, Color color) {
        this.point = point;
        this.index = index;
        this.color = color;
    }

    public Point getPoint() {
        return point;
    }

    public int getIndex() {
        return index;
    }

    public Color getColor() {
        return color;
    }
}
