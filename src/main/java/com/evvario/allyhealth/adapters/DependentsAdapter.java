/*
 * Binds a list of dependents to RecyclerView rows, reading each row from parallel lists by adapter
 * position: names, usernames, avatar URLs and several Boolean flags. The sourceActivity string
 * picks the row layout and the status logic. "SwitchUserActivity" gets the switch layout and
 * account-holder badges, and every other value gets the status layout. Only
 * "FamilyDependentsActivity" also gets status text, the register or invite button and the edit and
 * delete handlers. Clicks are passed to the NameCountListener as an action name plus the position,
 * and a FaqDatabaseHelper supplies the primary member that switch-user rows compare against.
 */
package com.evvario.allyhealth.adapters;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.NameCountListener;

import java.util.ArrayList;
import java.util.List;

/**
 * getItemCount uses names alone, but each bind reads usernames and avatarUrls with get(position),
 * and the flag lists where its branch needs them. Each list must therefore hold at least as many
 * entries as names, or binding throws IndexOutOfBoundsException.
 */
public class DependentsAdapter extends RecyclerView.Adapter<DependentsAdapter.DependentViewHolder> {
    private final List<String> names;
    private final Context context;
    private final String sourceActivity;
    private final FaqDatabaseHelper sessionManager;
    private final NameCountListener listener;
    private final List<String> usernames;
    private final List<Boolean> authorisedFlags;
    private final List<Boolean> registeredFlags;
    private final List<Boolean> underageFlags;
    private final List<Boolean> invitedFlags;
    /**
     * Starts empty and is replaced only by the first constructor. It is read only for an adult,
     * unregistered dependent in FamilyDependentsActivity whose invited flag is not FALSE.
     */
    private ArrayList<Boolean> inviteAgainFlags = new ArrayList<>();
    private final List<String> avatarUrls;
    /**
     * Reassigned on every bind to a clone carrying the placeholder and circle crop, so the same
     * settings are applied again each time.
     */
    private RequestOptions requestOptions = new RequestOptions();

    /**
     * The only constructor that takes inviteAgainFlags, which the family screen needs to choose
     * between "invite" and "invite again". Every list is stored by reference, so the caller's
     * later edits show up after a notify call.
     */
    public DependentsAdapter(List<String> names, ArrayList<Boolean> inviteAgainFlags, List<String> usernames, List<Boolean> underageFlags,
                             List<Boolean> registeredFlags, List<Boolean> invitedFlags, List<Boolean> authorisedFlags,
                             List<String> avatarUrls, Context context, NameCountListener listener,String sourceActivity) {
        this.names = names;
        this.inviteAgainFlags = inviteAgainFlags;
        this.usernames = usernames;
        this.underageFlags = underageFlags;
        this.registeredFlags = registeredFlags;
        this.invitedFlags = invitedFlags;
        this.authorisedFlags = authorisedFlags;
        this.avatarUrls = avatarUrls;
        this.context = context;
        this.sourceActivity = sourceActivity;
        // One helper per adapter, opened with the adapter's context; the switch-user branch of
        // onBindViewHolder closes it at the end of every bind.
        this.sessionManager = new FaqDatabaseHelper(context);
        this.listener = listener;
    }

    /**
     * Leaves inviteAgainFlags as the empty list created at field initialisation.
     */
    public DependentsAdapter(List<String> names, List<String> usernames, List<Boolean> underageFlags,
                             List<Boolean> registeredFlags, List<Boolean> invitedFlags, List<Boolean> authorisedFlags,
                             List<String> avatarUrls, Context context, NameCountListener listener,String sourceActivity) {
        this.names = names;
        this.usernames = usernames;
        this.underageFlags = underageFlags;
        this.invitedFlags = invitedFlags;
        this.registeredFlags = registeredFlags;
        this.context = context;
        this.authorisedFlags = authorisedFlags;
        this.avatarUrls = avatarUrls;
        this.sourceActivity = sourceActivity;
        this.sessionManager = new FaqDatabaseHelper(context);
        this.listener = listener;
    }

