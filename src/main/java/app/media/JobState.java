/*
 * Gives six job states distinct integer codes 1 to 6 and indexes them by code once, when the class
 * loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum JobState {

	New(1),
	
	Gathering(2),

	Complete(3),

	Closing(4),

	Closed(5),

	Failed(6);
	
	private static final Map<Integer, JobState> BY_CODE = new HashMap<Integer, JobState>();
	
	static {
		
		for(
			final JobState jobState : 
			EnumSet.allOf(
				JobState.class)) {
			
			// Codes are unique, so no entry overwrites another.
			BY_CODE
				.put(
					jobState.getCode(), 
					jobState);
		}
	}
	
	private final int code;
	
	private JobState(
		final int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
}
