/*
 * Collects static UI helpers that share no state. Some build spannable text in which a known
 * sentence or phone number becomes a colored, non-underlined clickable span. Others format dates
 * and numbers, build a version label, or start dial, browse and email intents. One clears stored
 * session values and restores default endpoints before rebuilding the network clients. The rest
 * show dialogs for picking a state or displaying fixed messages. showTwentyFourHourRule passes
 * phoneLink's result into a dialog, and both phoneLink and showPhysicianUnavailable place calls
 * through dialPhone.
 */
package com.evvario.allyhealth.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.fragments.more.PastAppointmentsFragement;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;

import app.callback.ActionListener;
import app.network.RetrofitClient;
import app.patient.PatientApiClient;
import app.provider.model.AppointmentRequest;
import app.network.ucms.UcmsClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ThemeUtils {
    /**
     * Checks the three marker phrases in order and styles only the first one found; text
     * containing none of them comes back as a SpannableString with no spans.
     */
    public static SpannableString appointmentLink(Context context,String text, int color){
        SpannableString spannableString = new SpannableString(text);
        if(text!=null&&text.contains("Please confirm your appointment by clicking the Date/Time below.")){
            // Starts at the first occurrence of the confirmation sentence in the text.
            int startPos = text.indexOf("Please confirm your appointment by clicking the Date/Time below.");
            // The span covers exactly the sentence; for example, a start of 10 gives an end of 74.
            int endPos = startPos + 64; // Length of the confirmation sentence
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(context!=null){
                        Intent intent = new Intent(context, Appointments.class);
                        intent.putExtra("comingFromPushFragOpen", AppointmentRequest.class.getSimpleName());
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // SPAN_INCLUSIVE_INCLUSIVE lets both the click span and the color span grow over text
            // inserted at either edge; both spans use the same range so the colored text is the
            // clickable text.
            spannableString.setSpan(clickableSpan,startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if(text!=null&&text.contains("Clicking HERE.")){
            // The start is the first "Clicking" anywhere in the text, which lines up with
            // "Clicking HERE." only when no earlier "Clicking" appears.
            int startPos = text.indexOf("Clicking");
            int endPos = startPos + 14; // Length of "Clicking HERE."
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(context!=null){
                        Intent intent = new Intent(context, Appointments.class);
                        intent.putExtra("pastAppointment", PastAppointmentsFragement.class.getSimpleName());
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan,startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if(text!=null&&text.contains("IMPORTANT NOTE:")){
            // As above, the start is the first "IMPORTANT" in the text, and the span covers the
            // next 15 characters from there.
            int startPos = text.indexOf("IMPORTANT");
            int endPos = startPos + 15; // Length of "IMPORTANT NOTE:"
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The note is only highlighted, clicking it opens nothing
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan,startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Returns null when the text contains none of the three numbers, so callers receive null
     * rather than plain text. When several numbers appear, only one is linked, chosen by the
     * priority order below rather than by position.
     */
    public static SpannableString phoneLink(Context context,String text, int color){
        SpannableString spannableString = null;
        if(text!=null&&text.contains("800-555-0199")||text.contains("988")||text.contains("212-555-0147")){
            spannableString = new SpannableString(text);

            int startPos = 0;
            int endPos = 0;

            // The 800 number wins over the 212 number, which wins over 988. For example, text
            // holding both 988 and the 212 number links only the 212 number. Because "988" is
            // matched as plain characters, it can also match inside a longer run of digits.
            if(text!=null&&text.contains("800-555-0199")){
                // Each start index is the first occurrence of the whole number in the text.
                startPos = text.indexOf("800-555-0199");
                endPos = startPos + "800-555-0199".length(); // Length of "800-555-0199"
            }
            else if(text!=null&&text.contains("212-555-0147")){
                startPos = text.indexOf("212-555-0147");
                endPos = startPos + "212-555-0147".length(); // Length of "212-555-0147"
            }
            else if(text!=null&&text.contains("988")){
                startPos = text.indexOf("988");
                endPos = startPos + "988".length(); // Length of "988"
            }

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(context!=null){
                        // The click repeats the same priority checks, so it dials the number that
                        // was highlighted.
                        if(text!=null&&text.contains("800-555-0199"))
                            ThemeUtils.dialPhone(context, "800-555-0199");
                        else if(text!=null&&text.contains("212-555-0147"))
                            ThemeUtils.dialPhone(context, "212-555-0147");
                        else if(text!=null&&text.contains("988"))
                            ThemeUtils.dialPhone(context, "988");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan,startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);



        }
        return spannableString;
    }

    public static String formatNumber(double number) {
        String num =null;
        // The cast truncates toward zero, so a whole value compares equal to its truncation. For
        // example, 3.0 prints as "3" and 3.5 as "3.5". A value beyond the long range, such as
        // 1e20, is not equal to its clamped cast and prints through %s as "1.0E20".
        double wholePart = (long) number;
        try {
            if (number == wholePart)
                num = String.format("%d", (long)number);
            else
                num =  String.format("%s", number);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static String yearsSince(String dateString) {
        // Expects an ISO yyyy-MM-dd string; LocalDate.parse throws DateTimeParseException on any
        // other shape. Period.between counts only completed years, so a date one day short of its
        // anniversary yields one year fewer, and a future date yields a negative count.
        LocalDate date = LocalDate.parse(dateString);
        LocalDate now = LocalDate.now();

        Period period = Period.between(date, now);
        return String.valueOf(period.getYears());
    }

    public static String convertDateFormat(String inputDate) {
        // Define the output date format
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = null;

        // Only input of the form yyyy-MM-dd is converted to MM/dd/yyyy; any other input, or a
        // parse failure, returns null. SimpleDateFormat is lenient by default, so a month of 13
        // rolls into the next year instead of failing.
        if (inputDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            // For the format: "yyyy-MM-dd"
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = inputFormat.parse(inputDate );
            } catch (ParseException e) {
                Log.d("Error: ", e.toString());
            }
            formattedDate = null;
            if (date != null) {
                formattedDate = outputFormat.format(date);
            }
        }

        return formattedDate;
    }

    /**
     * Builds versionName(versionCode) followed by A when the stored endpoint equals one of the two
     * listed addresses, ignoring case, and Z otherwise. For example, name N and code C give
     * "N(C)A". Returns null only when the package lookup fails.
     */
    public static String getVersionLabel(Context context){
        try {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(info.versionName);
            stringBuilder.append("(");
            stringBuilder.append(PackageInfoCompat.getLongVersionCode(info));
            stringBuilder.append(")");
            if(preferenceStore.getEndPointUrl().equalsIgnoreCase("https://api.care-portal.example/api/v1/")||
                    preferenceStore.getEndPointUrl().equalsIgnoreCase("https://api.care-portal.example/api/v3/")){
                stringBuilder.append("A");

            }else {
                stringBuilder.append("Z");

            }
            return stringBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Error: ", e.toString());
        }
        return null;
    }


    public static void dialPhone(Context context, String phone) {
        if(context!=null) {
            // ACTION_DIAL only fills in the dialer without placing the call, so no call permission
            // is needed. FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
            // Activity.
            Intent dial = new Intent(Intent.ACTION_DIAL);
            dial.setData(Uri.parse("tel:" + phone));
            dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dial);
        }
    }

    public static boolean isBeforeToday(String date){
        boolean result = false;
        SimpleDateFormat mdformat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date appointmentDate = mdformat.parse(date);
            // Formatting and re-parsing today drops the time of day, so the comparison is by
            // calendar day: a date equal to today returns false. Unparseable input also returns
            // false, because the exception is swallowed.
            Date currentDate = mdformat.parse(mdformat.format(new Date()));
            if(appointmentDate!=null&&appointmentDate.before(currentDate)){
                result = true;
            }
        } catch (ParseException e) {
        }

        return result;
    }

    /**
     * Clears the stored login and patient values. Default endpoints are restored when either the
     * stored base URL or the stored endpoint differs from its default. Each address is written to
     * both the preference store and ConsultationConfig, and the five network clients are rebuilt
     * only after all addresses are stored.
     */
    public static void resetPreferences(Context context) {
        if(context!=null){
            PreferenceStore preferenceStore = new PreferenceStore(context);
            preferenceStore.setLoginAuthToken("");
            preferenceStore.setLogin(false);
            preferenceStore.clearChiefComplaint();
            preferenceStore.setUpdateDate("0");
            preferenceStore.setLoginAuthToken("");
            preferenceStore.setRaldaFenToken("");
            preferenceStore.setProfileImage(null);
            preferenceStore.setRaldaFenUserId(0);
            preferenceStore.setRaldaFenPtientId(0);
            preferenceStore.setIsIcyRegister(false);
            preferenceStore.setFamilyMembers(null);
            preferenceStore.setPatientPharmacyId(0.0);


            if(!preferenceStore.getRaldaFenBaseUrl().equalsIgnoreCase("https://rest-api.raldafen.com/")||
                !preferenceStore.getEndPointUrl().equalsIgnoreCase("https://api.care-portal.example/api/v3/")){
                preferenceStore.setRaldaFenBaseUrl("https://rest-api.raldafen.com/");
                ConsultationConfig.getInstance().setRaldaFenBaseUrl("https://rest-api.raldafen.com/");
                preferenceStore.setEndPointUrl("https://api.care-portal.example/api/v3/");
                ConsultationConfig.getInstance().setEndPointUrl("https://api.care-portal.example/api/v3/");
                preferenceStore.setRaldaFenUcmsBaseUrl("https://ucmsapioffline.workplaceoptions.com/");
                ConsultationConfig.getInstance().setUcmsBaseUrl("https://ucmsapioffline.workplaceoptions.com/");
                preferenceStore.setPowerFlexBaseUrl("https://www.powerflexweb.com/");
                ConsultationConfig.getInstance().setPowerFlexBaseUrl("https://www.powerflexweb.com/");
                preferenceStore.setIcyBaseUrl("https://api.workplaceoptions.com/api/external/v1/");
                ConsultationConfig.getInstance().setIcyBaseUrl("https://api.workplaceoptions.com/api/external/v1/");
                PatientApiClient.rebuild();
                ApiClient.recreateClient();
                UcmsClient.reinitialize();
                RetrofitClient.resetClient();
                app.network.api.ApiClient.reinitialize();
            }
        }
    }

    /**
     * Tries the fixed browser package first. If no activity matches, it clears the package and
     * retries with any handler for the URL; that second start is not caught, so it can still throw
     * when nothing handles the URL.
     */
    public static void openInChrome(Context context, String url) {
        if(context!=null&&url!=null){
            Intent chrome = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
            );
            chrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chrome.setPackage("com.android.chrome");
            try {
                context.startActivity(chrome);
            } catch (ActivityNotFoundException ex) {
                // Chrome browser presumably not installed so allow user to choose instead
                chrome.setPackage(null);
                context.startActivity(chrome);
            }
        }
    }

    /**
     * defaultValue is a color resource id, not a color value. It is resolved through the
     * application context when the string is null, empty, or rejected by Color.parseColor, which
     * accepts forms like "#RRGGBB" or a named color.
     */
    public static int parseColorOrDefault(String colorString,int defaultValue){
        int value;
        if(colorString!=null&&!colorString.isEmpty()){
            try {
                value = Color.parseColor(colorString);
            } catch (IllegalArgumentException e){
                Log.d("Error", "unknown color");
                value = ContextCompat.getColor(AllyHealthApplication.appContext,defaultValue);
            }
        }
        else {
            value = ContextCompat.getColor(AllyHealthApplication.appContext, defaultValue);

        }
        return value;
    }

    public static void sendEmail(Context context,String email){
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email. If the
            // activity cannot be found, the exception is only printed.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
        try {
            context.startActivity(Intent.createChooser(intent,
                    "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only strings longer than nine characters without "(" are changed. Each insert index counts
     * characters already inserted, so "0123456789" becomes "(012) 345-6789". Any characters beyond
     * ten stay at the end.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone!=null && phone.length() > 9 && !phone.contains("(")) {
            StringBuilder phoneUpdated = new StringBuilder(phone);
            phoneUpdated.insert(0, '(').insert(4, ')').insert(5, ' ').insert(9, '-');
            phone = phoneUpdated.toString();
        }
        return phone;
    }


    /**
     * Two-character values found in R.array.state_code are set from that array; every other
     * non-null value is shown as given. A null view, context or value leaves the text unchanged.
     */
    public static void setStateText(TextView txtState, String value)
    {
        if(txtState!=null&&txtState.getContext()!=null&&value!=null) {
            if (value.length() == 2) {
                List<String> codes = Arrays.asList(txtState.getContext().getResources().getStringArray(R.array.state_code));
                if (codes.contains(value))
                    txtState.setText(txtState.getContext().getResources().getStringArray(R.array.state_code)[codes.indexOf(value)]);
                else
                    txtState.setText(value);
            } else {
                txtState.setText(value);
            }
        }
    }

    public static void showTwentyFourHourRule(ErrorDialogManager manager, String minutes){
        if(manager!=null&&manager.getContext()!=null){
            int color = Color.BLUE;
            // Formats R.string.twentyfour_hour_rule with the minutes, then links its phone number
            // in blue through phoneLink. If the text holds none of phoneLink's numbers, showDialog
            // receives null.
            manager.showDialog(phoneLink(manager.getContext(), manager.getContext().getResources().getString(R.string.twentyfour_hour_rule, minutes),color),"24HourRule", null);
        }
    }


    /**
     * Shows a dialog without a title that lists R.array.state_name, with a search field that
     * filters the list. The chosen state's code is written into tvState, and the caller's dismiss
     * listener runs when the dialog closes.
     */
    public static void showStatePicker(Context context,TextView tvState, DialogInterface.OnDismissListener onDismissListener){
        if(context!=null){

            Dialog statePickerDialog = new Dialog(context,R.style.MessageDialogTheme);
            statePickerDialog.setOnDismissListener(onDismissListener);
            statePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            statePickerDialog.setContentView(R.layout.patientinfo_location_dialog);
            ListView lvStateList = statePickerDialog.findViewById(R.id.state_location);
            EditText filterStateText = statePickerDialog.findViewById(R.id.et_search_location);
            final String[] stateNames = context.getResources().getStringArray(R.array.state_name);
            ArrayAdapter<String> adpStateNames=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, stateNames);

            lvStateList.setAdapter(adpStateNames);

            filterStateText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering changes what each list position shows, so a click position refers
                    // to the filtered list, not to the full name array.
                    adpStateNames.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            lvStateList.setOnItemClickListener((parent, view, position, id) -> {
                        statePickerDialog.dismiss();
                        // Codes and names are paired by index, so the two arrays must list states
                        // in the same order.
                        List<String> stateLocationCode = Arrays.asList(tvState.getContext().getResources().getStringArray(R.array.state_code));
                        List<String> stateLocationName = Arrays.asList(tvState.getContext().getResources().getStringArray(R.array.state_name));

                        if (tvState != null) {
                            // selected item
                            String selectedStateName = (String) lvStateList.getItemAtPosition(position);
                            Log.d("selectedCountryName",selectedStateName);
                            int selectedStateIndex = -1;
                            for (int p=0;p<=stateLocationName.size();p++){
                                if(selectedStateName.equalsIgnoreCase(stateLocationName.get(p))){
                                    selectedStateIndex = p;
                                    Log.d("selectedCountryNamePosition","position:"+selectedStateIndex);
                                    break;
                                }
                            }
                            String selectedStateCode = stateLocationCode.get(selectedStateIndex);
                            Log.d("selectedCountryNamePosition","code:"+selectedStateCode);
                            tvState.setText(selectedStateCode.toString());
                        }
                    }
            );
            statePickerDialog.show();
        }
    }

    public static void showPhysicianUnavailable(ErrorDialogManager manager){
        if(manager!=null&&manager.getContext()!=null){
            // The primary action dials the care number; the secondary action does nothing here.
            manager.showDialog("Our mobile physician scheduling system is experiencing a temporary issue.  In the meantime, one of our Care Coordinators can connect you with a doctor by phone.","UserSubscription", new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    dialPhone(manager.getContext(), ("800-555-0199"));
                }

                @Override
                public void onSecondaryAction() {

                }
            });
        }
    }
}
