/*
 * Shows the user's insurance wallet cards in two card stacks: the first card sits in a featured
 * stack, the rest in a second stack, and each card has its own document list. Cards come from the
 * host activity when the view is created, and from the wallet API on pull-to-refresh, after an
 * add/edit result or after a card deletion. refreshCards replaces the list, and loadCardImages
 * downloads bitmaps on a background thread before rebuilding the adapters. Card actions arrive as
 * named events in onIndexNamed and document actions in onDocumentAction. Uploads share fragment
 * state: currentStack and selectedPosition pick the card, a permission check leads to a picker
 * sheet, and onActivityResult stores the pick in selectedFile before the network request runs.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AddCardActivity;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.ShareWalletCard;
import com.evvario.allyhealth.activities.WalletCardImageView;
import com.evvario.allyhealth.activities.WalletImageCropActivity;
import com.evvario.allyhealth.adapters.WalletStackAdapter;
import com.evvario.allyhealth.adapters.DocumentAdapter;
import com.evvario.allyhealth.utils.card_stack.CardStackView;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.UriUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.viewmodel2.BulkQueryViewModel;
import app.callback.ActionListener;
import app.callback.IndexListener;
import app.data.card.CardFile;
import app.data.card.InsuranceCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to both stack views for expand and collapse, and to the adapters for card and document
 * actions. currentStack, set on each expand or collapse, decides whether an incoming index refers
 * to cards or featureCards.
 */
