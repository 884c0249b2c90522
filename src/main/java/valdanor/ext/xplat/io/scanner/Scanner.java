package valdanor.ext.xplat.io.scanner;

import waba.sys.Settings;
import waba.sys.Vm;
import waba.ui.Control;
import waba.ui.Window;

/** 
 * Scanner is a natively-implemented cross-platform class that gives access to a barcode decoding
 * device.<br><br>
 * The application should call <code>Scanner.activate()</code>, turning the scanner on. When a barcode
 * is read, a ScanEvent is sent to the listener and the data can be read with a call to
 * <code>Scanner.getData()</code>.<br><br>
 */
public class Scanner
{
	
	/**
	 * Code 39 barcode type. 
	 */
	public static final int BARCODE39 = 0;
	/**
	 * UPC-A barcode type. 
	 */
	public static final int BARUPCA = 1;
	/**
	 * UPC-E barcode type. 
	 */
	public static final int BARUPCE = 2;
	/**
	 * EAN-13 barcode type. 
	 */
	public static final int BAREAN13 = 3;
	/**
	 * EAN-8 barcode type. 
	 */
	public static final int BAREAN8 = 4;
	/**
	 * Discrete 2 of 5 barcode type. 
	 */
	public static final int BARD2OF5 = 5;
	/**
	 * Interleaved 2 of 5 barcode type. 
	 */
	public static final int BARI2OF5 = 6;
	/**
	 * Codabar barcode type. 
	 */
	public static final int BARCODABAR = 7;
	/**
	 * Code 128 barcode type. 
	 */
	public static final int BARCODE128 = 8;
	/**
	 * Code 93 barcode type. 
	 */
	public static final int BARCODE93 = 9;
	/**
	 * MSI-Plessey barcode type. 
	 */ 
	public static final int BARMSI_PLESSEY = 11;
	/**
	 * UPC-E1 barcode type. 
	 */
	public static final int BARUPCE1 = 12;
	/**
	 * TriOptic Code 39 barcode type. 
	 */
	public static final int BARTRIOPTICCODE39 = 13;
	/**
	 * UCC/EAN barcode type. 
	 */	
	public static final int BARUCC_EAN128 = 14;
	/**
	 * Bookland EAN barcode type. 
	 */
	public static final int BARBOOKLAND_EAN = 83;
	/**
	 * ISBT-128 concatenation barcode type. 
	 */
	public static final int BARISBT128 = 84;
	/**
	 * UPCEAN coupon code
	 */
	public static final int BARUPCEANCOUPONCODE = 85;
	
	
	/**
	 * Triggering parameter. 
	 */
	public static final int TRIGGERING_PARAM = 1;
	/**
	 * Linear security level parameter. 
	 */
	public static final int LINEAR_SECURITY_LEVEL_PARAM = 2;
	/**
	 * Supplementals parameter. 
	 */
	public static final int SUPPLEMENTALS_PARAM = 3;
	/**
	 * Transmit checkdigit parameter. 
	 */
	public static final int TRANSMIT_CHECKDIGIT_PARAM = 4;
	/**
	 * Preamble parameter. 
	 */
	public static final int PREAMBLE_PARAM = 5;
	/**
	 * MSI Plessey checkdigit parameter. 
	 */
	public static final int MSI_PLESSEY_CHECKDIGIT_PARAM = 7;
	/**
	 * MSI Plessey options parameter. 
	 */
	public static final int MSI_PLESSEY_OPTIONS_PARAM = 8;
	/**
	 * MSI Plessey algorithms parameter. 
	 */
	public static final int MSI_PLESSEY_ALGORITHMS_PARAM = 9;
	/**
	 * Transmit code id parameter. 
	 */
	public static final int TRANSMIT_CODEID_PARAM = 10;
	/**
	 * Scan data transmission parameter. 
	 */
	public static final int SCAN_DATA_TRANSMISSION_PARAM = 12;
	/**
	 * Scan angle parameter. 
	 */
	public static final int SCAN_ANGLE_PARAM = 13;
	
	/**
	 * flag to indicate that the scanner is on.
	 */
	public static boolean isActive;
	
	/**
	* flag to indicate if the driver was already loaded 
	*/
   	private static boolean driverLoaded;
   	
   	/**
   	 * Read by _onEvent after each event: true, the default, keeps the scanner reading, and false
   	 * stops it after the current event.
   	 */
   	private static boolean continuousScanning = true;
   	
	/**
	 * The Control to be notified of scanner events. It CAN be null to indicate that the listener
	 * should be the topmost window on the window stack.
	 */
	public static Control listener;
	
	/**
	 * Dispatches one scanner event code. 2 becomes BATTERY_ERROR, 1 becomes SCANNED, and any other
	 * value becomes TRIGGERED.
	 */
	protected static void _onEvent(int what)
	{
		Control c = listener;
		if (c == null) // no listener: send to the topmost window
			c = Window.getTopMost();
		int eventType;
		if (what == 2)
			eventType = ScanEvent.BATTERY_ERROR;
		else if (what == 1)
			eventType = ScanEvent.SCANNED;
		else
			eventType = ScanEvent.TRIGGERED;
		c.onEvent(new ScanEvent(eventType));
		// After the handler runs, the receiver's parent window is validated. A control that is in
		// no window skips this step.
		Window w = c.getParentWindow();
		if (w != null)
			w.validate();
		
		// The scanner's state after an event differs by platform. On PalmOS it stays on and is
		// turned off only when continuous scanning is disabled. Elsewhere it is reactivated after
		// each event to keep reading. With continuous scanning off, only the isActive flag is
		// cleared, without a native deactivate call.
		if ("PalmOS".equals(Settings.platform))
		{
			if (!continuousScanning)
				deactivate();
		}
		else
		{
			if (continuousScanning)
				activate();
			else
				isActive = false;
		}
	}
		
