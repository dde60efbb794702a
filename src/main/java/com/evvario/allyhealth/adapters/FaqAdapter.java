/*
 * Shows FAQ question and answer pairs in a RecyclerView, with faqType choosing what a bound row
 * does. Types 1 to 4 fill both texts and open FAQActivity with a category key when the row is
 * tapped. Types 5, 6 and 14 only fill the texts. Types 7 to 13 and 15 show rows that expand and
 * collapse in place. Types 1 to 6, 13 and 14 also pass the pair to a category-specific add method
 * of FaqDatabaseHelper on each bind, when tracking is on and the helper's placeholder count is at
 * most 2. Each case writes the shared question and answer fields before putBindQuery and the other
 * helpers read them.
 */
package com.evvario.allyhealth.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.FAQActivity;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;

import app.health.model.FaqItem;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    Context context;
    List<FaqItem> faqItems;
    /**
     * The constructor points all seven category lists at the same list as faqItems, so every case
     * reads the same items whichever name it uses.
     */
    List<FaqItem> specialistItems;
    List<FaqItem> wellnessItems;
    List<FaqItem> healthcareItems;
    List<FaqItem> expertItems;
    List<FaqItem> healthcareAdvItems;
    List<FaqItem> raldafenItems;
    List<FaqItem> supportItems;
    /**
     * Fixed for the adapter's life. Each bind switches on it, so every row in one adapter behaves
     * the same way.
     */
    int faqType;
    /**
     * Scratch fields: each bind overwrites them before use, so they only ever hold the most
     * recently bound row.
     */
    String question;
    String answer;
    /**
     * Question text colour for a closed row; selectedColor is used while the answer is showing.
     */
    int unselectedColor = Color.parseColor("#4A4A4A");
    int selectedColor = Color.parseColor("#87BF46");
    /**
     * Replaced by a new helper on most binds; it is not kept between rows.
     */
    FaqDatabaseHelper faqStore;
    private final boolean trackingEnabled;

    public FaqAdapter(Context context, int faqType, List<FaqItem> faqItems, boolean trackingEnabled) {
        this.context = context;
        this.faqType = faqType;
        this.faqItems = faqItems;
        specialistItems = faqItems;
        wellnessItems = faqItems;
        healthcareItems = faqItems;
        expertItems = faqItems;
        healthcareAdvItems = faqItems;
        raldafenItems = faqItems;
        supportItems = faqItems;
        this.trackingEnabled = trackingEnabled;
    }


    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wellness_faq_items,parent,false);
        return new FaqViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, int i) {
        // A faqType outside 1 to 15 matches no case, so the row keeps whatever a previous bind
        // left in the recycled holder.
        switch (faqType) {
            case 1:
                question = faqItems.get(i).getQuestion();
                answer = faqItems.get(i).getAnswer();
                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                // Recording happens on every bind, including rebinds while scrolling, as long as
                // the placeholder count stays at 2 or below.
                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addExpertFaq(new FaqItem(question, answer));
                }

                holder.boundary.setOnClickListener(v -> {
                    holder.boundary.setEnabled(false); // Disable the click listener

                    // Click callbacks run on the UI thread, so Looper.myLooper() gives the main
                    // looper. Re-enabling after 2000 ms means repeat taps in the 2 seconds after
                    // the first are ignored rather than starting FAQActivity twice.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(() -> holder.boundary.setEnabled(true), 2000);

                    // The key tells FAQActivity which category to show; types 1 to 4 each pass a
                    // different key.
                    openFaq("expertfaq");
                });
                break;

            case 2:
                question = specialistItems.get(i).getQuestion();
                answer = specialistItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addSpecialistFaq(new FaqItem(question, answer));
                }

                holder.boundary.setOnClickListener(v -> {
                    holder.boundary.setEnabled(false); // Disable the click listener

                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(() -> holder.boundary.setEnabled(true), 2000);

                    openFaq("specialistfaq");
                });
                break;

            case 3:
                question = wellnessItems.get(i).getQuestion();
                answer = wellnessItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addWellnessFaq(new FaqItem(question, answer));
                }

                holder.boundary.setOnClickListener(v -> {
                    holder.boundary.setEnabled(false); // Disable the click listener

                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(() -> holder.boundary.setEnabled(true), 2000);

                    openFaq("wellnessfaq");
                });
                break;

            case 4:
                question = healthcareItems.get(i).getQuestion();
                answer = healthcareItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addHealthcareAdvFaq(new FaqItem(question, answer));
                }

                holder.boundary.setOnClickListener(v -> {
                    holder.boundary.setEnabled(false); // Disable the click listener

                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(() -> holder.boundary.setEnabled(true), 2000);

                    openFaq("healthcareadvfaq");
                });
                break;

            // Types 5, 6 and 14 set no click listener here, so taps do whatever the recycled
            // holder's last listener did, if anything.
            case 5:
                question = expertItems.get(i).getQuestion();
                answer = expertItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addCounsellorFaq(new FaqItem(question, answer));
                }
                break;

            case 6:
                question = raldafenItems.get(i).getQuestion();
                answer = raldafenItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addDoctorFaq(new FaqItem(question, answer));
                }
                break;

            // Types 7 to 12 and 15 only differ by the list name they read. Since every name refers
            // to the same list, they all show the same rows as expandable items and record
            // nothing.
            case 7:
                question = raldafenItems.get(i).getQuestion();
                answer = raldafenItems.get(i).getAnswer();

                putBindQuery(holder);
                break;

            case 8:

                question = healthcareItems.get(i).getQuestion();
                answer = healthcareItems.get(i).getAnswer();

                putBindQuery(holder);
                break;
            case 9:

                question = expertItems.get(i).getQuestion();
                answer = expertItems.get(i).getAnswer();

                putBindQuery(holder);
                break;
            case 10:

                question = specialistItems.get(i).getQuestion();
                answer = specialistItems.get(i).getAnswer();

                putBindQuery(holder);
                break;

            case 11:
                question = faqItems.get(i).getQuestion();
                answer = faqItems.get(i).getAnswer();
                putBindQuery(holder);
                break;

            case 12:

                question = wellnessItems.get(i).getQuestion();
                answer = wellnessItems.get(i).getAnswer();

                putBindQuery(holder);
                break;

            // Type 13 is the only expandable type that also records, through addMoreFaq.
            case 13:
                question = healthcareAdvItems.get(i).getQuestion();
                answer = healthcareAdvItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                // Collapsing before the listeners are set makes a recycled holder that was left
                // open start closed.
                collapse(holder);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addMoreFaq(new FaqItem(question, answer));
                }

                bindClickListeners(holder);
                break;

            case 14:

                question = supportItems.get(i).getQuestion();
                answer = supportItems.get(i).getAnswer();

                holder.questionText.setText(question);
                holder.answerText.setText(answer);
                faqStore = new FaqDatabaseHelper(context);

                if (trackingEnabled && faqStore.getPlaceholderCount() <= 2) {
                    faqStore.addMedReductionFaq(new FaqItem(question, answer));
                }
                break;

            case 15:

                question = supportItems.get(i).getQuestion();
                answer = supportItems.get(i).getAnswer();

                putBindQuery(holder);
                break;
        }
    }


    /**
     * The cast means the context given to the constructor must be an Activity, or the transition
     * call throws ClassCastException after the activity has already been started.
     */
    private void openFaq(String faqKey) {

        Intent faq = new Intent(context, FAQActivity.class);
        faq.putExtra("faq",faqKey);
        context.startActivity(faq);
        ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }


    @Override
    public int getItemCount() {
        // The count comes from faqItems for every type; the category lists refer to the same list,
        // so their indexes stay in range.
        return faqItems.size();
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView answerText;
        ImageView detailArrow;
        RelativeLayout boundary;
        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question);
            answerText = itemView.findViewById(R.id.answer);
            detailArrow = itemView.findViewById(R.id.detail_arrow);
            boundary = itemView.findViewById(R.id.faq_item_boundary);
        }
    }

    /**
     * Relies on question and answer having been set by the caller. Every bind shows the row
     * closed.
     */
    private void putBindQuery(FaqViewHolder holder) {
        // Sets the text before collapse so the row is drawn closed with the current pair.
        holder.questionText.setText(question);
        holder.answerText.setText(answer);
        collapse(holder);
        faqStore = new FaqDatabaseHelper(context);
        bindClickListeners(holder);
    }

    private void bindClickListeners(FaqViewHolder holder) {
        // The arrow and the whole row boundary do the same thing, so a tap on either opens or
        // closes the answer.
        holder.detailArrow.setOnClickListener(v -> toggleAnswer(holder));
        holder.boundary.setOnClickListener(v -> toggleAnswer(holder));
    }


    private void toggleAnswer(FaqViewHolder h) {
        // GONE is the closed state that collapse sets; any other visibility counts as open, so the
        // next tap collapses.
        if (h.answerText.getVisibility() == View.GONE) {
            h.answerText.setVisibility(View.VISIBLE);
            // The open look is the reverse of collapse: highlighted background, selectedColor
            // question and an up arrow.
            h.boundary.setBackgroundResource(R.drawable.faq_ans_select_bg_);
            h.questionText.setTextColor(selectedColor);
            h.detailArrow.setImageResource(R.drawable.arrow_up_faq);
        } else {
            collapse(h);
        }
    }

    /** The closed look: answer hidden, plain background, unselectedColor question, arrow down. */
    private void collapse(FaqViewHolder h) {
        h.boundary.setBackgroundResource(R.drawable.faq_bg);
        h.questionText.setTextColor(unselectedColor);
        h.answerText.setVisibility(View.GONE);
        h.detailArrow.setImageResource(R.drawable.down_arrow);
    }

}
