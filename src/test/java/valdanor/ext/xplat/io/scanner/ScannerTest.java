/*
 * JUnit tests of the static Scanner driven from the JDK side: NativeMethods4JDK.read feeds a
 * scanned code, and Scanner._onEvent delivers native event codes. They check activation, settings,
 * where events go (to the listener if one is set, otherwise to the topmost window), and when
 * scanning stops. The @After method resets Scanner's static state and Settings.platform, because
 * these outlive each test.
 */
package valdanor.ext.xplat.io.scanner;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import waba.sys.Settings;
import waba.ui.Event;
import waba.ui.Window;

public class ScannerTest
{
	/** A window that records the last event's type and the data read then. */
	static class Recorder extends Window
	{
		int type;
		String data;

		/**
		 * getData is called while the event is handled, so data holds what was scanned at that
		 * moment.
		 */
		public void onEvent(Event event)
		{
			type = event.type;
			data = Scanner.getData();
		}
	}

	/**
	 * This one is constructed before window, which is what makes window the topmost.
	 */
	Recorder listener = new Recorder();
	/** The topmost window, constructed last. */
	Recorder window = new Recorder();

	@After
	public void reset()
	{
		Scanner.listener = null;
		Scanner.deactivate();
		Scanner.setContinuousScanning(true);
		Settings.platform = "Java";
	}

	@Test
	public void turnsOnAndOff()
	{
		assertTrue(Scanner.activate());
		assertTrue(Scanner.isActive);
		assertNotNull(Scanner.getScanManagerVersion());
		assertNotNull(Scanner.getScanPortDriverVersion());
		assertTrue(Scanner.deactivate());
		assertFalse(Scanner.isActive);
		assertNull(Scanner.getScanManagerVersion());
		assertNull(Scanner.getScanPortDriverVersion());
		// A second deactivate still returns true.
		assertTrue(Scanner.deactivate());
	}

	@Test
	public void takesSettings()
	{
		assertTrue(Scanner.setBarcodeParam(Scanner.BAREAN13, true));
		assertTrue(Scanner.setParam(Scanner.TRIGGERING_PARAM, Scanner.BARCODE39, 1));
		assertTrue(Scanner.setBarcodeLength(Scanner.BARI2OF5, 1, 6, 10));
		assertTrue(Scanner.commitBarcodeParams());
	}

	@Test
	public void readReachesListenerAndScanningGoesOn()
	{
		Scanner.listener = listener;
		Scanner.activate();
		// The code reaches the listener as a SCANNED event, and scanning stays active afterwards.
		NativeMethods4JDK.read("0123456789012");
		assertEquals(ScanEvent.SCANNED, listener.type);
		assertEquals("0123456789012", listener.data);
		assertTrue(Scanner.isActive);
		// The asserts show code 2 arriving as BATTERY_ERROR and code 0 as TRIGGERED.
		Scanner._onEvent(2);
		assertEquals(ScanEvent.BATTERY_ERROR, listener.type);
		Scanner._onEvent(0);
		assertEquals(ScanEvent.TRIGGERED, listener.type);
		// The window received nothing, because the listener took every event.
		assertEquals(0, window.type);
	}

	@Test
	public void withoutListenerReachesTopmostWindow()
	{
		Scanner.activate();
		NativeMethods4JDK.read("42");
		assertEquals(ScanEvent.SCANNED, window.type);
		assertEquals("42", window.data);
	}

	@Test
	public void continuousScanningOffStopsAfterEvent()
	{
		Scanner.setContinuousScanning(false);
		Scanner.activate();
		// With continuous scanning off, any event ends the scan.
		Scanner._onEvent(1);
		assertFalse(Scanner.isActive);
	}

	@Test
	public void onPalmOsStaysActiveUntilContinuousScanningOff()
	{
		// On PalmOS an event alone does not deactivate; only after continuous scanning is turned
		// off does the next event stop it.
		Settings.platform = "PalmOS";
		Scanner.activate();
		Scanner._onEvent(1);
		assertTrue(Scanner.isActive);
		Scanner.setContinuousScanning(false);
		Scanner._onEvent(1);
		assertFalse(Scanner.isActive);
	}
}