    @Override
    public DependentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // sourceActivity must not be null, because equals is called on it here and
        // onBindViewHolder switches on it.
        if (sourceActivity.equals("SwitchUserActivity")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_dependent_adapter_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dependents_list_status_adapter_item, parent, false);
        }
        return new DependentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DependentViewHolder holder, int position) {
        holder.nameText.setText(names.get(position).trim());
        holder.usernameText.setText(usernames.get(position));
        // Cloning keeps the earlier options object unchanged when the placeholder and circle crop
        // are added.
        requestOptions = requestOptions.clone().placeholder(R.drawable.default_user_image).circleCrop();
        // A one-shot layout listener. Once the row is laid out, it renders the initials TextView
        // to a bitmap with ViewUtils.viewToBitmap and loads that into memberImage, then swaps the
        // two views' visibility. The position check skips a holder that has since been rebound to
        // another row. The initials are set synchronously further down, so they are in place
        // before this runs. The listener removes itself on its first call even when it does
        // nothing.
        holder.itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure that the view has been laid out
                if (holder.getAdapterPosition() == position && avatarUrls.get(position) == null) {
                    Glide.with(context).asBitmap().load(ViewUtils.viewToBitmap(holder.defaultUserText)).into(holder.memberImage);
                    holder.defaultUserText.setVisibility(View.GONE);
                    holder.memberImage.setVisibility(View.VISIBLE);
                }

                // Remove the listener to avoid multiple calls
                holder.itemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // With a URL, Glide loads it with the circle crop and placeholder. Without one, the
        // initials TextView is shown now and turned into an image by the layout listener above.
        if ((avatarUrls.get(position) != null)) {

            Glide.with(context).load(avatarUrls.get(position)).apply(requestOptions).into(holder.memberImage);
        } else {

            holder.defaultUserText.setVisibility(View.VISIBLE);
            holder.memberImage.setVisibility(View.GONE);
            new ViewUtils().setInitialsAvatar(holder.defaultUserText, names.get(position));
        }

        // The default "pending" text, shown for any dependent whose registered flag is not TRUE.
        String status = context.getString(R.string.pending_account);


        switch (sourceActivity) {
            case "FamilyDependentsActivity":
                // TRUE.equals treats a null flag as not true, so a null underage flag lands in the
                // adult branch, while a FALSE.equals check elsewhere treats null as not false.
                if (TRUE.equals(underageFlags.get(position))) {

                    holder.under18Image.setImageResource(R.drawable.negative_eighteen_icon);
                    // Underage and registered shows green "registered" and hides the button.
                    // Otherwise it shows red pending text and a Register button that reports
                    // "button".
                    if (TRUE.equals(registeredFlags.get(position))) {
                        holder.registeredStatusText.setText(context.getString(R.string.registered));
                        holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                        holder.registerButton.setVisibility(View.GONE);
                    } else {
                        holder.registeredStatusText.setText(status);
                        holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        holder.registerButton.setVisibility(View.VISIBLE);
                        holder.registerButton.setText(context.getString(R.string.register));

                        holder.registerButton.setOnClickListener(view -> {
                            listener.onItemAction("button", position);
                        });
                    }
                } else {
                    holder.under18Image.setImageResource(R.drawable.plus_eighteen_icon);
                    // An adult who is registered gets green or red text depending on
                    // authorisation, and the button is hidden. An unregistered adult gets a button
                    // whose label comes from the flags below.
                    if (TRUE.equals(registeredFlags.get(position))) {
                        if (TRUE.equals(authorisedFlags.get(position))) {
                            holder.registeredStatusText.setText(context.getString(R.string.registered_and_authorised));
                            holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                        } else {
                            holder.registeredStatusText.setText(context.getString(R.string.registered_not_authorised));
                            holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        }
                        holder.registerButton.setVisibility(View.GONE);

                    } else {
                        holder.registeredStatusText.setText(status);
                        holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        holder.registerButton.setVisibility(View.VISIBLE);

                        // For example, invited null and inviteAgain FALSE: null is not FALSE and
                        // FALSE is not TRUE, so the label is "invite". Invited FALSE always gives
                        // "register", whatever the invite-again flag holds.
                        if (FALSE.equals(invitedFlags.get(position))) {
                            holder.registerButton.setText(context.getString(R.string.register));
                        } else if (TRUE.equals(inviteAgainFlags.get(position))) {
                            holder.registerButton.setText(context.getString(R.string.invite_again));
                        } else {
                            holder.registerButton.setText(context.getString(R.string.invite));
                        }
                    }
                    // Attached even when the button was hidden above.
                    holder.registerButton.setOnClickListener(view -> {
                        listener.onItemAction("button", position);
                    });
                }

                // Edit and delete actions are wired only for this source.
                holder.editIcon.setOnClickListener(view -> {
                    listener.onItemAction("edit_dependent", position);
                });

                holder.deleteIcon.setOnClickListener(view -> {
                    listener.onItemAction("delete_dependent", position);
                });
                break;

            // The register button is always hidden here, and position 0 is shown as the primary
            // account holder with a blue tick badge.
            case "SwitchUserActivity":
                holder.registerButton.setVisibility(View.GONE);
                if (position == 0) {
                    holder.registeredStatusText.setText(context.getString(R.string.primary_account_holder));
                    holder.under18Image.setVisibility(View.VISIBLE);
                    holder.under18Image.setImageResource(R.drawable.white_circle_blue_tick_blue_bg);
                    holder.memberImage.setBackground(ContextCompat.getDrawable(context, R.drawable.cyandark_filled_white_circular_bg));
                    holder.ageImage.setVisibility(View.VISIBLE);
                    // When the primary member has a non-empty guardian id, the age image gets a
                    // cyan tint instead of an 18+ or under-18 icon.
                    if ((sessionManager.getPrimaryDependentMember().getGuardianId() != null) && (!(sessionManager.getPrimaryDependentMember().getGuardianId()).isEmpty())) {
                        holder.ageImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.cyan_dark)));
                    } else {
                        if (TRUE.equals(underageFlags.get(position))) {
                            holder.ageImage.setImageResource(R.drawable.negative_eighteen_icon);
                        } else {
                            holder.ageImage.setImageResource(R.drawable.plus_eighteen_icon);

                        }
                    }

                } else {
                    // An underage dependent first gets green "registered" text. A red boundary is
                    // added only when the flag is exactly FALSE. The unregistered check further
                    // down then replaces the text with pending, so an underage, unregistered row
                    // ends up red and pending.
                    if (TRUE.equals(underageFlags.get(position))) {
                        if (FALSE.equals(registeredFlags.get(position))) {
                            holder.memberImage.setBackground(ContextCompat.getDrawable(context, R.drawable.white_circle_with_red_boundary));
                        }
                        holder.registeredStatusText.setText(context.getString(R.string.registered));
                        holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                        holder.under18Image.setVisibility(View.GONE);
                        holder.ageImage.setVisibility(View.VISIBLE);
                        holder.ageImage.setImageResource(R.drawable.negative_eighteen_icon);
                    } else {
                        // For an adult, "registered and authorised" is shown when authorised.
                        // Otherwise the text depends on the primary member's guardian id:
                        // non-empty gives "registered not authorised" with a lock badge and grey
                        // circle, and empty or null gives "primary account holder".
                        if (TRUE.equals(authorisedFlags.get(position))) {
                            holder.registeredStatusText.setText(context.getString(R.string.registered_and_authorised));
                            holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                            holder.under18Image.setVisibility(View.GONE);
                            holder.memberImage.setPadding(0, 0, 0, 0);

                        } else {
                            if ((sessionManager.getPrimaryDependentMember().getGuardianId() != null) && (!(sessionManager.getPrimaryDependentMember().getGuardianId()).isEmpty())) {
                                holder.registeredStatusText.setText(context.getString(R.string.registered_not_authorised));
                                holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                                holder.under18Image.setVisibility(View.VISIBLE);
                                holder.under18Image.setImageResource(R.drawable.ic_lock);
                                holder.under18Image.setPadding(15, 15, 15, 15);
                                holder.under18Image.setBackground(ContextCompat.getDrawable(context, R.drawable.darkgrey_fill_white_circular_bg));
                                holder.memberImage.setBackground(ContextCompat.getDrawable(context, R.drawable.darkgrey_fill_white_circular_bg));
                            } else {
                                holder.registeredStatusText.setText(context.getString(R.string.primary_account_holder));
                                holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                                holder.under18Image.setVisibility(View.GONE);
                                holder.memberImage.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                    // Runs after the branches above and overrides their text, badge and
                    // backgrounds for any row whose registered flag is FALSE or null.
                    if (!TRUE.equals(registeredFlags.get(position))) {
                        holder.registeredStatusText.setText(status);
                        holder.registeredStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        holder.under18Image.setVisibility(View.VISIBLE);
                        holder.under18Image.setImageResource(R.drawable.ic_alert);
                        holder.under18Image.setBackground(ContextCompat.getDrawable(context, R.drawable.white_circle_with_red_boundary));
                        holder.memberImage.setBackground(ContextCompat.getDrawable(context, R.drawable.white_circle_with_red_boundary));
                    }
                    holder.ageImage.setVisibility(View.VISIBLE);
                    // Null when the primary member has no parent. In that case the age icon comes
                    // from the underage flag, and otherwise the image is tinted cyan.
                    Integer ref = (sessionManager.getPrimaryDependentMember().getParent() != null) ? sessionManager.getPrimaryDependentMember().getParent().getRecordId() : null;
                    if ((ref != null)) {

                        holder.ageImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.cyan_dark)));
                    } else {
                        if (TRUE.equals(underageFlags.get(position))) {
                            holder.ageImage.setImageResource(R.drawable.negative_eighteen_icon);
                        } else {
                            holder.ageImage.setImageResource(R.drawable.plus_eighteen_icon);

                        }
                    }
                }
                // Closed after each switch-user bind; the next bind calls
                // getPrimaryDependentMember on the same helper again.
                sessionManager.close();
                break;

        }

        // The row click is wired for every source, including ones with no case in the switch.
        holder.itemLayout.setOnClickListener(view -> {
            listener.onItemAction("layout", position);
        });

    }

    @Override
    public int getItemCount() {

        // Only names sets the row count, so the other lists are never checked against it.
        return names.size();
    }

    /**
     * Looks up each row's child views once per inflated layout, so that binding only updates them.
     * The same ids are looked up in both layouts.
     */
    public class DependentViewHolder extends RecyclerView.ViewHolder {

        private final Button registerButton;
        private final TextView registeredStatusText;
        private final TextView usernameText;
        private final TextView nameText;
        private final ImageView under18Image;
        private final ImageView ageImage;
        private final ImageView memberImage;
        private final RelativeLayout itemLayout;
        private final LinearLayout editIcon;
        private final LinearLayout deleteIcon;
        private final TextView defaultUserText;


        public DependentViewHolder(View itemView) {
            super(itemView);
            registerButton = itemView.findViewById(R.id.register_dependent_bt);
            registeredStatusText = itemView.findViewById(R.id.registered_status);
            usernameText = itemView.findViewById(R.id.dependent_member_username);
            nameText = itemView.findViewById(R.id.dependent_member_name);
            under18Image = itemView.findViewById(R.id.over_below_18_image);
            ageImage = itemView.findViewById(R.id.iv_age);
            memberImage = itemView.findViewById(R.id.dependent_member_image);
            itemLayout = itemView.findViewById(R.id.dependent_member_item_rlayout);
            editIcon = itemView.findViewById(R.id.edit_icon);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            defaultUserText = itemView.findViewById(R.id.tv_default_user);
        }
    }
}
