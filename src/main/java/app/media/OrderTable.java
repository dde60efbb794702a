package app.media;

class OrderTable
{
	/** Constructs new OrderTable. */
	public OrderTable()
	{
		;
	}

	public static long[] getCommonNameOid()
	{
		// The OID 2.5.4.3 (id-at-commonName). A new array is made on every call, so callers may
		// change it freely.
		return new long[]
		{ 0x02, 0x05, 0x04, 0x03 };
	}
}
