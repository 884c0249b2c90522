/*
 * Every method of ResultSet hands this object to a static method of NativeMethods4JDK, which reads
 * or moves the rows and cursor held in bag; the class keeps no other state. Each reader comes in
 * two forms, by column index and by column label or name. getMetaData wraps the same object in a
 * ResultSetMetaData, whose calls go to NativeMethods4JDK as well. In the tests a value can be read
 * only after next, first, last, absolute or relative has put the cursor on a row. After close,
 * every read or move throws a PDBException.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * The rows that a SELECT returned, read through a cursor. The cursor starts before the first row;
 * rows and columns are numbered from 1. A value is read from the row under the cursor.
 */
public final class ResultSet
{
	/**
	 * The rows, column descriptions and cursor, kept by the native side.
	 */
	protected Object bag;

	/**
	 * The class is final, so this protected constructor leaves creation to code in this package;
	 * users get a result from a query.
	 */
	protected ResultSet()
	{
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as characters
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public char[] getChars(int colIndex) throws PDBException
	{
		// Reading before any move throws PDBException with the message "The cursor is on no row",
		// as resultErrors shows.
		return NativeMethods4JDK.resultsetGetChars(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as characters
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public char[] getChars(String colName) throws PDBException
	{
		// The name is matched against labels as well, so with "name AS who" the tests read the
		// column with getString("who").
		return NativeMethods4JDK.resultsetGetChars(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as an int
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public int getInt(int colIndex) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetInt(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as an int
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public int getInt(String colName) throws PDBException
	{
		// A name that matches no column throws PDBException with the message "Unknown column:
		// nope" for "nope".
		return NativeMethods4JDK.resultsetGetInt(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as a long
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public long getLong(int colIndex) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetLong(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as a long
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public long getLong(String colName) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetLong(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as a short
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public short getShort(int colIndex) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetShort(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as a short
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public short getShort(String colName) throws PDBException
	{
		// Name matching ignores case: the tests read column n with getShort("N").
		return NativeMethods4JDK.resultsetGetShort(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as a double
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public double getDouble(int colIndex) throws PDBException
	{
		// A DOUBLE column that an INSERT left out reads as 0.0 in the tests.
		return NativeMethods4JDK.resultsetGetDouble(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as a double
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public double getDouble(String colName) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetDouble(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as a string, numbers with the decimal places set for the column
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public String getString(int colIndex) throws PDBException
	{
		// The decimal places come from setDecimalPlaces; with one place set for a DOUBLE column,
		// 0.5 reads "0.5" and 0 reads "0.0".
		return NativeMethods4JDK.resultsetGetString(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as a string, numbers with the decimal places set for the column
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public String getString(String colName) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetString(this, colName);
	}

	/**
	 * Reads a value of the current row.
	 * @param colIndex the column's index, from 1
	 * @return the column's value as a float
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public float getFloat(int colIndex) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetFloat(this, colIndex);
	}

	/**
	 * Reads a value of the current row.
	 * @param colName the column's label or name
	 * @return the column's value as a float
	 * @throws PDBException if there is no current row or the result was closed
	 */
	public float getFloat(String colName) throws PDBException
	{
		return NativeMethods4JDK.resultsetGetFloat(this, colName);
	}

	/**
	 * Moves the cursor to a row; a negative number counts from the last row, -1 being the last.
	 * @param row the row number
	 * @return true if the cursor is on a row
	 */
	public boolean absolute(int row)
	{
		// With three rows, absolute(-3) lands on row 1, because -1 is the last row and each step
		// back goes one row earlier.
		return NativeMethods4JDK.resultsetAbsolute(this, row);
	}

	/**
	 * Moves the cursor by a number of rows, forward or back.
	 * @param rows how many rows to move
	 * @return true if the cursor is on a row
	 */
	public boolean relative(int rows)
	{
		// From row 1, relative(2) lands on row 3 and returns true; relative(1) from there moves
		// past the end, returns false, and getRow then gives 0.
		return NativeMethods4JDK.resultsetRelative(this, rows);
	}

	/**
	 * Moves the cursor to the first row.
	 * @return true if there is one
	 */
	public boolean first()
	{
		return NativeMethods4JDK.resultsetFirst(this);
	}

	/**
	 * Moves the cursor to the last row.
	 * @return true if there is one
	 */
	public boolean last()
	{
		return NativeMethods4JDK.resultsetLast(this);
	}

	/**
	 * Moves the cursor to the next row.
	 * @return true if there is one
	 */
	public boolean next()
	{
		// After afterLast, next returns false, while prev returns true and lands on the last row.
		return NativeMethods4JDK.resultsetNext(this);
	}

	/**
	 * Moves the cursor to the previous row.
	 * @return true if there is one
	 */
	public boolean prev()
	{
		return NativeMethods4JDK.resultsetPrev(this);
	}

	/**
	 * Moves the cursor before the first row.
	 */
	public void beforeFirst()
	{
		NativeMethods4JDK.resultsetBeforeFirst(this);
	}

	/**
	 * Moves the cursor after the last row.
	 */
	public void afterLast()
	{
		NativeMethods4JDK.resultsetAfterLast(this);
	}

	/**
	 * Closes the result; it can not be read afterwards.
	 */
	public void close()
	{
		// Once closed, even moving the cursor throws PDBException with the message "The result set
		// is closed".
		NativeMethods4JDK.resultsetClose(this);
	}

	/**
	 * Returns the number of the row under the cursor.
	 * @return the row number, or 0 if the cursor is on no row
	 */
	public int getRow()
	{
		// The row number is 0 both before the first row and after the last.
		return NativeMethods4JDK.resultsetGetRow(this);
	}

	/**
	 * Returns the number of rows.
	 * @return the number of rows
	 */
	public int getRowCount()
	{
		// The count covers every row, wherever the cursor is.
		return NativeMethods4JDK.resultsetGetRowCount(this);
	}

	/**
	 * Returns the values of the rows from a given row to the last, as strings.
	 * @param startingRowIndex the first row returned, from 1
	 * @param includeHeaderRow true to put the column labels first
	 * @param includeColumnDataType true to put the column types' names next
	 * @return one array of column values for each row
	 */
	public String[][] getStrings(int startingRowIndex, boolean includeHeaderRow, boolean includeColumnDataType)
	{
		// Example: for three rows, getStrings(2, true, true) returns the labels, then the type
		// names such as "CHAR", "INT" and "DOUBLE", then rows 2 and 3, so four arrays in all.
		return NativeMethods4JDK.resultsetGetStrings(this, startingRowIndex, includeHeaderRow, includeColumnDataType);
	}

	/**
	 * Sets how many decimal places getString and getStrings show for a FLOAT or DOUBLE column.
	 * @param colIndex the column's index, from 1
	 * @param numberDecimalPlaces the number of decimal places
	 */
	public void setDecimalPlaces(int colIndex, int numberDecimalPlaces)
	{
		// Only the string forms change; getDouble and getFloat still return the full value.
		NativeMethods4JDK.resultsetSetDecimalPlaces(this, colIndex, numberDecimalPlaces);
	}

	/**
	 * Returns the description of this result's columns.
	 * @return the metadata
	 */
	public ResultSetMetaData getMetaData()
	{
		// Each call makes a new ResultSetMetaData tied to this result, and its calls read this
		// result's columns.
		return new ResultSetMetaData(this);
	}
}
