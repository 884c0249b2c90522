package waba.util;

/**
 * Stand-in for the waba platform API's hash table on the JDK: only the members this library calls,
 * handed on to java.util.Hashtable.
 */
public class Hashtable
{
	private java.util.Hashtable table;

	/**
	 * Constructs an empty table.
	 * @param initialCapacity the room it starts with
	 */
	public Hashtable(int initialCapacity)
	{
		table = new java.util.Hashtable(initialCapacity);
	}

	/**
	 * Constructs an empty table.
	 * @param initialCapacity the room it starts with
	 * @param loadFactor how full it gets before it grows
	 */
	public Hashtable(int initialCapacity, float loadFactor)
	{
		table = new java.util.Hashtable(initialCapacity, loadFactor);
	}

	/**
	 * Maps a key to a value.
	 * @param key the key
	 * @param value the value
	 * @return the key's previous value, or null
	 */
	public Object put(Object key, Object value)
	{
		return table.put(key, value);
	}

	/**
	 * Answers a key's value.
	 * @param key the key
	 * @return its value, or null
	 */
	public Object get(Object key)
	{
		return table.get(key);
	}

	/**
	 * Removes a key.
	 * @param key the key
	 * @return its value, or null
	 */
	public Object remove(Object key)
	{
		return table.remove(key);
	}
}
