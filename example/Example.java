import valdanor.ext.xplat.io.print.Font;
import valdanor.ext.xplat.io.print.FontMetrics;
import valdanor.ext.xplat.io.scanner.NativeMethods4JDK;
import valdanor.ext.xplat.io.scanner.ScanEvent;
import valdanor.ext.xplat.io.scanner.Scanner;
import valdanor.ext.xplat.sql.Connection;
import valdanor.ext.xplat.sql.Driver;
import valdanor.ext.xplat.sql.DriverManager;
import valdanor.ext.xplat.sql.SQLException;
import waba.ui.Control;
import waba.ui.Event;
import waba.util.Hashtable;

/**
 * Does a caller's part: connects through a driver of its own, reads two barcodes from the scanner
 * stand-in and measures a string for printing, printing what it got.
 */
public class Example
{
	/** Accepts "jdbc:example:" URLs; its connection records the user it was given. */
	static class ExampleDriver implements Driver
	{
		public boolean acceptsURL(String url)
		{
			return url.startsWith("jdbc:example:");
		}

		public Connection connect(String url, Hashtable info)
		{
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
	}

	static void drivers() throws SQLException
	{
		DriverManager.registerDriver(new ExampleDriver());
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
		FontMetrics metrics = new HalfWidthMetrics(new Font("Courier", 12));
		System.out.println("print: height " + metrics.getHeight() + ", width of \"Hello, printer\" "
			+ metrics.getTextWidth("Hello, printer"));
	}
}
