package app.callback;

import app.model.history.procedure.Surgery;
import app.medication.Medication;
import app.condition.MedicalCondition;
import app.health.model2.Allergy;

/**
 * One callback per picked item type, and implementers must handle all four.
 */
public interface ResultListener {
    void onSelectCategory(Medication item);
    void onSelectResult(MedicalCondition item);
    void onSelectOption(Allergy item);
    void onSelectItem(Surgery item);
}
