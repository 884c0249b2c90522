package valdanor.ext.xplat.io.print;

/**
 * Font metrics are used to compute the width and height of text drawn with a particular font
 * on a particular print job.
 */

public abstract class FontMetrics
{
	private Font font;
	/**
	 * The constructor initializes this FontMetrics instance with the given Font.
	 * @param font The font to be measured.
	 */
	public FontMetrics(Font font)
	{
		// Stored as given, without a null check. Both measuring methods may throw
		// NotSupportedException where a platform has no implementation.
		this.font = font;
	}
	/**
	 * Calculates the height in pixels of this font.
	 * @throws PrinterException Exception that might occur during font metrics calculation
	 * @throws NotSupportedException To be thrown if the method is not implemented by the system
	 */
	public abstract int getHeight() 
		throws PrinterException, NotSupportedException;
	/**
	 * Returns the total width in pixels of a string drawn in this font.
	 * @param text The string to be measured.
	 * @throws PrinterException Exception that might occur during font metrics calculation
	 * @throws NotSupportedException To be thrown if the method is not implemented by the system
	 */
	public abstract int getTextWidth(String text)
		throws PrinterException, NotSupportedException;
}
