/*
 * JUnit tests of the static driver list in DriverManager. Recorder acts as both the driver and the
 * connection. Registering the same driver twice adds it once, lookup returns the first registered
 * driver that accepts the URL, and the getConnection forms pass user and password in a Hashtable.
 * The @After method deregisters both recorders so that no registration carries over to the next
 * test.
 */
package valdanor.ext.xplat.sql;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import waba.util.Hashtable;
import waba.util.Vector;

public class DriverManagerTest
{
	/** A driver for URLs with a given start; it records what connect receives. */
	static class Recorder implements Driver, Connection
	{
		String prefix;
		Hashtable info;

		Recorder(String prefix)
		{
			this.prefix = prefix;
		}

		public boolean acceptsURL(String url)
		{
			return url.startsWith(prefix);
		}

		/**
		 * Returning itself lets a test check the connection with assertSame and then look at the
		 * info it received.
		 */
		public Connection connect(String url, Hashtable info)
		{
			this.info = info;
			return this;
		}
	}

	Recorder a = new Recorder("jdbc:a:");
	/**
	 * "jdbc:" also accepts every "jdbc:a:" URL, so which driver wins depends on the order of
	 * registration.
	 */
	Recorder any = new Recorder("jdbc:");

	@After
	public void deregister() throws SQLException
	{
		DriverManager.deregisterDriver(a);
		DriverManager.deregisterDriver(any);
	}

	@Test
	public void registersOnceAndDeregisters() throws SQLException
	{
		DriverManager.registerDriver(a);
		DriverManager.registerDriver(any);
		// Registering a again leaves the count at 2.
		DriverManager.registerDriver(a);
		Vector drivers = DriverManager.getDrivers();
		assertEquals(2, drivers.size());
		DriverManager.deregisterDriver(a);
		// Deregistering a driver that was never registered passes without error.
		DriverManager.deregisterDriver(new Recorder("never registered"));
		// The Vector taken before the deregistration shows the change, so getDrivers returns the
		// live list.
		assertEquals(1, drivers.size());
		assertSame(any, drivers.items[0]);
	}

	@Test
	public void firstAcceptingDriverWins() throws SQLException
	{
		DriverManager.registerDriver(a);
		DriverManager.registerDriver(any);
		// Both drivers accept "jdbc:a:db"; a was registered first, so it wins.
		assertSame(a, DriverManager.getDriver("jdbc:a:db"));
		assertSame(any, DriverManager.getDriver("jdbc:b:db"));
		// getDriver returns null when no driver matches, while getConnection throws instead, as
		// noDriverForUrl shows.
		assertNull(DriverManager.getDriver("odbc:db"));
	}

	@Test
	public void connectsInEachForm() throws SQLException
	{
		DriverManager.registerDriver(a);
		assertSame(a, DriverManager.getConnection("jdbc:a:db"));
		// Without credentials, info holds no user.
		assertNull(a.info.get("user"));
		DriverManager.getConnection("jdbc:a:db", "ann", "secret");
		assertEquals("ann", a.info.get("user"));
		assertEquals("secret", a.info.get("password"));
		Hashtable props = new Hashtable(1);
		DriverManager.getConnection("jdbc:a:db", props);
		// The Hashtable form passes the caller's own table to connect.
		assertSame(props, a.info);
	}

	@Test
	public void leavesNullUserOrPasswordOut() throws SQLException
	{
		DriverManager.registerDriver(a);
		// A null user leaves the "user" key out, and a null password likewise leaves out
		// "password".
		DriverManager.getConnection("jdbc:a:db", null, "secret");
		assertNull(a.info.get("user"));
		DriverManager.getConnection("jdbc:a:db", "ann", null);
		assertNull(a.info.get("password"));
	}

	@Test
	public void noDriverForUrl()
	{
		try
		{
			DriverManager.getConnection("odbc:db");
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("Driver not found for URL: odbc:db", e.getMessage());
		}
	}

	@Test
	public void keepsLoginTimeout()
	{
		DriverManager.setLoginTimeout(30);
		assertEquals(30, DriverManager.getLoginTimeout());
	}
}