	/**
	 * Activates the scanner.
	 * @return true if successful; false otherwise.
	 */
	public static boolean activate()
	{
   		// isActive mirrors the native result, so a failed activation leaves it false. Because the
   		// driver is loaded first, a missing library throws instead of returning false.
   		isActive = isDriverLoaded() && NativeMethods4JDK.scannerActivate();
   		return isActive;
	}

	/**
	 * Commits all setBarcodeParam calls made.
	 * 
	 * @return true if successful; false otherwise.
	 */
	public static boolean commitBarcodeParams()
	{
		return isDriverLoaded() && NativeMethods4JDK.scannerCommitBarcodeParams(); 
	}
	
	/**
	 * Turns the scanner off.
	 * @return true if the scanner is no longer active.
	 */
	public static boolean deactivate()
	{
		// The native call is skipped when the scanner is already inactive. isActive becomes false
		// only if the native deactivate reports success, so the return value is true exactly when
		// the scanner ends up off.
		if(isDriverLoaded() && isActive)
   			isActive = ! NativeMethods4JDK.scannerDeactivate();
   		return ! isActive; 
	}
	
	/**
	 * Obtain the data that was read from the barcode.
	 * @return the data that was read from the barcode and "realized" in a string.
	 */
	public static String getData()
	{
		// Called only for its side effect of loading the native library, which throws if the
		// library is missing.
		isDriverLoaded();
		return NativeMethods4JDK.scannerGetData();
	}
	
	/**
	 * Obtains the version string for the scan manager.
	 * @return the version string for the scan manager, or null if the scanner is not active.
	 */
	public static String getScanManagerVersion()
	{
		// Does not load the driver. activate sets isActive true only after loading it, so an
		// inactive scanner returns null without any native call.
		return (!isActive) ? null : NativeMethods4JDK.scannerGetScanManagerVersion();
	}

	/**
	 * Obtains the version string for the scan port driver.
	 * @return the version string for the scan port driver, or null if the scanner is not active.
	 */
	public static String getScanPortDriverVersion()
	{
		return (!isActive) ? null : NativeMethods4JDK.scannerGetScanPortDriverVersion();
	}

	/**
	 * Never returns false. It attaches the native library on first use and throws RuntimeException
	 * if that fails, so a caller's "isDriverLoaded() &&" always goes on to the native call. Once
	 * the library is loaded, later calls do no work.
	 */
	private static boolean isDriverLoaded()
	{
   		if (!driverLoaded)
   		{
   			driverLoaded = Vm.attachNativeLibrary("XPlatIoScanner");
   			if(!driverLoaded)
   				throw new RuntimeException("Could not find native methods implementation for Scanner. Please install XPlatIoScanner.dll/prc file");
   		}
   		return true;
	}
	
	/**
	 * Sets the length constraints of a barcode type.
	 * @param barcodeType the type of the barcode to set the length of. Use the constants of this class.
	 * @param lengthType the kind of length constraint.
	 * @param length1 the first constraint length value
	 * @param length2 the second constraint length value
	 * @return true if the value was set correctly
	 */
	public static boolean setBarcodeLength(int barcodeType, int lengthType, int length1, int length2)
	{
		return isDriverLoaded() && NativeMethods4JDK.scannerSetBarcodeLength(barcodeType, lengthType, length1, length2);
	}

   /**
    * Changes the barcode parameter setting. Use the constants of this class.
    * @param param the barcode type to be set - any value of the constants available in this class prefixed 
    * with BAR e.g. BARD2OF5.
    * @param set true to set the parameter, false to unset.
    * @return true if the value was set correctly
    */
   public static boolean setBarcodeParam(int param, boolean set)
   {
      return isDriverLoaded() && NativeMethods4JDK.scannerSetBarcodeParam(param, set);
   }

   /**
    * By default after a scan event is handled, Scanner.activate() is called automatically 
    * allowing continuous input. Pass false if you don't want that behaviour.
    * @param continuous false if you don't want the Scanner to continuously scanning barcodes
    */
   public static void setContinuousScanning(boolean continuous)
   {
   	// Takes effect at the next event handled by _onEvent. It does not change whether the scanner
   	// is on now.
   	continuousScanning = continuous;
   }

	
   /**
	 * Changes a general parameter's setting.
	 * @param param the general parameter mode to change - the general parameter mode can be one of:
	 * TRIGGERING_PARAM, LINEAR_SECURITY_LEVEL_PARAM, SUPPLEMENTALS_PARAM, TRANSMIT_CHECKDIGIT_PARAM, 
	 * PREAMBLE_PARAM, MSI_PLESSEY_CHECKDIGIT_PARAM, MSI_PLESSEY_OPTIONS_PARAM, MSI_PLESSEY_ALGORITHMS_PARAM, 
	 * TRANSMIT_CODEID_PARAM, SCAN_DATA_TRANSMISSION_PARAM, SCAN_ANGLE_PARAM.
	 * @param barcodeType the barcode type the parameter applies to.
	 * @param value this value of the param constant.
	 * @return true if the value was set correctly
	 */
	public static boolean setParam(int param, int barcodeType, int value)
	{
		return isDriverLoaded() && NativeMethods4JDK.scannerSetParam(param, barcodeType, value);
	}
}
