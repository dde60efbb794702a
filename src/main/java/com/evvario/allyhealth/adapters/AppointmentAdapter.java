/*
 * Shows upcoming appointments as RecyclerView rows and sends row actions back to the hosting
 * DashboardActivity. onCreateViewHolder inflates one layout for every row. onBindViewHolder shows
 * either a chosen-doctor card or a first-available card, fills in status text, icons and date, and
 * attaches the click listeners. The three dot menus lead through a confirmation dialog to
 * DashboardActivity.cancelAppointment, and the video button leads to openVideoActivity; both
 * receive the position the row had when it was bound. The context passed in must be a
 * DashboardActivity, because every bind casts it, and updateList swaps the list and rebinds every
 * row.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.ActionListener;
import app.visit.model.Appointment;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, and getItemCount and onBindViewHolder
     * read it directly.
     */
    private List<Appointment> appointments;
    private Context context;
    /**
     * These four fields are reassigned on every bind and shared by all rows. The click listeners
     * read them when the user taps, so they see whatever the latest bind of any row set.
     */
    private ErrorDialogManager dialogHelper;
    private NoInternetDialog noInternetDialog;
    private AppPreferences preferences;
    private DashboardActivity dashboardActivity;

    /**
     * No views or dialogs are made here; dialogs, preferences and the activity cast are all set up
     * during binding.
     */
    public AppointmentAdapter(Context context, List<Appointment> appointmentList) {
        this.appointments = appointmentList;
        this.context = context;
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the card shown is chosen by visibility in
        // onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_details_layout, parent, false);
        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        Appointment appointment = appointments.get(position);
        // Throws ClassCastException unless the adapter was built with a DashboardActivity as its
        // context.
        dashboardActivity = (DashboardActivity) context;
        dialogHelper = ErrorDialogManager.getInstance(context);
        // A new NoInternetDialog and AppPreferences replace the previous ones on each bind, while
        // dialogHelper comes from ErrorDialogManager.getInstance.
        noInternetDialog = new NoInternetDialog(context);
        preferences = new AppPreferences(dashboardActivity);
        // A null entry skips every step below, so a recycled holder keeps the text, visibility and
        // listeners of the row it showed last.
        if (appointment != null) {
            // Default status text, which the doctor branch below may overwrite.
            holder.callStatusText.setVisibility(View.VISIBLE);
            holder.callStatusText.setText(context.getString(R.string.upcoming_appointments));
            // All three dot menus run the same cancel flow. After confirmation, cancelAppointment runs
            // at once if the network is available, or from the no-internet dialog's primary action
            // if it is not.
            holder.dotMenu3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.popupMenuStyle);
                    // The popup is themed through popupMenuStyle and anchored to the tapped dot
                    // view.
                    PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, holder.dotMenu3);
                    // dotMenu3 inflates cancel_menu, while dotMenu1 and dotMenu2 inflate
                    // appointment_menu. All three react only to R.id.cancel_appointment, so any
                    // other item in those menus does nothing.
                    popupMenu.inflate(R.menu.cancel_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == R.id.cancel_appointment) {
                                // The confirmation is shown with the tag string
                                // "FragmentDashServices" and a listener whose primary action
                                // starts the cancel.
                                dialogHelper.showDialog(context.getString(R.string.cancel_appointment_confirmation_msg),
                                        "FragmentDashServices",
                                        new ActionListener() {
                                            @Override
                                            public void onPrimaryAction() {
                                                if (noInternetDialog.isNetworkAvailable()) {
                                                    // position is the value this listener captured when
                                                    // the row was last bound, and cancelAppointment
                                                    // receives exactly that index.
                                                    dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                } else {
                                                    noInternetDialog.show(new ActionListener() {
                                                        @Override
                                                        public void onPrimaryAction() {
                                                            // With no network, the no-internet dialog's primary
                                                            // action still calls cancelAppointment and then
                                                            // dismissDialogs.
                                                            dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                            dialogHelper.dismissDialogs();
                                                        }

                                                        @Override
                                                        public void onSecondaryAction() {
                                                            // Choosing the secondary action only closes the
                                                            // dialogs, and no cancel is attempted.
                                                            dialogHelper.dismissDialogs();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onSecondaryAction() {

                                            }
                                        });
                            }
                            // Returning false reports the menu click as not consumed by this
                            // listener.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            // The button passes the bind-time position to openVideoActivity. Later steps make it
            // visible only for a ready provider whose appointment type is video.
            holder.startVideoCallButton.setOnClickListener(view ->{
                dashboardActivity.openVideoActivity(position);
            });
            // Same cancel flow as dotMenu3, but anchored to dotMenu1 and built from
            // appointment_menu.
            holder.dotMenu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.popupMenuStyle);
                    PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, holder.dotMenu1);
                    popupMenu.inflate(R.menu.appointment_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == R.id.cancel_appointment) {
                                dialogHelper.showDialog(context.getString(R.string.cancel_appointment_confirmation_msg),
                                        "FragmentDashServices",
                                        new ActionListener() {
                                            @Override
                                            public void onPrimaryAction() {
                                                if (noInternetDialog.isNetworkAvailable()) {
                                                    dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                } else {
                                                    noInternetDialog.show(new ActionListener() {
                                                        @Override
                                                        public void onPrimaryAction() {
                                                            dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                            dialogHelper.dismissDialogs();
                                                        }

                                                        @Override
                                                        public void onSecondaryAction() {
                                                            dialogHelper.dismissDialogs();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onSecondaryAction() {

                                            }
                                        });
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            // Same flow as dotMenu1, anchored to dotMenu2.
            holder.dotMenu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.popupMenuStyle);
                    PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, holder.dotMenu2);
                    popupMenu.inflate(R.menu.appointment_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == R.id.cancel_appointment) {
                                dialogHelper.showDialog(context.getString(R.string.cancel_appointment_confirmation_msg),
                                        "FragmentDashServices",
                                        new ActionListener() {
                                            @Override
                                            public void onPrimaryAction() {
                                                if (noInternetDialog.isNetworkAvailable()) {
                                                    dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                } else {
                                                    noInternetDialog.show(new ActionListener() {
                                                        @Override
                                                        public void onPrimaryAction() {
                                                            dashboardActivity.cancelAppointment(dialogHelper, noInternetDialog, preferences, position);
                                                            dialogHelper.dismissDialogs();
                                                        }

                                                        @Override
                                                        public void onSecondaryAction() {
                                                            dialogHelper.dismissDialogs();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onSecondaryAction() {

                                            }
                                        });
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            // Doctor card branch. A null getAppointmentBy counts as neither video nor phone.
            if (appointment.getProvider() != null && appointment.getProvider().getId() != null && appointment.getStartDate() != null) {
                // Boolean.TRUE.equals makes a null getProviderReady count as not ready instead of
                // failing on unboxing.
                if (Boolean.TRUE.equals(appointment.getProviderReady())) {
                    holder.firstAvailableLayout.setVisibility(View.GONE);
                    // dotMenu3 is hidden once the provider is ready and shown again in the
                    // not-ready branch, so a recycled row always ends with the right state.
                    holder.dotMenu3.setVisibility(View.GONE);
                    // The name is joined into the string, so a null full name appears as the text
                    // "null".
                    holder.callStatusText.setText("Your provider " + appointment.getProvider().getFullName() + " is waiting for you");
                    // setSelected(true) is what lets a TextView with marquee ellipsize scroll its
                    // text.
                    holder.callStatusText.setSelected(true);
                    // Calling equalsIgnoreCase on the literal accepts "Video" or "VIDEO" and gives
                    // false for null.
                    if ("video".equalsIgnoreCase(appointment.getAppointmentBy())) {
                        holder.startVideoCallButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.startVideoCallButton.setVisibility(View.GONE);
                    }
                } else {
                    // Not ready: the video button is hidden and the cancel menu is offered.
                    holder.firstAvailableLayout.setVisibility(View.GONE);
                    holder.startVideoCallButton.setVisibility(View.GONE);
                    holder.dotMenu3.setVisibility(View.VISIBLE);
                    holder.callStatusText.setText("Upcoming appointment");
                }
                // This card is shown here and hidden in the first-available branch, and
                // firstAvailableLayout is handled the opposite way, so each bind sets both.
                holder.chosenDocInfoLayout.setVisibility(View.VISIBLE);
                String doctorImage = appointment.getProvider().getPhotoUrl();

                // The placeholder default_user_image shows while the load runs, and
                // RoundedCorners(100) rounds the image with a 100 pixel radius.
                RequestOptions requestoptions = new RequestOptions().clone().placeholder(R.drawable.default_user_image).transform(new RoundedCorners(100));

                // The image is requested on every bind, so a recycled row shows this provider's
                // photo.
                Glide.with(context)
                        .load(doctorImage)
                        .apply(requestoptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.doctorImage);
                // The name and description come from the same provider object that passed the null
                // check above.
                holder.doctorName.setText(appointment.getProvider().getFullName());
                // Builds "speciality, complaint", for example "Cardiology, Chest pain"; a null
                // part appears as the text "null".
                holder.doctorDescription.setText(appointment.getProvider().getSpeciality() + ", " + appointment.getChiefComplaint());
                if (appointment.getStartDate() != null) {
                    // startDate must contain "T". The text before the first "T" is formatted
                    // as the date and the whole string as the time. Without a "T", indexOf returns
                    // -1 and substring throws.
                    String date = appointment.getStartDate().substring(0, appointment.getStartDate().indexOf("T"));
                    holder.appointmentDateTime.setText(AgeCalculator.formatDate(date));
                    holder.timeText.setText(AgeCalculator.formatTime(appointment.getStartDate()));
                }
                // This runs after the ready and not-ready text, so a phone appointment always ends
                // with doctor_will_call_msg. Example: ready is true and the type is "phone", so
                // the video button is hidden, the audio icon is set, and the will-call text
                // replaces "Your provider … is waiting for you".
                if ("phone".equalsIgnoreCase(appointment.getAppointmentBy())) {
                    holder.callTypeIcon.setImageResource(R.drawable.audiocall_yellow_icon);
                    holder.callStatusText.setText(context.getString(R.string.doctor_will_call_msg));
                } else {
                    // Any other value, including null or "video", gets the video icon.
                    holder.callTypeIcon.setImageResource(R.drawable.videocall_yellow_icon);
                }
            } else {
                // First-available branch. The doctor card is hidden, and the waiting time is
                // filled in only when getWaitInfo is present.
                holder.chosenDocInfoLayout.setVisibility(View.GONE);
                // Hidden so that a recycled doctor row does not leave its video button showing
                // here.
                holder.startVideoCallButton.setVisibility(View.GONE);
                holder.firstAvailableLayout.setVisibility(View.VISIBLE);
                // Every first-available row gets the same upcoming_appointments title.
                holder.firstAvailableTitle.setText(context.getString(R.string.upcoming_appointments));

                if (appointment.getWaitInfo() != null) {
                    // getAverageWaitTime fills the format argument of
                    // average_waiting_time_xyz_text.
                    holder.averageWaitingText.setText(context.getString(R.string.average_waiting_time_xyz_text, appointment.getWaitInfo().getAverageWaitTime()));
                } else {
                    // Cleared so a recycled row does not keep another appointment's waiting time.
                    holder.averageWaitingText.setText("");
                }
                // Logs the appointment type at debug level under a fixed tag.
                Log.d("checkingscee", "instantiateItem: " + appointment.getAppointmentBy());
                // "phone" sets the audio call icon, and any other id sets the video call icon.
                if (appointment.getAppointmentBy() != null && appointment.getAppointmentBy().equalsIgnoreCase("phone")) {
                    holder.firstAvailableCallIcon.setImageResource(R.drawable.audiocall_yellow_icon);
                } else {
                    holder.firstAvailableCallIcon.setImageResource(R.drawable.videocall_yellow_icon);
                }
            }
        }
    }

    /**
     * The new list replaces the old reference, and notifyDataSetChanged rebinds every row without
     * per-item animations.
     */
    public void updateList(List<Appointment> newList) {
        this.appointments = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter holds a null list.
        return appointments.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout chosenDocInfoLayout, firstAvailableLayout;
        TextView startVideoCallButton;
        TextView firstAvailableTitle, averageWaitingText;
        TextView dotMenu3, dotMenu2, dotMenu1;
        ImageView doctorImage, callTypeIcon, firstAvailableCallIcon;
        TextView callStatusText, doctorName, doctorDescription, appointmentDateTime, timeText;


        /**
         * Each view is looked up once per inflated row so binding does not repeat findViewById.
         * The ids come from appointment_details_layout.
         */
        public AppointmentViewHolder(View itemView) {
            super(itemView);

            LinearLayout eachCallDetailsLlayout = itemView.findViewById(R.id.specific_doc_details_llayout);
            chosenDocInfoLayout = itemView.findViewById(R.id.choosenDocInfoRlayout1);
            firstAvailableLayout = itemView.findViewById(R.id.firstAvailableRlayout1);
            firstAvailableTitle = itemView.findViewById(R.id. call_from_specific_doctor_tv2);
            firstAvailableCallIcon = itemView.findViewById(R.id.firstAvailableCallTypeImg1);
            averageWaitingText = itemView.findViewById(R.id.avairageWaitingTymTV1);
            startVideoCallButton = itemView.findViewById(R.id.startVideoCallTv);
            dotMenu3 = itemView.findViewById(R.id.dot_menu3);
            dotMenu2 = itemView.findViewById(R.id.dot_menu2);
            // dotMenu1 maps to R.id.dot_menu, while dotMenu2 and dotMenu3 use their numbered ids.
            dotMenu1 = itemView.findViewById(R.id.dot_menu);
            doctorImage = itemView.findViewById(R.id.doc_pic1);
            callTypeIcon = itemView.findViewById(R.id.doc_call_type_img1);
            callStatusText = itemView.findViewById(R.id.call_from_specific_doctor_tv1);
            doctorName = itemView.findViewById(R.id.doc_name1);
            doctorDescription = itemView.findViewById(R.id.doc_description1);
            appointmentDateTime = itemView.findViewById(R.id.doc_time_date1);
            timeText = itemView.findViewById(R.id.tv_time);
        }


    }



}
