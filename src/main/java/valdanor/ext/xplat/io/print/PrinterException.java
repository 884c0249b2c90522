/*
 * A checked exception for printer or print job failures, carrying only a message.
 */
package valdanor.ext.xplat.io.print;

/**
 * An error of the printer or of a print job, such as while measuring a font.
 */
public class PrinterException extends Exception
{
	/**
	 * Constructs the exception.
	 * @param message what went wrong
	 */
	public PrinterException(String message)
	{
		super(message);
	}
}
