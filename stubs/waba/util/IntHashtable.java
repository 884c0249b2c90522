package waba.util;

/**
 * Stand-in for the waba platform API's int-to-int hash table on the JDK: only the members this
 * library calls, handed on to java.util.Hashtable.
 */
public class IntHashtable
{
	private java.util.Hashtable table;

	/**
	 * Constructs an empty table.
	 * @param initialCapacity the room it starts with
	 */
	public IntHashtable(int initialCapacity)
	{
		table = new java.util.Hashtable(initialCapacity);
	}

	/**
	 * Maps a key to a value.
	 * @param key the key
	 * @param value the value
	 */
	public void put(int key, int value)
	{
		table.put(new Integer(key), new Integer(value));
	}

	/**
	 * Answers a key's value.
	 * @param key the key
	 * @return its value, or -1 for a missing key
	 */
	public int get(int key)
	{
		Integer value = (Integer)table.get(new Integer(key));
		return value == null ? -1 : value.intValue();
	}
}
