package electric.util.array;

public final class ByteArray 
{
	public byte data[];

	public int offset;

	public int length;

	public ByteArray() 
	{
	}

	public ByteArray(byte[] data) 
	{
		// Covers the whole array, from offset 0 to its full length.
		this( data, 0, data.length );
	}

	public ByteArray(byte[] data, int offset, int length) 
	{
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * converts this value to a byte array.
	 * 
	 * @return the byte array.
	 */
	public byte[] toByteArray() 
	{
		// When the length matches the backing array, that array itself is returned rather than a
		// copy.
		if ( data.length == length )
			return data;

		byte[] array = new byte[ length ];
		// The copy starts at offset.
		System.arraycopy( data, offset, array, 0, length );

		return array;
	}
}
