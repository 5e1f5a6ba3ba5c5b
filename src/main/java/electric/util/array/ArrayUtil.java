package electric.util.array;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * a collection of array utilities
 */
public final class ArrayUtil
{
	private static final Class byteArrayClass = new byte[0].getClass();
	
	/**
	 * returns a copy of the array, one element longer, with the element appended.
	 */
	public static Object append( Object array, Object element )
	{
		int length = Array.getLength( array );
		
		// The result has the same component type as the input, so a primitive array stays
		// primitive, and an element of the wrong type makes Array.set throw.
		Object result = Array.newInstance( array.getClass().getComponentType(), length+1 );
		System.arraycopy( array, 0, result, 0, length );
		Array.set( result, length, element );
		
		return result;
	}
	
	
	public static boolean areEqual( Object a, Object b )
	{
		if ( a == null && b == null )
			return true;
		
		if ( a == null || b == null )
			return false;
		
		// Arrays are compared by contents here, since arrays do not override equals.
		return Arrays.deepEquals( new Object[]{ a }, new Object[]{ b } );
	}
};
