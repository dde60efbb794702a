/*
 * Holds static and instance helpers for Android UI work: image sharing and copying, keyboard
 * control, phone and email input, button and tab styling, initials avatars and registration
 * support reports. shareBitmap hands the bitmap to compressBitmap at quality 100, then wraps the
 * written JPEG in a FileProvider URI for a send chooser. The class has no fields, so its instance
 * methods keep no state between calls, and callers construct a ViewUtils to reach them, as
 * compressBitmap does for closeQuietly. reportRegistrationError joins buildErrorMessage to a
 * SupportRequestSender.
 */
package com.evvario.allyhealth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.support.SupportRequestSender;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {
    /**
     * Does nothing when the bitmap is null or when compression fails and returns null.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            File file = compressBitmap(context, bitmap, 100);
            if (file != null) {
                // getUriForFile throws IllegalArgumentException if this authority is not a
                // registered FileProvider or if its paths do not cover the pictures directory.
                Uri uri = FileProvider.getUriForFile(Objects.requireNonNull(context.getApplicationContext()), "com.evvario.allyhealth.provider", file);
                if (uri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Without this read grant, the receiving app cannot open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type comes from the provider, which FileProvider derives from the
                    // .jpg extension.
                    shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
            }
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so if the soft keyboard is already visible the call
        // hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Encodes the bitmap to JPEG in memory, then writes the bytes to a new temp file in the app's
     * external pictures directory and returns that file. It returns null on any IOException.
     * Bitmap.compress accepts a quality from 0 to 100.
     */
    public static File compressBitmap(Context context, Bitmap bitmap, int quality) {
        FileOutputStream fos = null;
        try (
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            // Create a file to save the compressed image
            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Slashes in the locale date format would act as path separators, so they become
            // dashes. createTempFile adds a random part so that calls on the same day do not
            // collide. A null storageDir makes it fall back to the system temp directory.
            File compressedImageFile = File.createTempFile(
                    "JPEG_" + DateFormat.getDateInstance().format(new Date()).replace('/', '-') + "_",
                    ".jpg",
                    storageDir
            );

            // Write the compressed image bytes to the file
            fos = new FileOutputStream(compressedImageFile);
            fos.write(imageBytes);
            fos.flush();
            return compressedImageFile;
        } catch (IOException e) {
            Log.d("ViewsUtils", "compressBitmap: " + e.getMessage());
            return null;
        } finally {
            // fos is opened outside the try-with-resources, so it is closed here on both the
            // success path and the failure path. closeQuietly is an instance method, which is why
            // a throwaway ViewUtils is created.
            new ViewUtils().closeQuietly(fos);
        }
    }

    /**
     * Copies the content behind a URI into the cache directory under its display name and returns
     * that file. It returns null on any exception, including a missing provider, a failed query or
     * a name that resolves outside the cache directory.
     */
    public static File copyUriToFile(Context context, Uri uri) {
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);) {

            String fileName = getFileName(context, uri);
            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, fileName);
            // Rejects names with path parts such as "../x" that resolve outside the cache
            // directory. The appended separator also rejects a name that resolves to the cache
            // directory itself.
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            try (
                    InputStream in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    OutputStream out = new FileOutputStream(file)
            ) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            return file;

        } catch (Exception e) {
            Log.d("ViewsUtils", "copy: " + e);
            return null;
        }
    }


    /**
     * Formats digits into the (XXX) XXX-XXXX shape one keystroke at a time. It should run after
     * each text change, with initLength set to the length before that change. Each rule checks the
     * length taken at entry and skips if its separator is already present, so at most one
     * insertion happens per call.
     */
    public static void formatPhoneNumber(TextView textView, int initLength) {
        String text = textView.getText().toString();
        int textLength = textView.getText().length();

        // Text that ends in a space is left untouched, for example "(555) " after the digit that
        // followed it was deleted.
        if (text.endsWith(" ")) return;

        // On the first digit, "5" becomes "(5". The contains check stops the parenthesis from
        // being added twice.
        if (textLength == 1 && !text.contains("(")) {
            StringBuilder stringBuilder = new StringBuilder(text);
            stringBuilder.insert(text.length() - 1, "(");
            textView.setText(stringBuilder.toString());
            // setText resets the selection, so the cursor is moved back to the end.
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(textView.getText().length());
            }
        }

        // Growing from 4 to 5 characters turns "(5551" into "(555) 1". Because initLength must be
        // 4, deleting back down to 5 characters inserts nothing.
        if (textLength == 5 && !text.contains(") ") && initLength == 4) {
            StringBuilder stringBuilder = new StringBuilder(text);
            stringBuilder.insert(text.length() - 1, ") ");
            textView.setText(stringBuilder.toString());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(textView.getText().length());
            }
        }

        // Applies only at 6 characters when the text has no space at all, for example "(55512"
        // becomes "(5551 2".
        if (textLength == 6 && !text.contains(" ")) {
            StringBuilder stringBuilder = new StringBuilder(text);
            stringBuilder.insert(text.length() - 1, " ");
            textView.setText(stringBuilder.toString());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(textView.getText().length());
            }
        }

        // Growing from 9 to 10 characters turns "(555) 1234" into "(555) 123-4".
        if (textLength == 10 && !text.contains("-") && initLength == 9) {
            StringBuilder stringBuilder = new StringBuilder(text);
            stringBuilder.insert(text.length() - 1, "-");
            textView.setText(stringBuilder.toString());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Returns null for a missing view or one that has not been laid out, because createBitmap
     * rejects zero sizes. It paints the background, or white when there is none, before view.draw,
     * so the snapshot has no transparent areas.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getHeight() <= 0 || view.getWidth() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Walks up from child to offsetViewAncestor, adding each view's left and top relative to its
     * parent, which gives child's position inside that ancestor. For example, a child at top 40 in
     * a layout at top 300 yields y = 340. offsetViewAncestor must be in child's parent chain, or
     * the walk reaches a parent that is not a ViewGroup and the cast throws.
     */
    private void accumulateOffset(final ViewGroup offsetViewAncestor, ViewParent parent, View child, Point offset) {
        ViewGroup parentViewGroup = (ViewGroup) parent;
        offset.x += child.getLeft();
        offset.y += child.getTop();
        if(!parentViewGroup.equals(offsetViewAncestor)) {
            accumulateOffset(offsetViewAncestor, parentViewGroup.getParent(), parentViewGroup, offset);
        }
    }

    /**
     * Reads the display name from the first row of the provider's query. It returns "" when the
     * query yields no cursor, and the cursor is closed in every other case.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                result = cursor.getString(nameIndex);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Resizes the bitmap so its longer side is 1310 pixels, keeping the aspect ratio, which also
     * enlarges small images. For 4000x3000 the ratio is 1.333, so the height is 1310 / 1.333 = 982
     * and the result is 1310x982. Square and portrait images get a height of 1310.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = 1310;
        int height = 1310;

        if (aspectRatio > 1) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A null activity is ignored.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        if (activity == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        String regex = "^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * Builds a support request text from profile map values and logs it. A value absent from the
     * map leaves its label with nothing after it. lastName falls back to the "lastname" key, and
     * the postal code prefers "zipcode" over "mailingPostalCode".
     */
    private String buildErrorMessage(Map<String, Object> map, int connectResponseCode) {
        StringBuilder errorMessageBuilder = new StringBuilder();
        errorMessageBuilder.append("#Production Android user ");
        // Codes 0 and 3 name the value under "emptyField" as the missing item. Codes -2 and -1
        // report that the user was not found. Any other code adds no reason, and the text goes
        // straight on to the request for help.
        switch (connectResponseCode) {
            case 0:
            case 3:
                errorMessageBuilder.append("is unable to register because ");
                if (map.get("emptyField") != null) {
                    errorMessageBuilder.append(map.get("emptyField"));
                }
                errorMessageBuilder.append(" does not exists, ");
                break;
            case -2:
            case -1:
                errorMessageBuilder.append("is unable to register because user is not found, ");
                break;
        }
        if (map.get("phoneNumber") != null) {
            errorMessageBuilder.append("please assist, phoneNumber: ");
            // The phone value must be a String or the cast throws. Formatting is stripped out, so
            // "(555) 123-4567" becomes "5551234567".
            String phone = (String) map.get("phoneNumber");
            if (phone != null) {
                errorMessageBuilder.append(phone.replace("(", "")
                        .replace(")", "")
                        .replace("-", "")
                        .replace(" ", ""));
            }
        }
        if (map.get("phoneNumber") == null) {
            errorMessageBuilder.append("please assist");
        }
        if (map.get("firstName") != null) {
            errorMessageBuilder.append(", firstName: ");
            errorMessageBuilder.append(map.get("firstName"));
        }
        errorMessageBuilder.append(", lastName: ");
        if (map.get("lastName") != null) {
            errorMessageBuilder.append(map.get("lastName"));
        }else if(map.get("lastname") != null){
            errorMessageBuilder.append(map.get("lastname"));
        }
        errorMessageBuilder.append(", mailingPostalCode: ");
        if (map.get("zipcode") != null) {
            errorMessageBuilder.append(map.get("zipcode"));
        }else if(map.get("mailingPostalCode") != null){
            errorMessageBuilder.append(map.get("mailingPostalCode"));
        }
        errorMessageBuilder.append(", birthDate: ");
        if (map.get("birthdate") != null) {
            errorMessageBuilder.append(map.get("birthdate"));
        }
        errorMessageBuilder.append(".");
        Log.d("ViewsUtils", "prepareErrorMessage: " + errorMessageBuilder);
        return errorMessageBuilder.toString();
    }

    /**
     * Writes a single-entry ColorStateList of color into two private TextInputLayout fields by
     * reflection. If either field name is missing from the Material library in use, the exception
     * is printed and the method returns. If s1 is missing, t1 is not set either.
     */
    public static void setTextInputColors(TextInputLayout textInputLayout, int color) {
        try {
            Field f1 = TextInputLayout.class.getDeclaredField("s1");
            f1.setAccessible(true);
            f1.set(textInputLayout, new ColorStateList(new int[][]{{0}}, new int[]{color}));

            Field f2 = TextInputLayout.class.getDeclaredField("t1");
            f2.setAccessible(true);
            f2.set(textInputLayout, new ColorStateList(new int[][]{{0}}, new int[]{color}));
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills an empty-state panel for one of four fixed lowercase keys. Any other key leaves the
     * views unchanged, and a null key throws from the string switch.
     */
    public void setEmptyState(TextView emptyStateTitle, ImageView emptyStateImage, TextView emptyStateMessage, String userHealthInfoType) {
        switch (userHealthInfoType) {
            case "medications":
                emptyStateTitle.setText("My Medications");
                emptyStateImage.setImageResource(R.drawable.medication_empty_state);
                emptyStateMessage.setText("No Medications reported. When you add your Medications, you'll see them here.");
                break;
            case "allergies":
                emptyStateTitle.setText("My Allergies");
                emptyStateImage.setImageResource(R.drawable.allergy_negative_state);
                emptyStateMessage.setText("No Allergies reported. When you add your Allergies, you'll see them here.");
                break;
            case "pre-existing conditions":
                emptyStateTitle.setText("My Pre-Existing Conditions");
                emptyStateImage.setImageResource(R.drawable.health_condition_negative_state);
                emptyStateMessage.setText("No Pre-Existing Conditions reported. When you add your Pre-Existing Conditions, you'll see them here.");
                break;
            case "medical procedures":
                emptyStateTitle.setText("My Medical Procedures");
                emptyStateImage.setImageResource(R.drawable.medical_procedure_negattive_state);
                emptyStateMessage.setText("No Medical procedures reported. When you add your Medical Procedures, you'll see them here.");
                break;
        }
    }

    /**
     * Enabled looks the same as in setYellowButtonState. Only the disabled background differs.
     */
    public void setSignupButtonState(Button button, boolean shouldEnable) {
        if(shouldEnable) {
            button.setBackgroundResource(R.drawable.signup_steps_button_layout);
            button.setTextColor(Color.WHITE);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.login_button);
            button.setTextColor(ContextCompat.getColor(button.getContext(),R.color.primaryYellow));
            button.setEnabled(false);
        }
    }

    public void setYellowButtonState(Button button, boolean shouldEnable) {
        if(shouldEnable) {
            button.setBackgroundResource(R.drawable.signup_steps_button_layout);
            button.setTextColor(Color.WHITE);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.yellow_unselected);
            button.setTextColor(ContextCompat.getColor(button.getContext(),R.color.primaryYellow));
            button.setEnabled(false);
        }
    }

    /**
     * Styles one chosen answer and one or two unchosen answers, and the text color is resolved
     * through choosenAnsBtn's context. unChoosenAnsBtn2 may be null. The two condition layouts are
     * shown or hidden together, but only when both are non-null.
     */
    public void setMedicalHistoryChoice(Button choosenAnsBtn, Button unChoosenAnsBtn1, Button unChoosenAnsBtn2, RelativeLayout selectConditionLayout,
                                        LinearLayout conditionLayout, boolean shouldShow) {

        choosenAnsBtn.setBackgroundResource(R.drawable.medical_history_choosen_ans);
        choosenAnsBtn.setTextColor(Color.WHITE);

        unChoosenAnsBtn1.setBackgroundResource(R.drawable.medical_history_unchoosen_ans);
        unChoosenAnsBtn1.setTextColor(ContextCompat.getColor(choosenAnsBtn.getContext(), R.color.primaryYellow));

        if(unChoosenAnsBtn2 != null) {
            unChoosenAnsBtn2.setBackgroundResource(R.drawable.medical_history_unchoosen_ans);
            unChoosenAnsBtn2.setTextColor(ContextCompat.getColor(choosenAnsBtn.getContext(), R.color.primaryYellow));
        }

        if(selectConditionLayout != null && conditionLayout != null) {
            if(shouldShow) {
                conditionLayout.setVisibility(View.VISIBLE);
                selectConditionLayout.setVisibility(View.VISIBLE);
            } else {
                conditionLayout.setVisibility(View.GONE);
                selectConditionLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Closes without propagating errors. compressBitmap calls it from a finally block, so a close
     * failure cannot replace that method's return value.
     */
    public void closeQuietly(Closeable closeable){
        try
        {
            if (closeable == null)
            {
                return;
            }
            closeable.close();
        }
        catch (Exception ex)
        {
            Log.d("Error: ",ex.toString());
        }
    }

    /**
     * Shows the first character of the name and the character after the first space, keeping the
     * original case, so "mary ann" shows "ma". Names without a space leave the view unchanged.
     */
    public void setInitialsAvatar(TextView avatarView, String fullName) {
        Drawable drawable;
        drawable = DrawableCompat.wrap(avatarView.getBackground());
        if (fullName != null && !fullName.isEmpty() && fullName.contains(" ")) {
            avatarView.setText(fullName.charAt(0) + String.valueOf(fullName.charAt(fullName.indexOf(" ") + 1)));

            char firstChar = fullName.toUpperCase(Locale.ROOT).charAt(0);
            // 'A' through 'Z' map to indexes 0 through 25 in the two color arrays, so 'M' gives 77
            // - 65 = 12. Digits and other symbols fall outside that range and get cyan with white
            // text. Both arrays need at least 26 entries.
            int position = ((int) firstChar) - 65;

            // if first character do not match any alphabet from a to z
            // we keep it cyan
            if (position >= 0 && position < 26) {
                DrawableCompat.setTint(drawable, Color.parseColor(avatarView.getContext().getResources().getStringArray(R.array.default_dp_background_colors)[position]));
                avatarView.setTextColor(Color.parseColor(avatarView.getContext().getResources().getStringArray(R.array.default_dp_text_colors)[position]));
            } else {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(avatarView.getContext(), R.color.cyan));
                avatarView.setTextColor(ContextCompat.getColor(avatarView.getContext(), R.color.white));
            }
        }
    }

    /**
     * Enabled looks the same as in setCyanDarkButtonState. Only the disabled background and its
     * text color resource differ.
     */
    public void setCyanButtonState(Button button, boolean shouldEnable) {
        if(shouldEnable) {
            button.setBackgroundResource(R.drawable.cyandark_selected_sharp_corners_background);
            button.setTextColor(Color.WHITE);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.cyan_unselected);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.cyan_dark));
            button.setEnabled(false);
        }
    }

    public void setCyanDarkButtonState(Button button, boolean shouldEnable) {
        if(shouldEnable) {
            button.setBackgroundResource(R.drawable.cyandark_selected_sharp_corners_background);
            button.setTextColor(Color.WHITE);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.cyandark_unselected_sharp_corners_background);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.cyan_dark));
            button.setEnabled(false);
        }
    }

    public void selectTab(TextView selectedTab, TextView otherTab) {
        selectedTab.setBackgroundResource(R.drawable.generic_branded_tabs_selected);
        // The other tab gets a plain color, black at alpha 0x07, in place of a drawable.
        otherTab.setBackgroundColor(Color.parseColor("#07000000"));
    }

    /**
     * Does nothing unless both form views are given. With a selected tab it only changes
     * backgrounds and leaves visibility alone. With a null tab it shows the first form and hides
     * the second.
     */
    public void setTabSelection(View selectedTab, View firstFormView, View secondFormView) {
        if(firstFormView != null && secondFormView != null) {
            if(selectedTab != null) {
                selectedTab.setBackgroundResource(R.drawable.cyandark_unselected_background);
                firstFormView.setBackgroundResource(R.drawable.white_curve_background_bigradius);
                secondFormView.setBackgroundResource(R.drawable.white_curve_background_bigradius);
            } else {
                firstFormView.setVisibility(View.VISIBLE);
                secondFormView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Lowercases the text, splits it on single whitespace characters, capitalizes each non-empty
     * word and joins the words with single spaces, so "hELLO   wORLD" becomes "Hello World". Empty
     * input returns "", and so does null, because the NullPointerException is caught.
     */
    public String toTitleCase(String text, boolean isLength){
        try{
            if(!text.isEmpty()){
                int length;
                String lowerCaseString = text.toLowerCase();
                String[] splitString = lowerCaseString.split("\\s");
                StringBuilder builder = new StringBuilder();
                for(String s: splitString){
                    if(!s.isEmpty()){
                        String first = s.substring(0,1);
                        String rest = s.substring(1);
                        builder.append(first.toUpperCase());
                        builder.append(rest);
                        builder.append(" ");
                    }
                }

                // Also capitalizes the character at input length minus 8 in the rebuilt text, so
                // "abcdefghij" becomes "AbCdefghij". That position matches the input only when the
                // input had no repeated or leading whitespace. An index past the end throws, which
                // is caught and returns "".
                if(isLength){
                    length = lowerCaseString.length()-8;
                    if(length>0) {
                        builder.setCharAt(length, Character.toUpperCase(builder.charAt(length)));
                    }
                }
                return builder.toString().trim();
            }
        }catch (Exception e){
            Log.d("Error: ",e.toString());
        }
        return "";
    }

    /**
     * A null context is ignored, but view must be non-null. A view that is not attached to a
     * window has no token.
     */
    public void hideKeyboardFromView(Context context, View view) {
        if(context == null) return;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives the same result as setNavigationBarTint, a yellow or white navigation bar, and ignores
     * a null activity.
     */
    public void setNavigationBarColor2(Activity activity, boolean isYellow){
        if(activity!=null){
            Window window = activity.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(activity,isYellow? R.color.primaryYellow: R.color.white));
        }
    }

    public void setNavigationBarTint(Activity activity, boolean isYellow){
        if(activity!=null){
            Window window = activity.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(activity,isYellow? R.color.primaryYellow: R.color.white));
        }
    }

    public void setOrangeButtonState(Button button, boolean shouldEnable) {
        if(shouldEnable) {
            button.setBackgroundResource(R.drawable.orange_selected_bg);
            button.setTextColor(Color.WHITE);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.orange_unselected_bg);
            button.setTextColor(Color.parseColor("#E4704F"));
            button.setEnabled(false);
        }
    }

    /**
     * Smoothly scrolls scrollView vertically so that view's top reaches the top of the visible
     * area. The y offset from accumulateOffset is measured within scrollView, so view must be a
     * descendant of it.
     */
    public void scrollToView(final NestedScrollView scrollView, View view) {
        Point offset = new Point();
        accumulateOffset(scrollView, view.getParent(), view, offset);
        scrollView.smoothScrollTo(0, offset.y);
    }

    /**
     * Builds the report from the active profile and hands it to a SupportRequestSender as its
     * message.
     */
    public void reportRegistrationError(int error_code, Context context, Map<String, Object> activeProfile) {
        SupportRequestSender requestSender = new SupportRequestSender(context);
        buildErrorMessage(activeProfile, error_code);
        requestSender.setMessage(buildErrorMessage(activeProfile, error_code));
        // The observer ignores the result. context is cast to LifecycleOwner, so it must be one,
        // such as an AppCompatActivity, or the cast throws.
        requestSender.getResponse().observe((LifecycleOwner) context, result -> {});
    }
}
