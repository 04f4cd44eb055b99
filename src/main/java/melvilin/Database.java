package melvilin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Embedded HSQLDB file database holding the throws table. SQL errors of query and update are
 * logged and passed on unchecked.
 */
public class Database {

	private static final Logger logger = Logger.getLogger(Database.class.getName());
	private Connection connection;

	/**
	 * Opens, or creates, the database at dbFile and creates the throws table when it is missing.
	 * Times are in seconds, so starttime reads back as an Integer.
	 */
	public Database(String dbFile) throws Exception {
		connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbFile, "SA", "");
		update("CREATE TABLE IF NOT EXISTS throws (name VARCHAR(255), x INTEGER, y INTEGER, text VARCHAR(10), "
				+ "throwtime INTEGER, starttime INTEGER);");
	}

	public ResultSet query(String sql) {
		try {
			return connection.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			logger.warning("Query error: " + e.getMessage());
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs one statement, or several separated by semicolons.
	 */
	public void update(String sql) {
		try {
			connection.createStatement().execute(sql);
		} catch (SQLException e) {
			logger.warning("Update error: " + e.getMessage());
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the database files and closes the connection.
	 */
	public void shutdown() throws SQLException {
		connection.createStatement().execute("SHUTDOWN");
		connection.close();
	}
}
