package waba.util;

import waba.sys.Vm;

/**
 * Stand-in for the waba platform API's growable array on the JDK: only the members this library
 * calls.
 */
public class Vector
{
	/**
	 * The elements; only those below size() are in use.
	 */
	public Object[] items = new Object[8];

	private int count;

	/**
	 * Answers the number of elements.
	 * @return the number of elements
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Adds an element at the end, growing the array when it is full.
	 * @param obj the element
	 */
	public void addElement(Object obj)
	{
		if (count == items.length)
		{
			Object[] bigger = new Object[count * 2];
			Vm.copyArray(items, 0, bigger, 0, count);
			items = bigger;
		}
		items[count++] = obj;
	}

	/**
	 * Removes the element at an index; later elements move down one.
	 * @param index the index
	 */
	public void removeElementAt(int index)
	{
		count--;
		Vm.copyArray(items, index + 1, items, index, count - index);
		items[count] = null;
	}

	/**
	 * Answers the index of an element.
	 * @param obj the element, compared by identity
	 * @return its first index, or -1
	 */
	public int find(Object obj)
	{
		for (int i = 0; i < count; i++)
			if (items[i] == obj)
				return i;
		return -1;
	}
}
