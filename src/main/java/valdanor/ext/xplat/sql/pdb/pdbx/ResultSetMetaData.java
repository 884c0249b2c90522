/*
 * Each method hands this object to NativeMethods4JDK, which reads the column descriptions of the
 * ResultSet in resultSet; the metadata keeps no other state. The _TYPE constants are the values
 * that getColumnType returns, numbered 0 to 5 in the order CHAR, SHORT, INT, LONG, FLOAT, DOUBLE.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * Describes the columns of a ResultSet. Columns are numbered from 1.
 */
public final class ResultSetMetaData
{
	/** Column type of CHAR(n): a string of at most n characters. */
	public static final int CHAR_TYPE = 0;
	/** Column type of SHORT: a 16-bit integer. */
	public static final int SHORT_TYPE = 1;
	/** Column type of INT: a 32-bit integer. */
	public static final int INT_TYPE = 2;
	/** Column type of LONG: a 64-bit integer. */
	public static final int LONG_TYPE = 3;
	/** Column type of FLOAT: a 32-bit floating point number. */
	public static final int FLOAT_TYPE = 4;
	/** Column type of DOUBLE: a 64-bit floating point number. */
	public static final int DOUBLE_TYPE = 5;

	/**
	 * The result being described; the native calls reach its columns through this field.
	 */
	protected ResultSet resultSet;

	/**
	 * Only ResultSet.getMetaData creates one; the constructor is protected in a final class.
	 */
	protected ResultSetMetaData(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	/**
	 * Returns the number of columns.
	 * @return the number of columns
	 */
	public int getColumnCount()
	{
		return NativeMethods4JDK.resultsetmetadataGetColumnCount(this);
	}

	/**
	 * Returns a column's type.
	 * @param colIndex the column's index, from 1
	 * @return one of the _TYPE constants of this class
	 */
	public int getColumnType(int colIndex)
	{
		return NativeMethods4JDK.resultsetmetadataGetColumnType(this, colIndex);
	}

	/**
	 * Returns the most characters a column's value takes as a string.
	 * @param colIndex the column's index, from 1
	 * @return n for CHAR(n), else the width of the type's longest number
	 */
	public int getColumnDisplaySize(int colIndex)
	{
		// For a CHAR(10) column this returns 10, as the tests check.
		return NativeMethods4JDK.resultsetmetadataGetColumnDisplaySize(this, colIndex);
	}

	/**
	 * Returns the name a column is shown under: its alias, or else its name in the table.
	 * @param colIndex the column's index, from 1
	 * @return the label
	 */
	public String getColumnLabel(int colIndex)
	{
		// For "name AS who", column 1 is labelled "who".
		return NativeMethods4JDK.resultsetmetadataGetColumnLabel(this, colIndex);
	}
}