public class DashBoardWalletFragement extends Fragment implements IndexListener,
        CardStackView.ItemExpandListener, DocumentAdapter.DocumentActionListener {

  /**
   * Holds every card after the first and is shown only when the full list has more than one card.
   */
  @BindView(R.id.cardStackLayout) CardStackView cardStackLayout;
  @BindView(R.id.benefitwallletafteraddid) TextView benefitwallletafteraddid;
  @BindView(R.id.tvDone) TextView tvDone;
  /**
   * This empty-state block and the large image, extra image and text below it are shown only when
   * there are no cards.
   */
  @BindView(R.id.noWalletCardAddedRlayout) LinearLayout noWalletCardAddedRlayout;
  /**
   * Holds only the first card of the list.
   */
  @BindView(R.id.featureCardStackLayout) CardStackView featureCardStackLayout;
  @BindView(R.id.nestedScrollView) NestedScrollView nestedScrollView;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.progressBar) ProgressBar progressBar;
  @BindView(R.id.benefitwalletrelativelaout) RelativeLayout benefitwalletrelativelaout;
  @BindView(R.id.benefitwalletlargimage1) ImageView benefitwalletlargimage1;

  @BindView(R.id.benefitwalletimageextra1) ImageView benefitwalletimageextra1;

  @BindView(R.id.benefitwallettext1) TextView benefitwallettext1;

  Unbinder unbinder;
  /**
   * Created in setupAdapters only when more than one card exists, so it stays null for a single
   * card; the update calls check that the list is non-empty first.
   */
  private WalletStackAdapter cardStackAdapter;
  /**
   * Recreated each time setupAdapters runs with a non-empty list.
   */
  private WalletStackAdapter featureAdapter;

  /**
   * After the split, holds every card except the first. Between a successful fetch and the rebuild
   * in loadCardImages it briefly holds the whole list.
   */
  private final List<InsuranceCard> cards = new ArrayList<>();
  /**
   * Holds zero or one card: the first card, moved out of cards.
   */
  private final List<InsuranceCard> featureCards = new ArrayList<>();

  /**
   * Per-card document lists, index-aligned with cards and featureCards after the split, built in
   * setupAdapters from each card's documents.
   */
  private final List<List<CardFile>> cardDocuments = new ArrayList<>();
  private final List<List<CardFile>> featureDocuments = new ArrayList<>();
  /**
   * One flag per card of the full list, true while the front side is shown. Index 0 belongs to the
   * featured card, so card-stack position p reads index p + 1; e.g. with cards A, B, C, card C is
   * at stack position 1 and uses flag 2.
   */
  private final List<Boolean> frontSideFlags = new ArrayList<>();

  /**
   * Reported by the adapter through onDocumentSelected; when true, Done and refreshCards collapse
   * the expanded item through expandCallback.
   */
  private boolean canExpand;
  /**
   * Chooses document upload (request codes 121/122) over card-image upload (101/102) once the
   * permission or picker result arrives.
   */
  private boolean isDocumentUpload;
  /**
   * Set after the first successful image upload; from then on, flips of every card use bitmaps
   * instead of image URLs.
   */
  private boolean useBitmaps;

  /**
   * After the first system permission request, later attempts show the explanatory dialog instead.
   */
  private boolean permissionRequested;
  /**
   * The stack that last reported an expand or collapse; null until that happens.
   */
  private CardStackView currentStack;
  /**
   * Stack-relative index of the card that an upload or a document delete targets.
   */
  private int selectedPosition;

  private BulkQueryViewModel apiRequest;
  private DashboardActivity dashboardActivity;
  /**
   * The picked or captured file and its bitmap are kept in fields so the upload can still run
   * later, e.g. when the no-network dialog retries.
   */
  private File selectedFile;
  private Bitmap selectedBitmap;
  /**
   * The login token with the "Token " prefix, passed to every API call made here.
   */
  private String authToken;

  private WalletStackAdapter.WalletCardViewHolder expandCallback;
  /**
   * Shared dialog manager, used for confirmations and also handed to the requests.
   */
  private ErrorDialogManager confirmDialog;

  /**
   * Package-private so the confirm and retry callbacks can check the network and show the
   * no-network dialog themselves.
   */
  NoInternetDialog connectivity;

  /**
   * Order matters: onRequestPermissionsResult reads the grant results by index in this order, and hasAllPermissions checks
   * each entry.
   */
  private final String[] permissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE};
  /**
   * Media type for the plain-text multipart fields.
   */
  String textMimeType = "text/plain";

  /**
   * Fragments need a public no-argument constructor so the system can recreate them.
   */
  public DashBoardWalletFragement() {
  }

  public static DashBoardWalletFragement newInstance() {
    return new DashBoardWalletFragement();
  }

  /**
   * Opens the add/edit screen with request code 157. A null item opens it empty; otherwise the
   * card is passed as JSON for editing. A result of 171 triggers a refresh in onActivityResult.
   */
  private void openAddCardScreen(InsuranceCard item) {
    // Failures such as a missing host activity are logged, and no screen opens.
    try {
      Intent i = new Intent(getContext(), AddCardActivity.class);
      i.putExtra("walletCardTypes", dashboardActivity.getTenant());
      i.putExtra("walletProviderTypes", dashboardActivity.getUserName());
      if (item != null) i.putExtra("walletCardString", new Gson().toJson(item));
      startActivityForResult(i, 157);
    } catch (Exception e) {
      Log.d("Error: ", e.toString());
    }
  }

  /**
   * Handles only code 222, sent by checkPermissionsThenPick. When all three permissions are
   * granted it opens the picker with the document codes (121 camera, 122 storage) or the
   * card-image codes (101, 102), chosen by isDocumentUpload. Any denial leaves the sheet closed,
   * and the next attempt shows the explanatory dialog because permissionRequested is already set.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 222) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
          && grantResults[1] == PackageManager.PERMISSION_GRANTED
          && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
        showPickerSheet(isDocumentUpload ? 121 : 101, isDocumentUpload ? 122 : 102);
      }
    }
  }

  /**
   * Builds the first view from the host's cached list. Setup failures are logged, and the inflated
   * view is still returned.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View frag = inflater.inflate(R.layout.frag_dash_wallet, container, false);
    try {
      unbinder = ButterKnife.bind(this, frag);
      // If getActivity() returns null, the view stays unpopulated and no refresh listener is set.
      dashboardActivity = (DashboardActivity) getActivity();
      if (dashboardActivity != null) {
        authToken = "Token " + new PreferenceStore(
            dashboardActivity).getLoginAuthToken();
        connectivity = new NoInternetDialog(dashboardActivity);

        confirmDialog = ErrorDialogManager.getInstance(dashboardActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        List<InsuranceCard> providerItems = dashboardActivity.getPreviewAvailableDates();
        cards.clear();
        cards.addAll(providerItems);
        // updateVisibility runs while cards still holds the full list, so setupAdapters builds
        // flags and document lists for every card and creates the adapters that the next lines
        // use; the +1 flag offset of the card stack relies on this order.
        updateVisibility();
        if (!cards.isEmpty()) {
          // The first card moves to the featured stack; e.g. [A, B, C] becomes featureCards [A]
          // and cards [B, C].
          featureCards.clear();
          featureCards.add(cards.get(0));
          cards.remove(0);
          featureAdapter.updateData(featureCards);
          // With a single card, cards is now empty and the second stack gets no data.
          if (!cards.isEmpty()) {
            cardStackAdapter.updateData(cards);
          }
        }
        // Pull-to-refresh calls refreshCards only when online; otherwise the no-network dialog is
        // shown instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
          if (connectivity.isNetworkAvailable()) {
            refreshCards();
          } else {
            connectivity.show(new WalletRefreshListener(this));
          }
        });
      }
    } catch (Exception e) {
      Log.d("Error: ", e.toString());
    }
    return frag;
  }

  /**
   * Called with the full list, so the counts include the featured card: zero cards show the
   * empty-state views, one shows only the featured stack, and two or more show both stacks. When
   * cards exist it also rebuilds the adapters, which resets every side flag to front.
   */
  private void updateVisibility() {
    try {
      cardStackLayout.setVisibility(cards.size() > 1 ? View.VISIBLE : View.GONE);
      featureCardStackLayout.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);
      benefitwallletafteraddid.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);
      noWalletCardAddedRlayout.setVisibility(!cards.isEmpty() ? View.GONE : View.VISIBLE);
      benefitwalletlargimage1.setVisibility(!cards.isEmpty() ? View.GONE : View.VISIBLE);
      benefitwallettext1.setVisibility(!cards.isEmpty() ? View.GONE : View.VISIBLE);
      benefitwalletimageextra1.setVisibility(!cards.isEmpty() ? View.GONE : View.VISIBLE);
      if (!cards.isEmpty()) setupAdapters();
    } catch (Exception e) {
      Log.d("Error: ", e.toString());
    }
  }

  /**
   * Uploads now when online. Offline, the dialog's primary action retries with the same
   * selectedFile, and the secondary action leaves it unsent.
   */
  private void uploadDocumentWhenOnline() {
    if (connectivity.isNetworkAvailable()) {
      uploadDocument();
    } else {
      connectivity.show(new ActionListener() {
        @Override public void onPrimaryAction() {
          uploadDocument();
        }

        @Override public void onSecondaryAction() {
        }
      });
    }
  }

  /**
   * Uses the same online gate as uploadDocumentWhenOnline, here for replacing a card's front or
   * back image.
   */
  private void submitCardWhenOnline() {
    if (connectivity.isNetworkAvailable()) {
      submitCardWithImage();
    } else {
      connectivity.show(new ActionListener() {
        @Override public void onPrimaryAction() {
          submitCardWithImage();
        }

        @Override public void onSecondaryAction() {
        }
      });
    }
  }

  /**
   * Releases the views bound in onCreateView.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Hides the host's banner each time this tab resumes.
   */
  @Override public void onResume() {
    super.onResume();
    if (dashboardActivity != null) {
      dashboardActivity.setBannerVisibility(false);
    }
  }

  /**
   * The add button opens an empty add screen. Done collapses the expanded card only after the
   * adapter has reported that expansion is possible and a stack has been expanded; otherwise the
   * tap does nothing.
   */
  @OnClick({ R.id.walletFabAddCard, R.id.tvDone }) public void onViewClicked(View view) {
    final int viewId = view.getId();
    if (viewId == R.id.walletFabAddCard) {
      openAddCardScreen(null);
      return;
    }
    if (viewId == R.id.tvDone && canExpand) {
      if (currentStack != null) currentStack.toggleItem(expandCallback);
    }
  }

  /**
   * Opens the full-size viewer for a card in the last expanded stack and passes the side currently
   * shown; the flag index adds 1 in the card stack because flag 0 belongs to the featured card.
   * Errors such as a stale index are logged, and nothing opens.
   */
  private void zoomCardImage(int item) {
    try {
      List<InsuranceCard> providerItems = currentStack == cardStackLayout ? cards : featureCards;
      String json = new Gson().toJson(providerItems.get(item));
      Intent i = new Intent(dashboardActivity, WalletCardImageView.class);
      i.putExtra("walletCardString", json);
      boolean isInFrontMode = frontSideFlags.get(
          currentStack == cardStackLayout ? item + 1 : item);
      i.putExtra("frontImage", isInFrontMode);
      startActivity(i);
    } catch (Exception e) {
      Log.d("Error: ", e.toString());
    }
  }

  /**
   * Appends an uploaded document to the card's list in the current stack and pushes the list to
   * that card's DocumentAdapter. cardId is stack-relative with no flag offset, because the
   * document lists were split the same way as the cards.
   */
  private void addDocument(int cardId, CardFile document) {
    List<List<CardFile>> documentsList = currentStack == cardStackLayout ? cardDocuments
        : featureDocuments;
    List<DocumentAdapter> stackViews = currentStack == cardStackLayout ? cardStackViews
        : featureStackViews;
    List<CardFile> files = documentsList.get(cardId);
    files.add(document);
    stackViews.get(cardId).setDocuments(files);
  }

  /**
   * With all permissions granted, the picker opens at once. Otherwise the first call asks the
   * system. Later calls show a dialog whose confirm asks again when Android would show a rationale
   * for any of the three; if not, it opens the app's settings screen, where access can still be
   * granted after a permanent denial.
   */
  private void checkPermissionsThenPick(int camera, int pick) {
    if (hasAllPermissions()) {
      showPickerSheet(camera, pick);
    } else {
      if (!permissionRequested) {
        requestPermissions(permissions, 222);
        permissionRequested = true;
      } else {
        confirmDialog.showDialog(getString(R.string.grant_camera_and_files_access_msg),
            "FragAddCardPermission", new ActionListener() {
              @Override public void onPrimaryAction() {
                if (ActivityCompat.shouldShowRequestPermissionRationale(dashboardActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                  requestPermissions(permissions, 222);
                } else {
                  Intent intent = new Intent();
                  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                  intent.setData(uri);
                  getActivity().startActivity(intent);
                }
              }

              @Override public void onSecondaryAction() {
              }
            });
      }
    }
  }

  /**
   * True only when all three permissions in the array are granted.
   */
  private boolean hasAllPermissions() {
    int readStorage = ContextCompat.checkSelfPermission(dashboardActivity, permissions[0]);
    int writeStorage = ContextCompat.checkSelfPermission(dashboardActivity, permissions[1]);
    int accessImages = ContextCompat.checkSelfPermission(dashboardActivity, permissions[2]);
    return readStorage == PackageManager.PERMISSION_GRANTED
        && writeStorage == PackageManager.PERMISSION_GRANTED
        && accessImages == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Per-card document adapters for each stack, index-aligned with cardDocuments and
   * featureDocuments. onSelectionChanged replaces them as a whole, and they stay empty until the
   * adapters report them.
   */
  private List<DocumentAdapter> cardStackViews = new ArrayList<>();
  private List<DocumentAdapter> featureStackViews = new ArrayList<>();

  /**
   * Any view other than cardStackLayout counts as the featured stack.
   */
  @Override public void onSelectionChanged(List<DocumentAdapter> items, View view) {
    if (view == cardStackLayout) cardStackViews = items;
    else featureStackViews = items;
  }

  /**
   * Request codes: 122 is a document from storage, 121 a photo from the system camera, 102 an
   * image from the gallery, 101 an image from the crop screen, and 157 the add/edit screen. Each
   * image branch stores selectedBitmap and selectedFile first, because the upload methods and the
   * offline retry read them from these fields.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 122:
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
          Uri uri = data.getData();
          try {
            // The resolved path only checks that the URI can be resolved; the file sent is the
            // copy made from the URI, which replaces the first assignment.
            if (UriUtils.getPath(dashboardActivity, uri) != null) {
              selectedFile = new File(UriUtils.getPath(dashboardActivity, uri));
              selectedFile = ViewUtils.copyUriToFile(dashboardActivity, uri);
              uploadDocumentWhenOnline();
            }
          } catch (Exception e) {
            Log.d("Error: ", e.toString());
          }
        }
        break;

      case 121:
        // A camera intent without an output URI returns only a small bitmap in the "data" extra,
        // and that bitmap is what gets uploaded.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
            && data.getExtras().get("data") != null) {
          Bitmap bitmap = (Bitmap) data.getExtras().get("data");
          selectedBitmap = bitmap;
          selectedFile = ViewUtils.compressBitmap(dashboardActivity, bitmap, 50);
          uploadDocumentWhenOnline();
        }
        break;

      case 102:
        if (data != null && data.getData() != null) {
          Uri selectedImage = data.getData();
          try {
            Bitmap bitmap;
            // On API 28 and later, ImageDecoder is asked for a mutable software bitmap, because it
            // may otherwise return an immutable hardware bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              ImageDecoder.Source source = ImageDecoder.createSource(
                  dashboardActivity.getContentResolver(), selectedImage);
              bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                decoder.setMutableRequired(true);
                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
              });
            } else {
              bitmap = MediaStore.Images.Media.getBitmap(
                  dashboardActivity.getContentResolver(), selectedImage);
            }
            selectedBitmap = bitmap;
            selectedFile = ViewUtils.compressBitmap(dashboardActivity, bitmap, 50);
            // isDocumentUpload decides which upload follows the gallery pick.
            if (isDocumentUpload) uploadDocumentWhenOnline();
            else submitCardWhenOnline();
          } catch (IOException e) {
            Log.d("Error: ", e.toString());
          }
        }
        break;

      case 101:
        // The crop screen returns the saved image path in the "path" extra.
        if (data != null && data.getStringExtra("path") != null) {
          String filePath = data.getStringExtra("path");
          if (filePath != null) {
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            selectedBitmap = bm;
            selectedFile = ViewUtils.compressBitmap(dashboardActivity, selectedBitmap, 50);
            submitCardWhenOnline();
          }
        }
        break;

      case 157:
        // Only result code 171 from the add/edit screen reloads the cards and the host's tenant
        // and provider lists; any other result changes nothing.
        if (resultCode == 171) {
          swipeRefreshLayout.setRefreshing(true);
          refreshCards();
          if (dashboardActivity != null) {
            dashboardActivity.getTenantAndProvidersList();
          }
        }
        break;
    }
  }

  /**
   * Sends selectedFile as a multipart request for the card at selectedPosition in the current
   * stack: the file goes under card_doc, with name, category_type and, when the card has a
   * provider, provider_type parts, and the map repeats the text values. Does nothing when no file
   * was picked. A non-null result is parsed as a CardFile and appended locally; a null result only
   * stops the refresh spinner, and the progress bar hides in both cases.
   */
  private void uploadDocument() {
    if (selectedFile != null) {
      HashMap<String, Object> data = new HashMap<>();
      progressBar.setVisibility(View.VISIBLE);
      RequestBody requestFile =
          RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
      MultipartBody.Part body =
          MultipartBody.Part.createFormData("card_doc", selectedFile.getName(), requestFile);
      RequestBody name = RequestBody.create(MediaType.parse(textMimeType),
          selectedFile.getName());
      MultipartBody.Part namedDocument =
          MultipartBody.Part.createFormData("name", selectedFile.getName(), name);
      List<InsuranceCard> cardItems = currentStack == cardStackLayout ? cards : featureCards;
      InsuranceCard model = cardItems.get(selectedPosition);
      RequestBody category = RequestBody.create(MediaType.parse(textMimeType),
          model.getCategory().getSlug());
      MultipartBody.Part categoryName =
          MultipartBody.Part.createFormData("category_type", model.getCategory().getSlug(),
              category);
      data.put("category_type", model.getCategory().getSlug());
      // Stays null when the card has no provider and is passed to the request as null.
      MultipartBody.Part providerName = null;
      if (model.getProvider() != null) {
        RequestBody provider = RequestBody.create(MediaType.parse(textMimeType),
            model.getProvider().getSlug());
        providerName =
            MultipartBody.Part.createFormData("provider_type", model.getProvider().getSlug(), provider);
        data.put("provider_type", model.getProvider().getSlug());
      }
      apiRequest = new BulkQueryViewModel();
      apiRequest.createWalletCardDoc(authToken, body, namedDocument, categoryName, providerName, data,
          confirmDialog);
      apiRequest.getResult().observe(this, t -> {
        if (t != null) {
          CardFile card = new Gson().fromJson(t.toString(), new WalletTypeToken(this).getType());
          // selectedPosition is read when the result arrives, not when the upload started.
          addDocument(selectedPosition, card);
          Toast.makeText(dashboardActivity, getString(R.string.file_upload_success_msg),
              Toast.LENGTH_SHORT).show();
        } else {
          swipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
      });
    }
  }

  /**
   * Shows a bottom sheet with a camera option plus either a storage option (document mode, pick
   * 122) or a gallery option (card-image mode). A camera value of 101 opens the crop screen, which
   * returns a path; any other value launches the system camera with code 121. Each choice
   * dismisses the sheet after starting its activity.
   */
  private void showPickerSheet(int camera, int pick) {
    final BottomSheetDialog bottomSheetDialog =
        new BottomSheetDialog(getActivity(),
            R.style.BottomSheetDialogTheme);
    bottomSheetDialog.setContentView(R.layout.picture_chooser_dialog);
    LinearLayout llGallery = bottomSheetDialog.findViewById(R.id.dialog_gallery_text);
    LinearLayout llStorage = bottomSheetDialog.findViewById(R.id.llStorage);
    TextView takePhoto = bottomSheetDialog.findViewById(R.id.take_photo);

    if (pick == 122) {
      llGallery.setVisibility(View.GONE);
      llStorage.setVisibility(View.VISIBLE);
    } else {
      llStorage.setVisibility(View.GONE);
      llGallery.setVisibility(View.VISIBLE);
    }

    takePhoto.setOnClickListener(view -> {
      if (101 == camera) {
        startActivityForResult(new Intent(getActivity(), WalletImageCropActivity.class).putExtra(
            "value", camera), camera);
      } else {
        startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"),
            121);
      }
      bottomSheetDialog.dismiss();
    });

    llGallery.setOnClickListener(view -> {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, pick);
      bottomSheetDialog.dismiss();
    });

    llStorage.setOnClickListener(view -> {
      pickDocument();
      bottomSheetDialog.dismiss();
    });

    bottomSheetDialog.show();
  }

  private void pickDocument() {
    String[] mimeTypes =
        { "image/*", "application/pdf", "application/vnd.oasis.opendocument.text", textMimeType };
    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("*/*");
    i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    startActivityForResult(i, 122);
  }

  /**
   * Expects cards to still hold the full list. Each card gets a front-side flag and a document
   * list, which is an empty one when the card has none. The first document list then moves to
   * featureDocuments to mirror the card split. The second stack's adapter is created only with two
   * or more cards, while the featured adapter is recreated each time.
   */
  private void setupAdapters() {
    // Rebuilt from the current card list on every refresh
    frontSideFlags.clear();
    cardDocuments.clear();
    featureDocuments.clear();
    for (InsuranceCard card : cards) {
      frontSideFlags.add(true);
      cardDocuments.add(card.getCardDocs() != null ? card.getCardDocs() : new ArrayList<>());
    }

    if (!cardDocuments.isEmpty()) {
      featureDocuments.add(cardDocuments.get(0));
      cardDocuments.remove(0);
    }

    if (cards.size() > 1) {
      cardStackAdapter = new WalletStackAdapter(getContext(), this, cardDocuments);
      cardStackLayout.setAdapter(cardStackAdapter);
      cardStackLayout.setItemExpendListener(this);
      cardStackLayout.setNumBottomShow(0);
    }

    featureAdapter = new WalletStackAdapter(getContext(), this, featureDocuments);
    featureCardStackLayout.setAdapter(featureAdapter);
    featureCardStackLayout.setItemExpendListener(this);
    featureCardStackLayout.setNumBottomShow(0);
  }

  /**
   * Records the stack as currentStack, which later index lookups rely on. Expanding either stack
   * scrolls to the top and hides the other stack; expanding the featured stack also grows it to
   * 800dp, and collapsing it restores 280dp. On collapse, the card stack reappears only when cards
   * is non-empty, i.e. when there is more than one card in total.
   */
  @Override public void onCardExpanded(boolean isExpanded, View v) {
    ViewGroup.LayoutParams params;
    currentStack = (CardStackView) v;
    if (isExpanded) {
      nestedScrollView.smoothScrollTo(0, 0);
      if (v == cardStackLayout) {
        featureCardStackLayout.setVisibility(View.GONE);
      } else {
        cardStackLayout.setVisibility(View.GONE);
        params = featureCardStackLayout.getLayoutParams();
        // applyDimension converts dp to pixels for the current screen density.
        params.height =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 800,
                getResources().getDisplayMetrics());
        featureCardStackLayout.setLayoutParams(params);
      }
    } else {
      if (v == cardStackLayout) {
        featureCardStackLayout.setVisibility(View.VISIBLE);
      } else {
        if (!cards.isEmpty()) {
          cardStackLayout.setVisibility(View.VISIBLE);
        }
        params = featureCardStackLayout.getLayoutParams();
        params.height =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                getResources().getDisplayMetrics());
        featureCardStackLayout.setLayoutParams(params);
      }
    }
    tvDone.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
  }

  /**
   * Stores the adapter's holder and its expandable state so Done and refreshCards can collapse the
   * same item later.
   */
  @Override public void onDocumentSelected(WalletStackAdapter.WalletCardViewHolder callback,
      boolean canExpand) {
    expandCallback = callback;
    this.canExpand = canExpand;
  }

  /**
   * Downloads the card images off the main thread, and a back image is fetched only when the card
   * has a front image. Afterwards the UI thread rebuilds the adapters from the full list and
   * splits off the first card, as onCreateView does.
   */
  private void loadCardImages() {
    // Iterates a copy so that UI-thread changes to cards cannot disturb the loop. The copy shares
    // the card objects, so the bitmaps set here land on the cards the fragment holds.
    final List<InsuranceCard> cardsToLoad = new ArrayList<>(cards);
    new Thread(() -> {
      try {
        for (InsuranceCard card : cardsToLoad) {
          try {
            if (card.getFrontImage() != null && !card.getFrontImage().isEmpty()) {
              try (InputStream in = new URL(card.getFrontImage()).openConnection()
                  .getInputStream()) {
                card.setFrontBitmap(BitmapFactory.decodeStream(in));
              }
              if (card.getBackImage() != null && !card.getBackImage().isEmpty()) {
                try (InputStream in = new URL(card.getBackImage()).openConnection()
                    .getInputStream()) {
                  card.setBackBitmap(BitmapFactory.decodeStream(in));
                }
              }
            }
          } catch (Exception e) {
            Log.d("Error: ", e.toString());
          }
        }
        // The null checks below cover views released by onDestroyView while the downloads ran.
        dashboardActivity.runOnUiThread(() -> {
          // cards still holds the full fetched list here, so updateVisibility rebuilds the flags
          // and adapters before the split below.
          updateVisibility();
          if (!cards.isEmpty() && featureAdapter != null) {
            featureCards.clear();
            featureCards.add(cards.get(0));
            cards.remove(0);
            featureAdapter.updateData(featureCards);
            if (!cards.isEmpty() && cardStackAdapter != null) {
              cardStackAdapter.updateData(cards);
            }
            if (tvDone != null) tvDone.setVisibility(View.GONE);
          }
          if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        });
      } catch (Exception e) {
        Log.d("Error: ", e.toString());
      }
    }).start();
  }

  /**
   * Tries Chrome first. If Chrome is not installed, it clears the package and lets any app that
   * handles the link open it.
   */
  private void openInChrome(String link) {
    Intent jsonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    jsonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    jsonIntent.setPackage("com.android.chrome");

    try {
      dashboardActivity.startActivity(jsonIntent);
    } catch (ActivityNotFoundException e) {
      jsonIntent.setPackage(null);
      dashboardActivity.startActivity(jsonIntent);
    }
  }

  /**
   * Collapses an expanded card first, then fetches the wallet cards with a GET signature. A 200
   * response with a body replaces cards with the full list and hands off to loadCardImages, which
   * does the split. Any other response or a failure keeps the current cards and only stops the
   * spinner.
   */
  final void refreshCards() {
    if (canExpand) {
      currentStack.toggleItem(expandCallback);
      nestedScrollView.smoothScrollTo(0, 0);
    }
    tvDone.setVisibility(View.GONE);
    String hashKey = new SignatureHasher("GET", null).toString();
    ApiClient.api.getWalletCards(authToken, hashKey, "provider")
        .enqueue(new Callback<List<InsuranceCard>>() {
          @Override public void onResponse(Call<List<InsuranceCard>> c,
              Response<List<InsuranceCard>> response) {
            if (response.code() == 200 && response.body() != null) {
              // The host keeps the same list, so onCreateView can rebuild from it later.
              dashboardActivity.setProviders(response.body());
              cards.clear();
              cards.addAll(response.body());
              loadCardImages();
            }
            // The spinner also stops here, so it does not keep turning when the response is not
            // 200.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
          }

          @Override public void onFailure(Call<List<InsuranceCard>> c, Throwable t) {
            Log.d("Error: ", t.toString());
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
          }
        });
  }

  /**
   * Asks the server to delete the document at index item of the card at selectedPosition, which
   * onDocumentAction set. The document id comes from the card's own getCardDocs list. The result
   * only shows a success or try-again toast; removeDocument updates the local lists.
   */
  final void deleteDocument(int item) {
    apiRequest = new BulkQueryViewModel();
    List<InsuranceCard> cardItems = currentStack == cardStackLayout ? cards : featureCards;
    InsuranceCard model = cardItems.get(selectedPosition);
    apiRequest.deleteWalletCardDoc(authToken, model.getCardDocs().get(item).getId(),
        model.getCategory().getSlug(),
        model.getProvider() != null ? model.getProvider().getSlug() : null);
    apiRequest.getResult().observe(this, result -> {
      if (result != null) {
        Toast.makeText(dashboardActivity, getString(R.string.file_delete_success_msg),
            Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(dashboardActivity, getString(R.string.try_again), Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  /**
   * Queues the file with the system DownloadManager over Wi-Fi or mobile data, with roaming
   * allowed, and notifies when it completes. The MIME type is looked up from the URL's extension
   * and is null for unknown extensions. The saved name is everything from the last slash, e.g.
   * files/report.pdf is saved as /report.pdf in Downloads.
   */
  private void downloadFile(String url, String title) {
    if (dashboardActivity == null) return;
    String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        MimeTypeMap.getFileExtensionFromUrl(url));
    Uri uri = Uri.parse(url);
    DownloadManager downloadManager =
        (DownloadManager) dashboardActivity.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setAllowedNetworkTypes(
        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    request.setAllowedOverRoaming(true);
    request.setMimeType(mimeString);
    request.setNotificationVisibility(
        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setTitle(title);
    request.setDescription(getString(R.string.downloading_file));
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
        url.substring(url.lastIndexOf("/")));
    downloadManager.enqueue(request);
    Toast.makeText(dashboardActivity, getString(R.string.check_notification_tray_msg),
        Toast.LENGTH_SHORT).show();
  }

  /**
   * Action 123 asks for confirmation and then deletes document docItem of card item; action 212
   * downloads that document with its name as the title. Other codes are ignored. Both use
   * stack-relative indices in the last expanded stack.
   */
  @Override public void onDocumentAction(int item, int docItem, int action) {
    if (action == 123) {
      selectedPosition = item;
      confirmDialog.showDialog(getString(R.string.delete_file_confirmation_message),
          "DeleteFile", new DeleteDocumentConfirm(this, docItem, item));
    } else if (action == 212) {
      List<List<CardFile>> documents =
          currentStack == cardStackLayout ? cardDocuments : featureDocuments;
      downloadFile(documents.get(item).get(docItem).getCardDoc(),
          documents.get(item).get(docItem).getName());
    }
  }

  /**
   * Deletes the card at itemMain in the current stack by category slug and id, then reloads the
   * whole list whatever the result. The scroll and the hiding of Done happen at once, before the
   * server answers.
   */
  final void deleteCard(int itemMain) {
    List<InsuranceCard> cardItems = currentStack == cardStackLayout ? cards : featureCards;
    apiRequest = new BulkQueryViewModel();
    apiRequest.deleteWalletCard(authToken, cardItems.get(itemMain).getCategory().getSlug(),
        cardItems.get(itemMain).getId(), confirmDialog);
    apiRequest.getResult().observe(this, result -> {
      swipeRefreshLayout.setRefreshing(true);
      refreshCards();
    });
    nestedScrollView.scrollTo(0, 0);
    tvDone.setVisibility(View.GONE);
  }

  /**
   * Removes the document from the local list and refreshes that card's DocumentAdapter without
   * waiting for the server.
   */
  final void removeDocument(int cardPosition, int position) {
    List<List<CardFile>> documentsList =
        currentStack == cardStackLayout ? cardDocuments : featureDocuments;
    List<DocumentAdapter> stackViews =
        currentStack == cardStackLayout ? cardStackViews : featureStackViews;
    List<CardFile> files = documentsList.get(cardPosition);
    files.remove(position);
    stackViews.get(cardPosition).setDocuments(files);
  }

  /**
   * Replaces one side of the card at selectedPosition with selectedFile: the file is sent as
   * front_image_id when that card's flag says the front is showing, otherwise as back_image_id.
   * The other card fields are resent as text parts, with empty strings for nulls, while the map
   * keeps the nulls. Does nothing without a file.
   */
  private void submitCardWithImage() {
    if (selectedFile != null) {
      progressBar.setVisibility(View.VISIBLE);
      List<InsuranceCard> cardItems = currentStack == cardStackLayout ? cards : featureCards;
      InsuranceCard model = cardItems.get(selectedPosition);
      if (model != null) {
        RequestBody requestFile =
            RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
        // In the card stack the flag index is selectedPosition + 1, e.g. stack position 0 reads
        // flag 1.
        MultipartBody.Part imageBody = currentStack == cardStackLayout
            ? MultipartBody.Part.createFormData(
            Boolean.TRUE.equals(frontSideFlags.get(selectedPosition + 1)) ? "front_image_id" : "back_image_id",
            selectedFile.getName(), requestFile) : MultipartBody.Part.createFormData(
            Boolean.TRUE.equals(frontSideFlags.get(selectedPosition)) ? "front_image_id" : "back_image_id",
            selectedFile.getName(), requestFile);
        RequestBody category = RequestBody.create(MediaType.parse(textMimeType),
            model.getCategory() != null ? model.getCategory().getSlug() : "");
        RequestBody provider = RequestBody.create(MediaType.parse(textMimeType),
            model.getProvider() != null ? model.getProvider().getSlug() : "");
        RequestBody name = RequestBody.create(MediaType.parse(textMimeType),
            model.getMemberName() != null ? model.getMemberName() : "");
        RequestBody supportName = RequestBody.create(MediaType.parse(textMimeType),
            model.getCustomerSupportName() != null ? model.getCustomerSupportName() : "");
        RequestBody supportNumber = RequestBody.create(MediaType.parse(textMimeType), model.getCustomerSupportPhone() != null ?
                model.getCustomerSupportPhone() : "");
        RequestBody supportEmail = RequestBody.create(MediaType.parse(textMimeType), model.getCustomerSupportEmail() != null ?
                model.getCustomerSupportEmail() : "");
        RequestBody groupId = RequestBody.create(MediaType.parse(textMimeType),
            model.getGroupId() != null ? model.getGroupId() : "");
        RequestBody memberId = RequestBody.create(MediaType.parse(textMimeType),
            model.getMemberId() != null ? model.getMemberId() : "");
        HashMap<String, Object> tempHashMap = new HashMap<>();
        tempHashMap.put("category",
            model.getCategory() != null ? model.getCategory().getSlug() : null);
        tempHashMap.put("provider_slug",
            model.getProvider() != null ? model.getProvider().getSlug() : null);
        tempHashMap.put("member_name", model.getMemberName());
        tempHashMap.put("customer_support_name", model.getCustomerSupportName());
        tempHashMap.put("customer_support_contact", model.getCustomerSupportPhone());
        tempHashMap.put("customer_support_email", model.getCustomerSupportEmail());
        tempHashMap.put("group_id", model.getGroupId());
        tempHashMap.put("member_id", model.getMemberId());
        apiRequest = new BulkQueryViewModel();
        apiRequest.updateWalletCard(authToken, imageBody, model.getId(), null, category, provider,
            name, supportName, memberId, groupId, supportNumber, supportEmail, tempHashMap,
            confirmDialog);
        // On success, the bitmap is stored on the side that is showing, and useBitmaps switches
        // every later flip to bitmaps. The progress bar hides whatever the result.
        apiRequest.getResult().observe(this, t -> {
          if (t != null) {
            List<InsuranceCard> items = currentStack == cardStackLayout ? cards :
                featureCards;
            WalletStackAdapter cardStackAdapter = currentStack == cardStackLayout ?
                this.cardStackAdapter :
                featureAdapter;
            cardStackAdapter.setCardImageFile(selectedFile);
            if (Boolean.TRUE.equals(frontSideFlags.get(currentStack == cardStackLayout
                ? selectedPosition + 1 : selectedPosition))) {
              items.get(selectedPosition).setFrontBitmap(selectedBitmap);
            } else {
              items.get(selectedPosition).setBackBitmap(selectedBitmap);
            }
            useBitmaps = true;
          }
          progressBar.setVisibility(View.GONE);
        });
      }
    }
  }

  /**
   * Dispatches named card actions from the adapters, and the first matching check wins. Actions
   * matched with contains carry a suffix after "?" that is compared with
   * cardStackLayout.toString() to pick the list: e.g. "contactUs?" followed by that string picks
   * cards, and any other suffix picks featureCards. The remaining actions use currentStack.
   */
  @Override public void onIndexNamed(int position, String action) {
    if (action.equalsIgnoreCase("zoomImage")) {
      zoomCardImage(position);
    } else if (action.equalsIgnoreCase("deleteCard")) {
      confirmDialog.showDialog(getString(R.string.delete_card_confirmation_message),
          "DeleteId", new DeleteCardConfirm(this, position));
    } else if (action.contains("contactUs")) {
      Log.d("DashBoardWalletFragemen", "getItemPosition: " + action.indexOf("?"));
      List<InsuranceCard> items = action.substring(action.indexOf("?") + 1)
          .equalsIgnoreCase(cardStackLayout.toString()) ? cards : featureCards;
      // Without a support phone number, the tap does nothing.
      if (items.get(position).getCustomerSupportPhone() != null) {
        String phoneNumber = "tel:" + items.get(position).getCustomerSupportPhone();
        Intent sendIntent = new Intent(Intent.ACTION_DIAL);
        sendIntent.setData(Uri.parse(phoneNumber));
        startActivity(sendIntent);
      }
    } else if (action.contains("openLink")) {
      List<InsuranceCard> items = action.substring(action.indexOf("?") + 1)
          .equalsIgnoreCase(cardStackLayout.toString()) ? cards : featureCards;
      if (items.get(position).getProvider() != null
          && items.get(position).getProvider().getWebsiteLink() != null) {
        openInChrome(items.get(position).getProvider().getWebsiteLink());
      }
    } else if (action.equalsIgnoreCase("addDocument")) {
      List<List<CardFile>> documentsList =
          currentStack == cardStackLayout ? cardDocuments : featureDocuments;
      List<DocumentAdapter> stackViews =
          currentStack == cardStackLayout ? cardStackViews : featureStackViews;
      if (!documentsList.isEmpty()) {
        // A card holds at most five documents; at five, the limit toast shows instead.
        if (documentsList.get(position).size() < 5) {
          selectedPosition = position;
          if (!stackViews.isEmpty()) stackViews.get(position).exitEditMode();
          // isDocumentUpload is set after this call, but it is read only in later callbacks such
          // as the permission result, so the picker still runs in document mode.
          checkPermissionsThenPick(121, 122);
          isDocumentUpload = true;
        } else {
          Toast.makeText(dashboardActivity, getString(R.string.max_file_upload_limit_msg),
              Toast.LENGTH_SHORT).show();
        }
      }
    } else if (action.equalsIgnoreCase("editCard")) {
      List<InsuranceCard> items = currentStack == cardStackLayout ? cards : featureCards;
      openAddCardScreen(items.get(position));
    } else if (action.equalsIgnoreCase("uploadImage")) {
      selectedPosition = position;
      isDocumentUpload = false;
      checkPermissionsThenPick(101, 102);
    } else if (action.contains("sendEmail")) {
      List<InsuranceCard> items = action.substring(action.indexOf("?") + 1)
          .equalsIgnoreCase(cardStackLayout.toString()) ? cards : featureCards;
      HealthUtils.sendEmail(dashboardActivity, items.get(position).getCustomerSupportEmail());
    } else if (action.contains("shareCard")) {
      try {
        List<InsuranceCard> items = action.substring(action.indexOf("?") + 1)
            .equalsIgnoreCase(cardStackLayout.toString()) ? cards : featureCards;
        String json = new Gson().toJson(items.get(position));
        Intent i = new Intent(getContext(), ShareWalletCard.class);
        i.putExtra("walletCardString", json);
        startActivity(i);
      } catch (Exception e) {
        Log.d("Error: ", e.toString());
      }
    } else if (action.equalsIgnoreCase("imageRotated")) {
      List<InsuranceCard> cardItems = currentStack == cardStackLayout ? cards : featureCards;
      WalletStackAdapter walletAdapter = currentStack == cardStackLayout ?
          cardStackAdapter :
          featureAdapter;
      // Flips only cards whose front bitmap has been set, even in URL mode.
      if (cardItems.get(position).getFrontBitmap() != null) {
        Bitmap bitmap = null;
        String imageName = null;
        // Picks the image of the side being turned to: a false flag means the back is showing, so
        // the front is chosen, and a true flag gives the back image.
        if(currentStack == cardStackLayout) {
          if(useBitmaps) {
            bitmap = Boolean.FALSE.equals(frontSideFlags.get(position + 1))
                ? cardItems.get(position).getFrontBitmap() : cardItems.get(position).getBackBitmap();
          } else {
            imageName = Boolean.FALSE.equals(frontSideFlags.get(position + 1))
                ? cardItems.get(position).getFrontImage() : cardItems.get(position).getBackImage();
          }
        }else {
          if(useBitmaps) {
            bitmap = Boolean.FALSE.equals(frontSideFlags.get(position))
                ? cardItems.get(position).getFrontBitmap() : cardItems.get(position).getBackBitmap();
          } else {
            imageName = Boolean.FALSE.equals(frontSideFlags.get(position))
                ? cardItems.get(position).getFrontImage() : cardItems.get(position).getBackImage();
          }
        }
        if(useBitmaps) {
          walletAdapter.flipCardWithBitmap(frontSideFlags.get(
              currentStack == cardStackLayout ? position + 1 : position), bitmap);
        } else {
          walletAdapter.flipCardWithUrl(frontSideFlags.get(
              currentStack == cardStackLayout ? position + 1 : position), imageName);
        }
        // The flag is toggled after the adapter call, so the adapter receives the side that was
        // showing before the turn.
        frontSideFlags.set(currentStack == cardStackLayout ? position + 1 : position,
            !frontSideFlags.get(currentStack == cardStackLayout ? position + 1 : position));
      }
    }
  }

  @Override public void onIndexSelected(int position) {

  }
}
