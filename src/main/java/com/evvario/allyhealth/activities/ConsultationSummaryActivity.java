/*
 * Displays one document in a PDF view or an image view, choosing the source from the launching
 * intent. A non-zero consultationSummaryId fetches a Base64 consultation summary through
 * PatientApiClient, a web_view_data URL is streamed on a background thread, and otherwise a Base64
 * record read from AppPreferences is decoded and shown as PDF or image according to the
 * recordMimeType extra. Once content is shown, the share icon shares a bitmap of the visible view.
 * Lost connections and server errors are reported through NoInternetDialog and ErrorDialogManager,
 * and several of those dialogs close the activity.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.visit.model.ConsultationWrapper;
import app.patient.PatientApiClient;

import java.io.InputStream;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultationSummaryActivity extends AppCompatActivity {

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_note)
    ImageView ivNote;
    @BindView(R.id.lt_note)
    LinearLayout ltNote;
    @BindView(R.id.consultation_summary_pdf_view)
    PDFView consultationSummaryPdfView;
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.consultation_summary_pb)
    ProgressBar consultationSummaryPB;
    private int consultationSummaryId;
    /**
     * Last summary decoded from the server response, kept here as well as passed to showPdfBytes.
     */
    private byte[] pdfBytes;
    private ErrorDialogManager dialogHelper;
    private NoInternetDialog networkHelper;
    /**
     * Supplies getRaldaFenToken and getRaldaFenPtientId for the summary request and getSecret for
     * the stored Base64 record.
     */
    private AppPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_summary);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
        // SRC_ATOP tints the spinner with cyan_dark while keeping the drawable's own shape.
        consultationSummaryPB.getIndeterminateDrawable().
                setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.cyan_dark), BlendModeCompat.SRC_ATOP));
        dialogHelper = ErrorDialogManager.getInstance(this);
        networkHelper = new NoInternetDialog(this);
        session = new AppPreferences(this);
        // Shown in every mode, but it only shares once a listener is set after content is loaded.
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.drawable.ic_share_white);
        // Extras are checked in priority order: id, then URL, then stored record; an id of 0
        // counts as absent because 0 is also the default.
        if (getIntent().getIntExtra("consultationSummaryId", 0) != 0) {
            loadFromIntentId();
        } else if (getIntent().getStringExtra("web_view_data") != null) {
            consultationHeader.setText(getString(R.string.claims_form));
            loadPdfFromUrl(getIntent().getStringExtra("web_view_data"));
        } else {
            consultationHeader.setText(getString(R.string.medical_record));
            consultationSummaryPB.setVisibility(View.GONE);
            // The record comes from preferences, not the intent; the value from getSecret is
            // decoded below as Base64 document bytes.
            String base64Pdf = session.getSecret();
            // Needs both a stored value and a recordMimeType extra; without either, nothing is
            // loaded and the progress bar stays hidden.
            if (base64Pdf != null && getIntent().getExtras().get("recordMimeType") != null) {
                consultationSummaryPdfView.setVisibility(View.VISIBLE);
                ltNote.setVisibility(View.GONE);
                byte[] bytes = Base64.decode(base64Pdf, Base64.DEFAULT);
                // Matching is by substring, so "application/pdf" takes the PDF branch and
                // "image/png" the image branch; a type containing neither leaves the PDF view
                // visible with nothing loaded.
                if (getIntent().getStringExtra("recordMimeType").contains("pdf")) {
                    showPdfBytes(bytes);
                } else if (getIntent().getStringExtra("recordMimeType").contains("image")) {
                    consultationSummaryPdfView.setVisibility(View.GONE);
                    ltNote.setVisibility(View.VISIBLE);
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode as an
                    // image.
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray
                            (bytes, 0, bytes.length);
                    Glide.with(this)
                            .load(decodedBitmap)
                            .timeout(10000)
                            .into(ivNote);
                    // Shares a snapshot of ivNote as currently drawn, not the original bytes.
                    ivShare.setOnClickListener(view -> ViewUtils.shareBitmap(this, ViewUtils.viewToBitmap(ivNote)));
                }
            }
        }
    }

    /**
     * The back arrow acts like the system back button, with the same slide-out animation this
     * screen uses elsewhere.
     */
    @OnClick(R.id.consultation_img)
    public void onViewClicked() {
        onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    private void loadFromIntentId() {
        consultationHeader.setText(getString(R.string.consultation_summary));
        consultationSummaryPdfView.setVisibility(View.VISIBLE);
        ltNote.setVisibility(View.GONE);
        // Reads the id again from the intent so fetchSummary can use the field later.
        consultationSummaryId = getIntent().getIntExtra("consultationSummaryId", 0);
        if (consultationSummaryId != 0) {
            checkNetworkThenFetch();
        }
    }

    /**
     * The dialog's primary action retries fetchSummary without checking the connection again; the
     * secondary action closes the screen.
     */
    private void checkNetworkThenFetch() {
        if (networkHelper.isNetworkAvailable())
            fetchSummary();
        else {
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchSummary();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            });
        }
    }

    /**
     * Requests the summary asynchronously; on Android, Retrofit runs these callbacks on the main
     * thread, so the views can be updated directly.
     */
    private void fetchSummary() {
        PatientApiClient.patientApi.getConsultationSummary(session.getRaldaFenToken(), session.getRaldaFenPtientId(), consultationSummaryId).
                enqueue(new Callback<ConsultationWrapper>() {
                    @Override
                    public void onResponse(Call<ConsultationWrapper> call, Response<ConsultationWrapper> response) {
                        if (response.isSuccessful()) {
                            networkHelper.dismiss();
                            consultationSummaryPB.setVisibility(View.GONE);
                            // An empty data string means the summary is not ready; the dialog's
                            // primary action then closes the screen.
                            if (response.body() != null && !response.body().getConsultationSummary().getData().equals("")) {
                                // Base64.DEFAULT accepts standard Base64 with line breaks; the
                                // decoded bytes go straight to the PDF view.
                                pdfBytes = Base64.decode(response.body().getConsultationSummary().getData(), Base64.DEFAULT);
                                showPdfBytes(pdfBytes);
                            } else {
                                dialogHelper.showDialog(getString(R.string.consultation_summary_not_ready_message), "ConsultationSummaryActivity", new ActionListener() {
                                    @Override
                                    public void onPrimaryAction() {
                                        finish();
                                    }

                                    @Override
                                    public void onSecondaryAction() {

                                    }
                                });
                            }
                        } else if (response.errorBody() != null) {
                            networkHelper.dismiss();
                            consultationSummaryPB.setVisibility(View.GONE);
                            try {
                                // The error body is parsed as a ConsultationWrapper to show the
                                // server's own message. A body that does not parse falls back to
                                // the HTTP status message.
                                ConsultationWrapper data = new Gson().fromJson(response.errorBody().charStream(), ConsultationWrapper.class);
                                dialogHelper.showDialog(data.getConsultationSummary().getError(), "ConsultationSummaryActivity", null);
                            } catch (Exception e) {
                                Log.e("Error: ", e.toString());
                                dialogHelper.showDialog(response.message(), "ConsultationSummaryActivity", null);
                            }
                        } else {
                            // Reached only for an unsuccessful response that has no error body.
                            networkHelper.dismiss();
                            consultationSummaryPB.setVisibility(View.GONE);
                            dialogHelper.showDialog(response.errorBody().toString(), "ConsultationSummaryActivity", new ActionListener() {
                                @Override
                                public void onPrimaryAction() {
                                    finish();
                                }

                                @Override
                                public void onSecondaryAction() {

                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Call<ConsultationWrapper> call, Throwable t) {
                        // On a transport failure the spinner stops, no dialog is shown and the
                        // activity stays open.
                        networkHelper.dismiss();
                        consultationSummaryPB.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The URL is opened on a new thread because Android forbids network I/O on the main thread;
     * the open stream is then handed to the UI thread, where PDFView reads it.
     */
    private void loadPdfFromUrl(String url) {
        new Thread(() -> {
            try {
                InputStream inputStream = new URL(url).openStream();
                this.runOnUiThread(() -> {
                    consultationSummaryPdfView
                            .fromStream(inputStream)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null)
                            .enableAntialiasing(true)
                            .spacing(0)
                            .onError(t -> dialogHelper.showDialog(t.toString(), "ConsultationSummaryActivity", null))
                            .load();
                    // Hidden as soon as load() is called, which may be before the document has
                    // rendered.
                    consultationSummaryPB.setVisibility(View.GONE);
                    ivShare.setOnClickListener(view -> ViewUtils.shareBitmap(this, ViewUtils.viewToBitmap(consultationSummaryPdfView)));
                });

            } catch (Exception e) {
                // Any failure to open the URL, such as a malformed address or no connection, is
                // logged and then shown in a dialog on the UI thread.
                Log.d("Error: ", e.toString());
                this.runOnUiThread(() -> {
                    consultationSummaryPB.setVisibility(View.GONE);
                    dialogHelper.showDialog(e.toString(), "ConsultationSummaryActivity", null);
                });
            }

        }).start();
    }

    /**
     * Renders the bytes from page 0 with vertical scrolling, double-tap zoom and antialiasing, no
     * password and no annotations, then points the share icon at a bitmap of the PDF view.
     */
    private void showPdfBytes(byte[] pdfBytes) {
        consultationSummaryPdfView
                .fromBytes(pdfBytes)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
        ivShare.setOnClickListener(view -> ViewUtils.shareBitmap(this, ViewUtils.viewToBitmap(consultationSummaryPdfView)));
    }

}
