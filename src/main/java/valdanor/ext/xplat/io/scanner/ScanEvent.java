/*
 * Scanner events carry one of three codes in the type field they inherit from Event, and a
 * listener tells them apart by comparing that field with the constants here.
 */
package valdanor.ext.xplat.io.scanner;

import waba.ui.Event;

/**
 * The event Scanner sends its listener, or the topmost window, for each scanner event.
 */
public class ScanEvent extends Event
{
	/**
	 * A barcode was read; Scanner.getData() answers its data.
	 */
	public static final int SCANNED = 5000;

	/**
	 * The scanner was triggered.
	 */
	public static final int TRIGGERED = 5001;

	/**
	 * The scanner's battery failed.
	 */
	public static final int BATTERY_ERROR = 5002;

	/**
	 * Constructs an event.
	 * @param type SCANNED, TRIGGERED or BATTERY_ERROR
	 */
	public ScanEvent(int type)
	{
		// The type is not checked, so any int is stored as given.
		this.type = type;
	}
}
