/*
 * Pairs a board position with the image drawn there; the image can be swapped, as
 * DartboardPanel.setDartsPrev does to recolour every marker.
 */
package melvilin;

import java.awt.Point;
import java.awt.image.BufferedImage;

public class DartMarker {

    private Point point;
    BufferedImage bufferedImage;

    public DartMarker(Point point, BufferedImage bufferedImage){
        this.point = point;
        this.bufferedImage = bufferedImage;
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }


    public Point getPoint() {
        return point;
    }


    public void setBufferedImage(BufferedImage bufferedImage) {
        this.bufferedImage = bufferedImage;
    }

    
}
