package melvilin;

/**
 * Text helpers for the labels read from the resource bundle.
 */
public class Utils {

	/**
	 * The resource texts start in lower case: "players" gives "Players".
	 */
	public static String firstLetterUppercase(String text) {
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
