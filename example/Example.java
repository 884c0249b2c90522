/*
 * Runs four independent demonstrations in a fixed order from main. It registers a driver and
 * connects through DriverManager, feeds two readings to the scanner with a listener attached,
 * measures text with a custom FontMetrics, and creates, fills, queries and changes a table through
 * PDBDriver. Each part prints its results to standard output and shares no state with the others,
 * except that the pdb part first drops a table that an earlier run left behind.
 */
import valdanor.ext.xplat.io.print.Font;
import valdanor.ext.xplat.io.print.FontMetrics;
import valdanor.ext.xplat.io.scanner.NativeMethods4JDK;
import valdanor.ext.xplat.io.scanner.ScanEvent;
import valdanor.ext.xplat.io.scanner.Scanner;
import valdanor.ext.xplat.sql.Connection;
import valdanor.ext.xplat.sql.Driver;
import valdanor.ext.xplat.sql.DriverManager;
import valdanor.ext.xplat.sql.SQLException;
import valdanor.ext.xplat.sql.pdb.pdbx.PDBDriver;
import valdanor.ext.xplat.sql.pdb.pdbx.PreparedStatement;
import valdanor.ext.xplat.sql.pdb.pdbx.ResultSet;
import valdanor.ext.xplat.sql.pdb.pdbx.ResultSetMetaData;
import waba.ui.Control;
import waba.ui.Event;
import waba.util.Hashtable;

/**
 * Does a caller's part: connects through a driver of its own, reads two barcodes from the scanner
 * stand-in, measures a string for printing and keeps a table in a PDB database, printing what it got.
 */
public class Example
{
	/** Accepts "jdbc:example:" URLs; its connection records the user it was given. */
	static class ExampleDriver implements Driver
	{
		public boolean acceptsURL(String url)
		{
			// Every URL with this prefix is accepted and no other part of it is checked.
			return url.startsWith("jdbc:example:");
		}

		public Connection connect(String url, Hashtable info)
		{
			// Only the "user" entry of info is read; any password passed in is ignored.
			return new ExampleConnection(url, (String)info.get("user"));
		}
	}

	/** A connection that knows its URL and user. */
	static class ExampleConnection implements Connection
	{
		final String url;
		final String user;

		ExampleConnection(String url, String user)
		{
			this.url = url;
			this.user = user;
		}
	}

	/** Prints each scanner event with the data read. */
	static class Listener extends Control
	{
		public void onEvent(Event event)
		{
			// Any type other than SCANNED or TRIGGERED is printed as BATTERY_ERROR.
			String name = event.type == ScanEvent.SCANNED ? "SCANNED"
				: event.type == ScanEvent.TRIGGERED ? "TRIGGERED" : "BATTERY_ERROR";
			System.out.println("scanner: " + name + " " + Scanner.getData());
		}
	}

	/** Measures text as if each character were half as wide as the font is high. */
	static class HalfWidthMetrics extends FontMetrics
	{
		final Font font;

		HalfWidthMetrics(Font font)
		{
			super(font);
			this.font = font;
		}

		public int getHeight()
		{
			return font.size;
		}

		public int getTextWidth(String text)
		{
			// Multiplying before dividing keeps precision: 14 characters at size 12 give 14 * 12 /
			// 2 = 84, and 3 characters at size 5 give 15 / 2 = 7 rather than 3 * 2 = 6.
			return text.length() * font.size / 2;
		}
	}

	/**
	 * Runs each part in turn.
	 * @param args not used
	 */
	public static void main(String[] args) throws Exception
	{
		drivers();
		scanner();
		print();
		pdb();
	}

	static void drivers() throws SQLException
	{
		DriverManager.registerDriver(new ExampleDriver());
		// The cast throws ClassCastException unless the returned connection came from
		// ExampleDriver.
		ExampleConnection c = (ExampleConnection)DriverManager.getConnection("jdbc:example:db", "ann", "secret");
		System.out.println("driver: connected to " + c.url + " as " + c.user);
	}

	static void scanner()
	{
		Scanner.listener = new Listener();
		Scanner.activate();
		NativeMethods4JDK.read("0123456789012");
		NativeMethods4JDK.read("HELLO-39");
		Scanner.deactivate();
		System.out.println("scanner: active " + Scanner.isActive);
	}

	static void print() throws Exception
	{
		// For the 14 characters of "Hello, printer" at size 12 this prints height 12 and width 84.
		FontMetrics metrics = new HalfWidthMetrics(new Font("Courier", 12));
		System.out.println("print: height " + metrics.getHeight() + ", width of \"Hello, printer\" "
			+ metrics.getTextWidth("Hello, printer"));
	}

	static void pdb()
	{
		PDBDriver db = PDBDriver.getInstance("EXMP");
		// CREATE TABLE fails on a table that already exists, so a table left by an earlier run is
		// dropped first.
		if (db.exists("fruit"))
			db.executeUpdate("DROP TABLE fruit");
		db.execute("CREATE TABLE fruit (name CHAR(12), qty INT, price DOUBLE)");
		PreparedStatement insert = db.prepareStatement("INSERT INTO fruit (name, qty, price) VALUES (?, ?, ?)");
		String[] names = {"apple", "banana", "cherry"};
		// Inserts apple, banana and cherry with qty 10, 20 and 30 and price 0.25, 0.5 and 0.75.
		for (int i = 0; i < names.length; i++)
		{
			insert.setString(0, names[i]);
			insert.setInt(1, (i + 1) * 10);
			insert.setDouble(2, 0.25 * (i + 1));
			insert.executeUpdate();
		}
		// Keeps cherry (30) and then banana (20), while apple's qty of 10 fails the filter; the
		// alias makes the first column's label "fruit".
		ResultSet rs = db.executeQuery("SELECT name AS fruit, qty, price FROM fruit WHERE qty >= 20 ORDER BY qty DESC");
		ResultSetMetaData md = rs.getMetaData();
		System.out.println("pdb: columns " + md.getColumnLabel(1) + ", " + md.getColumnLabel(2) + ", " + md.getColumnLabel(3));
		// Column 3 is price, so its values print with two decimals: 0.5 shows as 0.50.
		rs.setDecimalPlaces(3, 2);
		while (rs.next())
			System.out.println("pdb: " + rs.getString(1) + " qty " + rs.getInt("qty") + " price " + rs.getString("price"));
		// Java evaluates the concatenation left to right, so the update runs first. Banana's qty
		// drops to 5, and the delete then removes both apple and banana, printing "updated 1,
		// deleted 2".
		System.out.println("pdb: updated " + db.executeUpdate("UPDATE fruit SET qty = 5 WHERE name LIKE 'b%'")
			+ ", deleted " + db.executeUpdate("DELETE FROM fruit WHERE qty < 15"));
		db.closeAll();
		// After reopening, cherry is the only live row, but deleted rows keep their records, so
		// this prints 1 row of 3 records.
		db = PDBDriver.getInstance("EXMP");
		System.out.println("pdb: after reopening, " + db.getRowCount("fruit") + " rows of " + db.getRecordCount("fruit") + " records");
	}
}
