/*
 * Holds one throw as a serializable value: a board point, its text, a throw time and a start time,
 * all set once in the constructor and afterwards only read through getters.
 */
package melvilin;

import java.awt.Point;
import java.io.Serializable;

public class Throw implements Serializable {	
	private static final long serialVersionUID = -1450797897145095918L;
	private Point point;
	private String text;
	private long throwTime;
	private long startTime;
	
	public Throw(Point point, String text, long throwTime, long startTime) {
		this.point = point;
		this.text = text;
		this.throwTime = throwTime;
		this.startTime = startTime;
	}

	public Point getPoint() {
		return point;
	}

	public String getText() {
		return text;
	}

	public long getThrowTime() {
		return throwTime;
	}

	public long getStartTime() {
		return startTime;
	}
}
