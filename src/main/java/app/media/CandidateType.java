/*
 * Enumerates five candidate kinds, each tied to a fixed integer code from 1 to 5, and builds a
 * private code-to-constant map when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

  public enum CandidateType {
    Host (0x01),
    ServerReflexive (0x02),
    Relayed (0x03),
    PeerReflexive (0x04),
    Unknown (0x05);

    private final int value;
    private CandidateType(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Filled by the static block below; keys never clash because every constant has a distinct
     * code.
     */
    private static final Map<Integer, CandidateType> lookup = new HashMap<Integer, CandidateType>();

    static {
      for(CandidateType candidateType : EnumSet.allOf(CandidateType.class))
        lookup.put(candidateType.getValue(), candidateType);
    }

    
  }
