package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** 
 <p>
 The BundlePolicy states how ICE candidates should be bundled and 
 how to negotiate if the remote endpoint is not compatible with bundling 
 </p>
 */

public enum BundlingPolicy {
	/// gather ICE candidates for each media type.
	Balanced(1),
	/// gather ICE candidates for every media track.
	MaxCompatibility(2),
	/// gather ICE candidates for one track. If this browser may use more than one transport, the other
	/// media track would not be transported.
	MaxBundle(3);
	
	/**
	 * The numeric codes are 1 to 3 and distinct, so each one maps to exactly one constant.
	 */
	private final int value;

	/**
	Creates a BundlingPolicy enumeration value.
	@param value the numeric value.
	*/
	
	private BundlingPolicy (int value) {
		this.value=value;
	}
	
  private static final Map<Integer,BundlingPolicy> BY_VALUE = new HashMap<>();
    
    static {
        // Built once at class initialization. Keys come from getValue(), so a repeated code would
        // replace an earlier constant.
        for (BundlingPolicy e: EnumSet.allOf(BundlingPolicy.class))
            BY_VALUE.put(e.getValue(), e);
    }
    
    
	/**
	Gets the numeric value.
	@return the numeric value.
	*/
    public int getValue(){
        return this.value;
    }
}
