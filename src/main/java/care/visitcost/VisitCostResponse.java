/*
 * Top-level Gson target whose records array becomes a list of VisitCost; the list is null if the
 * key is absent.
 */
package care.visitcost;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitCostResponse {

  @SerializedName("records")
  private List<VisitCost> records;

  public List<VisitCost> getRecords() {
    return records;
  }
}
