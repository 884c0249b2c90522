package waba.sys;

/**
 * Stand-in for the waba platform API's virtual machine services on the JDK: only the members this
 * library calls.
 */
public class Vm
{
	/**
	 * Attaches a native library. On the JDK every NativeMethods4JDK implementation is already on
	 * the class path, so there is nothing to load.
	 * @param name the library's name
	 * @return always true
	 */
	public static boolean attachNativeLibrary(String name)
	{
		// Loads nothing and always answers true, where waba returns false if attaching fails.
		return true;
	}

	/**
	 * Copies elements from one array to another, as System.arraycopy does.
	 * @param src the array copied from
	 * @param srcStart the first index copied from
	 * @param dst the array copied to
	 * @param dstStart the first index copied to
	 * @param length the number of elements copied
	 */
	public static void copyArray(Object src, int srcStart, Object dst, int dstStart, int length)
	{
		System.arraycopy(src, srcStart, dst, dstStart, length);
	}
}
