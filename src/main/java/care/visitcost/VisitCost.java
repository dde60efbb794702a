/*
 * Gson binding for one cost record taken from the records array of VisitCostResponse. It holds
 * initial and follow-up costs for psychiatry and therapy, a medical co-pay and a free-session
 * total. Every field is a primitive double, so a missing key reads as 0.0, which looks the same as
 * a real zero cost. Serializable lets a record be passed or stored as a whole.
 */
package care.visitcost;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitCost implements Serializable {

  @SerializedName("Psychiatry_Follow_Up_Visit_Cost__c")
  private double psychiatryFollowUpVisitCost;
  @SerializedName("Medical_Visit_Co_Pay__c")
  private double medicalVisitCoPay;
  @SerializedName("Therapy_Initial_Visit_Cost__c")
  private double therapyInitialVisitCost;
  @SerializedName("Psychiatry_Initial_Visit_Cost__c")
  private double psychiatryInitialVisitCost;
  /**
   * A count kept as a double. A JSON value of 3 is returned by getTotalFreeSessions() as 3.0, so
   * callers wanting a whole number must convert it.
   */
  @SerializedName("Total_Free_Sessions__c")
  private double totalFreeSessions;
  @SerializedName("Therapy_Follow_Up_Visit_Cost__c")
  private double therapyFollowUpVisitCost;

  public double getMedicalVisitCoPay() { return medicalVisitCoPay; }

  public double getPsychiatryFollowUpVisitCost() { return psychiatryFollowUpVisitCost; }

  public double getPsychiatryInitialVisitCost() { return psychiatryInitialVisitCost; }

  public double getTherapyFollowUpVisitCost() { return therapyFollowUpVisitCost; }

  public double getTherapyInitialVisitCost() { return therapyInitialVisitCost; }

  public double getTotalFreeSessions() { return totalFreeSessions; }
}
