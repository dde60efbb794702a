package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The cipher suites.
 */
public enum  CipherSuite
{
	Aes128Sha( 1 ),

	DhRsaAes128Sha( 2 ),

	EcdhRsaAes128Sha( 3 ),

	DheRsaAes128Sha( 4 ),

	EcdheRsaAes128Sha( 5 ),

	EcdheEcdsaAes128Sha( 6 ),

	Aes128GcmSha256( 7 ),

	DhRsaAes128GcmSha256( 8 ),

	EcdhRsaAes128GcmSha256( 9 ),

	DheRsaAes128GcmSha256( 10 ),

	EcdheRsaAes128GcmSha256( 11 ),

	EcdheEcdsaAes128GcmSha256( 12 );

	/**
	 * The cipher suites by value.
	 */
	private static final Map< Integer, CipherSuite > byValue = new HashMap<Integer, CipherSuite>();

	/**
	 * Enum constants are constructed before this static block runs, so every getValue() is
	 * available here. Values 1 to 12 are distinct; a repeated value would replace the earlier
	 * entry in the map.
	 */
	static
	{
		final EnumSet<CipherSuite> allOf = EnumSet.allOf( CipherSuite.class );
		for( final CipherSuite suite : allOf )
		{
			byValue.put( suite.getValue(), suite );
		}
	}

	/**
	 * The value.
	 */
	private final int value;

	/**
	 * Initializes a new instance of the CipherSuite class.
	 *
	 * @param value the value
	 */
	private CipherSuite( final int value )
	{
		this.value = value;
	}

	/***
	 * Gets the value.
	 * @return the value of the field
	 */
	public int getValue()
	{
		return this.value;
	}
}
