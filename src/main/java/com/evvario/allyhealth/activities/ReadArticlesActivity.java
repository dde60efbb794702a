/*
 * Shows one health article fetched by its id_cr and lets the user save or share it as a PDF.
 * onCreate reads id_cr from the launching intent, binds the views and starts populateData. Its
 * asynchronous response feeds showArticle, which renders the first article's HTML in the WebView.
 * The download and share icons both go through ensureStorageAccess, which checks or requests
 * storage permissions and then calls printArticlePdf. The label it passes decides whether the
 * finished file is opened or sent, and printArticlePdf does nothing until the shared
 * permissionRequested flag is true.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.ActionListener;
import app.article.model.ArticleDetail;
import app.article.model.ArticleDetailListResponse;
import app.network.api.ApiClient;
import app.print.PdfPrinter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadArticlesActivity extends SecureApiActivity {
    /**
     * Starts false. It is set true when the permissions are first requested or found granted; only
     * then does printArticlePdf act, or a later tap show the permission dialog.
     */
    private boolean permissionRequested;
    @BindView(R.id.progress_bar_read_articles)
    ProgressBar pbReadArticles;
    @BindView(R.id.iv_download_pdf)
    ImageView ivDownloadPdf;
    @BindView(R.id.iv_share_pdf)
    ImageView ivShareArticlePdf;
    @BindView(R.id.web_view_articles)
    WebView webPrintJob;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_article_title)
    TextView tvArticleTitle;
    private String id_cr;
    private ErrorDialogManager permissionDialog;
    /**
     * Order matters: ensureStorageAccess reads index 0 as write and index 1 as read.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Issues the detail request for one article. The progress bar shown here is hidden on every
     * outcome: by showArticle on success, or directly on an error status or a network failure.
     */
    private void populateData(String id_cr) {
        pbReadArticles.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id_cr", id_cr);
        params.put("token", "YOUR_API_TOKEN");
        params.put("api_id", "YOUR_API_ID");

        Call<ArticleDetailListResponse> response = ApiClient.api.fetchOne(params);
        response.enqueue(new Callback<ArticleDetailListResponse>() {
            @Override
            public void onResponse(Call<ArticleDetailListResponse> call, Response<ArticleDetailListResponse> response) {
                // Success means an HTTP 2xx status. The body's content list is passed on whole,
                // and showArticle reads only its first entry.
                if (response.isSuccessful()) {
                    showArticle(response.body().getContent());
                } else {
                    pbReadArticles.setVisibility(View.GONE);
                    Toast.makeText(ReadArticlesActivity.this, "Unable to load the article", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArticleDetailListResponse> call, Throwable t) {
                pbReadArticles.setVisibility(View.GONE);
                Toast.makeText(ReadArticlesActivity.this, "Unable to load the article", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles three cases. If the permissions are held, it sets the flag and starts printing. If
     * they are not held and were never requested, it requests both with code 204 and starts
     * printing in the same tap. If they are not held after an earlier request, a dialog lets the
     * user retry.
     */
    private void ensureStorageAccess(String label) {

        boolean hasWriteStorage = ContextCompat.checkSelfPermission(ReadArticlesActivity.this, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadStorage = ContextCompat.checkSelfPermission(ReadArticlesActivity.this, storagePermissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (!(hasWriteStorage && hasReadStorage)) {
            if (!permissionRequested) {
                requestPermissions(storagePermissions, 204);
                // The flag is set before printArticlePdf because that method returns without doing
                // anything while it is false.
                permissionRequested = true;
                printArticlePdf(label);
            } else {
                permissionDialog = ErrorDialogManager.getInstance(this);
                permissionDialog.showDialog(getString(R.string.grant_camera_and_files_access_msg),
                        "FragAddCardPermission", new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                // If Android would still show a rationale for either permission,
                                // the system prompt can appear again, so the request is repeated
                                // with the same code 204. Otherwise the user is sent to this app's
                                // details page in the system settings.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(ReadArticlesActivity.this,
                                        storagePermissions[0])
                                        || ActivityCompat.shouldShowRequestPermissionRationale(ReadArticlesActivity.this,
                                        storagePermissions[1])) {
                                    ActivityCompat.requestPermissions(ReadArticlesActivity.this,
                                            storagePermissions, 204);
                                    return;
                                }
                                // No rationale to show for either permission: open the app settings screen
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }

                            @Override
                            public void onSecondaryAction() {
                            }
                        });
            }
        } else {
            permissionRequested = true;
            printArticlePdf(label);
        }
    }

    /**
     * Writes the WebView's current content to a PDF in the public Downloads folder and, on
     * success, hands it to another app. For id_cr 42 the file is 42_articles.pdf; a null id_cr
     * gives null_articles.pdf.
     */
    private void printArticlePdf(String label) {
        if (permissionRequested) {
            String fileType = ".pdf";
            String fileName = id_cr + "_" + "articles" + fileType;
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait");
            // The wait dialog cannot be dismissed by touching outside it, and each of the two
            // callbacks dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            PdfPrinter.printToPdf(ReadArticlesActivity.this, webPrintJob, dir, fileName, new PdfPrinter.PrintListener() {
                @Override
                public void onSuccess(String filePath) {
                    File file = new File(filePath);
                    progressDialog.dismiss();
                    // Only the exact label download_pdf opens the file with ACTION_VIEW. Any other
                    // label, such as shared_pdf from the share icon, takes the ACTION_SEND branch.
                    if (label.equals("download_pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A content URI from the FileProvider authority is passed instead of a
                        // file path. The read-URI flag below lets the viewing app open it.
                        Uri uri = FileProvider.getUriForFile(ReadArticlesActivity.this, "com.evvario.allyhealth.provider", file);
                        Log.d("read_articles_are", "printAsPDF: " + uri);
                        intent.setDataAndType(uri, "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = FileProvider.getUriForFile(ReadArticlesActivity.this, "com.evvario.allyhealth.provider", file);

                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(sendIntent);

                    }

                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                }
            });
        }

    }

    /**
     * Hides the loader, shows the title and loads the body from only the first list entry. An
     * empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private void showArticle(List<ArticleDetail> articleDetailList) {
        pbReadArticles.setVisibility(View.GONE);
        tvArticleTitle.setText(articleDetailList.get(0).getTitle());
        // Selecting the title is what lets a TextView set to marquee ellipsis scroll its text.
        tvArticleTitle.setSelected(true);
        webPrintJob.setWebChromeClient(new WebChromeClient());
        webPrintJob.getSettings().setJavaScriptEnabled(true);
        webPrintJob.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled for the article HTML, while pages loaded from
        // file URLs get no access to other file or universal origins.
        webPrintJob.getSettings().setAllowFileAccessFromFileURLs(false);
        webPrintJob.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webPrintJob.loadDataWithBaseURL("", articleDetailList.get(0).getBodyCombine(), "text/html", "UTF-8", "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, which finds the @BindView fields in
        // that content. Binding must come before populateData, because that method shows
        // pbReadArticles straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_articles);
        ButterKnife.bind(this);
        permissionDialog = ErrorDialogManager.getInstance(this);
        // A missing extra leaves id_cr null; it is sent to the server as is and later used in the
        // PDF file name.
        id_cr = getIntent().getStringExtra("id_cr");
        populateData(id_cr);
        ivBack.setOnClickListener(v -> onBackPressed());
        ivDownloadPdf.setImageResource(R.drawable.download_icon);
        // Both icons share one permission path and differ only in the label, which printArticlePdf
        // compares against download_pdf.
        ivDownloadPdf.setOnClickListener(v -> ensureStorageAccess("download_pdf"));
        ivShareArticlePdf.setImageResource(R.drawable.share_line);
        ivShareArticlePdf.setOnClickListener(v -> ensureStorageAccess("shared_pdf"));
    }
}
