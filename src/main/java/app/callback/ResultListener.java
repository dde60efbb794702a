package app.callback;

import app.model.history.procedure.Surgery;
import app.medication.Medication;
import app.condition.MedicalCondition;
import app.health.model2.Allergy;

/**
 * One callback per item type whose delete button was tapped, and implementers must handle all
 * four.
 */
public interface ResultListener {
    void onDeleteMedication(Medication item);
    void onDeleteCondition(MedicalCondition item);
    void onDeleteAllergy(Allergy item);
    void onDeleteSurgery(Surgery item);
}
