/*
 * Exposes the TLS record content-type codes 20 to 23 as methods and turns a code into its readable
 * name.
 */
package app.media;

class TlsContentType
{
	public static int changeCipherSpecType()
	{
		return 20;
	}
	
	public static int alertType()
	{
		return 21;
	}
	
	public static int handshakeType()
	{
		return 22;
	}
	
	public static int applicationDataType()
	{
		return 23;
	}
	
	
	public static String typeName(int type)
	{
		if (type == changeCipherSpecType())
		{
			return "ChangeCipherSpec";
		}
		else if (type == alertType())
		{
			return "Alert";
		}
		else if (type == handshakeType())
		{
			return "Handshake";
		}
		else if (type == applicationDataType())
		{
			return "ApplicationData";
		}
		
		// Any other code, such as 0 or 24, is reported as "Unknown".
		return "Unknown";
	}
}
