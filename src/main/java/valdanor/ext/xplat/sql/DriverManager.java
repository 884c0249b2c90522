package valdanor.ext.xplat.sql;

import waba.util.Hashtable;
import waba.util.Vector;

/**
 * Manages the set of registered JDBC-like drivers.
 */

public class DriverManager
{
   
	/**
	 * Construct a DriverManager
	 */
	private DriverManager()
	{
	}
	
	private static int login_timeout;

	/**
	 * Table to hold a reference to all Drivers registered with the
	 * DriverManager.
	 */
	private static Vector /*Driver*/ drivers;

	/**
	 * A shared property table that is never filled here. The URL-only getConnection passes it, so
	 * that call allocates nothing and drivers always receive a non-null table.
	 */
	private static final Hashtable _emptyHash = new Hashtable(1);

	/**
	 * Attempt to deregister a Driver.
	 * @param driver Driver to be deregistered
	 */
	public static void deregisterDriver(Driver driver)
		throws SQLException
	{
		// If no driver has been registered yet, or this driver is not registered, nothing happens.
		if (drivers != null)
		{
			int i = drivers.find(driver);
			// Found
			if (i != -1)
			{
				// Remove
				drivers.removeElementAt(i);
			}
		}
	}

	/**
	 * Attempts to establish a connection to the given database URL.
	 * The DriverManager attempts to select an appropriate driver
	 * from the set of registered JDBC drivers.
	 * @param url  - a database URL of the form jdbc:<subprotocol>:<subname>
	 * @return a Connection to the URL
	 * @exception SQLException - if a database-access-error occurs
	 * or there is no driver that recognizes a suitable JDBC Driver.
	 */
	public static Connection getConnection(String url)
		throws SQLException
	{
		return getConnection(url, _emptyHash);
	}


	/**
	 * Attempts to establish a connection to the given database URL.
	 * The DriverManager attempts to select an appropriate driver
	 * from the set of registered JDBC drivers.
	 * @param url  - a database URL of the form jdbc:<subprotocol>:<subname>
	 * @param user  - the database user on whose behalf the Connection
	 * is being made
	 * @param password  the user's password
	 * @return a Connection to the URL
	 * @exception SQLException - if a database-access-error occurs
	 * or there is no driver that recognizes a suitable JDBC Driver.
	*/
	public static Connection getConnection(String url,
	                                           String user,
	                                           String password)
		throws SQLException
	{
		// Holds at most the two keys. A null user or password is left out rather than stored.
		Hashtable props = new Hashtable(2, 1.0f);
		if (user != null)
			props.put("user", user);
		if (password != null)
			props.put("password", password);
		return getConnection(url, props);
	}

	/**
	 * Attempts to establish a connection to the given database URL.
	 * The DriverManager attempts to select an appropriate driver
	 * from the set of registered JDBC drivers.
	 * Compared with the above method, this method allows vendors 
	 * and end-users to pass arbitrary driver specific information to JDBC drivers.
	 * @param url - a database URL of the form jdbc:<subprotocol>:<subname>
	 * @param properties - a list of arbitrary string tag/value pairs as 
	 * connection arguments.
	 * @return a Connection to the URL
	 * @exception SQLException - if a database-access-error occurs
	 * or there is no driver that recognizes a suitable JDBC Driver.
	 */
	public static Connection getConnection(String url,
	                                           Hashtable properties)
		throws SQLException
	{
		// The first registered driver that accepts the URL is used. A URL that no driver accepts
		// becomes an SQLException instead of a null connection.
		Driver d = getDriver(url);
		if (d == null)
		{
			throw new SQLException("Driver not found for URL: " + url);
		}
		return d.connect(url, properties);
	}

	/**
	 * Attempt to locate a Driver that understands the given URL.
	 * @param url A database url of the form
	 *	jdbc:[subprotocol]:[subname]
	 * @return A Driver that understands the given URL, or null if none does
	 * @exception SQLException if a database-access-error occurs
	*/
	public static Driver getDriver(String url)
		throws SQLException
	{
		// Drivers are tried in registration order, so an earlier driver wins when several accept
		// the same URL. items is read directly, but only below size.
		if (drivers != null)
		{
			int size = drivers.size();
			for (int i = 0; i < size; i++)
			{
				Driver d = (Driver)drivers.items[i];
				
				// Check URL
				if (d.acceptsURL(url) == true)
					return d;
			}
			return null;
		}
		else
			return null;
	}

	/**
	 * Get an Vector of the loaded JDBC drivers that this
	 * java.sql.Driver manager can use.
	 * @return A Vector of drivers.
	 */
	public static Vector getDrivers()
	{
		// Null until the first registerDriver call. The returned Vector is the registry itself, so
		// changes to it affect later lookups.
		return drivers;
	}

	/**
	 * Get the current value for login timeout
	 * @return Current value for login
	 */
	public static int getLoginTimeout()
	{
		return login_timeout;
	}

	/**
	 * Register a new Driver with the DriverManager. A driver that is already registered is not added again.
	 * @param driver Driver to be used by this DriverManager
	 */
	public static void registerDriver(Driver driver)
		throws SQLException
	{
		// The registry is created on the first registration. Later registrations skip a driver
		// that is already present.
		if (drivers == null)
		{
			drivers = new Vector();
			drivers.addElement(driver);
		}
		else if (drivers.find(driver) == -1)
		{
			drivers.addElement(driver);
		}
	}
	
	/**
	 * Set the current value for login timeout
	 * @param loginTimeout Login timeout value
	 */
	public static void setLoginTimeout(int loginTimeout)
	{
		login_timeout = loginTimeout;
	}
   
}
