package valdanor.ext.xplat.sql;

import waba.util.Hashtable;

/**
 * A JDBC-like driver, handed in by the library's caller and registered with DriverManager.
 */
public interface Driver
{
	/**
	 * Tells whether this driver can connect to a URL.
	 * @param url a database URL of the form jdbc:[subprotocol]:[subname]
	 * @return true if it can
	 * @exception SQLException if a database-access-error occurs
	 */
	boolean acceptsURL(String url)
		throws SQLException;

	/**
	 * Connects to a URL.
	 * @param url a database URL of the form jdbc:[subprotocol]:[subname]
	 * @param info string tag/value pairs as connection arguments, such as "user" and "password"
	 * @return a Connection to the URL
	 * @exception SQLException if a database-access-error occurs
	 */
	Connection connect(String url, Hashtable info)
		throws SQLException;
}
