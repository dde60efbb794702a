/*
 * Holds an object identifier as an array of arcs plus optional pre-encoded parameter bytes, and
 * builds an ASN.1 sequence of the identifier followed by those parameters. Both factories use an
 * encoded ASN.1 NULL as the parameters.
 */
package app.media;

import java.util.ArrayList;

class AlgorithmIdentifier {
	
	public AlgorithmIdentifier(long[] oid, byte[] parameters)
	{
		setOid(oid);
		setParameters(parameters);
	}
	
	public static AlgorithmIdentifier createRsaEncryption() {
		return new AlgorithmIdentifier(new long[] {1L, 2L, 840L, 113549L, 1L, 1L, 1L}, new AsnNull().toBytes());
	}
	
	public static AlgorithmIdentifier createSha1WithRsa() {
		return new AlgorithmIdentifier(new long[] {1L, 2L, 840L, 113549L, 1L, 1L, 5L}, new AsnNull().toBytes());
	}
	
	private long[] oid;
	public long[] getOid() {
		return oid;
	}
	
	public void setOid(long[] value) {
		oid = value;
	}
	
	private byte[] parameters;
	public byte[] getParameters() {
		return parameters;
	}
	
	public void setParameters(byte[] value) {
		parameters = value;
	}
	
	public RecordList toAsn1() {
		ArrayList<TaggedElement> elements = new ArrayList<TaggedElement>();
			
		elements.add(new TsnValue(getOid()));
		// Null parameters leave a sequence holding the identifier alone; non-null bytes are
		// decoded back into an element so that they nest as a child.
		if (getParameters() != null) {
			elements.add(TaggedElement.decode(getParameters()));
		}
		
		return new RecordList(elements.toArray(new TaggedElement[0]));
	}
}
