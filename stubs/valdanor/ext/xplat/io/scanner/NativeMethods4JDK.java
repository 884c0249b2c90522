package valdanor.ext.xplat.io.scanner;

/**
 * Stand-in for the barcode scanner device on the JDK: the scanner calls Scanner makes, answered
 * in plain Java, and {@link #read(String)}, through which a barcode is read.
 */
public class NativeMethods4JDK
{
	/** Whether the device is on. */
	static boolean on;
	private static String data;

	/** The last barcode setting: the barcode type, and 1 if it was set or 0 if unset. */
	static int[] barcodeParam = new int[2];
	/** The last general setting: the parameter, the barcode type and the value. */
	static int[] param = new int[3];
	/** The last length setting: the barcode type, the kind of constraint and the two lengths. */
	static int[] barcodeLength = new int[4];

	/**
	 * Reads a barcode: keeps its data for scannerGetData and, while the scanner is active, hands
	 * Scanner the scanned event.
	 * @param barcode the data read
	 */
	public static void read(String barcode)
	{
		data = barcode;
		if (Scanner.isActive)
			Scanner._onEvent(1);
	}

	static boolean scannerActivate()
	{
		on = true;
		return true;
	}

	static boolean scannerDeactivate()
	{
		on = false;
		return true;
	}

	static boolean scannerCommitBarcodeParams()
	{
		return true;
	}

	static String scannerGetData()
	{
		return data;
	}

	static String scannerGetScanManagerVersion()
	{
		return "JDK scanner stand-in 1.0";
	}

	static String scannerGetScanPortDriverVersion()
	{
		return "JDK scanner stand-in port 1.0";
	}

	static boolean scannerSetBarcodeParam(int barcodeType, boolean set)
	{
		barcodeParam[0] = barcodeType;
		barcodeParam[1] = set ? 1 : 0;
		return true;
	}

	static boolean scannerSetParam(int parameter, int barcodeType, int value)
	{
		param[0] = parameter;
		param[1] = barcodeType;
		param[2] = value;
		return true;
	}

	static boolean scannerSetBarcodeLength(int barcodeType, int lengthType, int length1, int length2)
	{
		barcodeLength[0] = barcodeType;
		barcodeLength[1] = lengthType;
		barcodeLength[2] = length1;
		barcodeLength[3] = length2;
		return true;
	}
}
