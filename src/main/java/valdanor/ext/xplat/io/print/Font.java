/*
 * Holds a font's name and size, both fixed at construction, which a FontMetrics reads to measure
 * text.
 */
package valdanor.ext.xplat.io.print;

/**
 * A font to print text in, measured by a FontMetrics.
 */
public class Font
{
	/**
	 * The font's name.
	 */
	public final String name;

	/**
	 * The font's size.
	 */
	public final int size;

	/**
	 * Constructs a font.
	 * @param name the font's name
	 * @param size the font's size
	 */
	public Font(String name, int size)
	{
		this.name = name;
		this.size = size;
	}
}
