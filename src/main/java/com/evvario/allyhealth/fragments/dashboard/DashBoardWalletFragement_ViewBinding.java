/*
 * Wires a DashBoardWalletFragement's view fields and click handlers to views under a given root
 * view, and later releases them. The constructor looks up each required view by id, casts it to
 * the field's type and assigns it to the target. It also attaches debounced listeners to tvDone
 * and walletFabAddCard, and both call target.onViewClicked. unbind clears the target's fields and
 * the listeners; a second call throws IllegalStateException.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.card_stack.CardStackView;

public class DashBoardWalletFragement_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private DashBoardWalletFragement target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View tvDoneView;

  /**
   * walletFabAddCard has no field on the target; this reference exists only so unbind can remove
   * its listener.
   */
  private View walletFabAddCardView;

  public DashBoardWalletFragement_ViewBinding(final DashBoardWalletFragement target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.benefitwallletafteraddid = Utils.findRequiredViewAsType(source, R.id.benefit_walletafteraddid, "field 'benefitwallletafteraddid'", TextView.class);
    target.benefitwalletrelativelaout = Utils.findRequiredViewAsType(source, R.id.benefitwalletrelativelaout, "field 'benefitwalletrelativelaout'", RelativeLayout.class);
    target.benefitwalletlargimage1 = Utils.findRequiredViewAsType(source, R.id.benefitwalletlargimage, "field 'benefitwalletlargimage1'", ImageView.class);
    target.benefitwallettext1 = Utils.findRequiredViewAsType(source, R.id.benefitwallettext, "field 'benefitwallettext1'", TextView.class);
    target.benefitwalletimageextra1 = Utils.findRequiredViewAsType(source, R.id.benefitwalletimageextra, "field 'benefitwalletimageextra1'", ImageView.class);
    target.cardStackLayout = Utils.findRequiredViewAsType(source, R.id.csl, "field 'cardStackLayout'", CardStackView.class);
    target.featureCardStackLayout = Utils.findRequiredViewAsType(source, R.id.csl2, "field 'featureCardStackLayout'", CardStackView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsvContent, "field 'nestedScrollView'", NestedScrollView.class);
    target.noWalletCardAddedRlayout = Utils.findRequiredViewAsType(source, R.id.default_message_layout, "field 'noWalletCardAddedRlayout'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // tvDone is both a field and a click source, so it is found once untyped for the listener and
    // then cast for the field.
    tvDoneView = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(tvDoneView, R.id.tvDone, "field 'tvDone'", TextView.class);
    // The debouncing listener drops repeat taps that arrive before the previous click has been
    // handled, so onViewClicked is not run twice for one quick double tap.
    tvDoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Both listeners call the same onViewClicked with the tapped view, so the fragment can tell
    // the two sources apart by that view's id.
    walletFabAddCardView = Utils.findRequiredView(source, R.id.walletFabAddCard, "method 'onViewClicked'");
    walletFabAddCardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and the field nulled before any cleanup, so a repeated unbind hits the
    // null check and throws instead of clearing twice.
    DashBoardWalletFragement target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.benefitwallletafteraddid = null;
    target.benefitwalletrelativelaout = null;
    target.benefitwalletlargimage1 = null;
    target.benefitwallettext1 = null;
    target.benefitwalletimageextra1 = null;
    target.cardStackLayout = null;
    target.featureCardStackLayout = null;
    target.nestedScrollView = null;
    target.noWalletCardAddedRlayout = null;
    target.swipeRefreshLayout = null;
    target.tvDone = null;
    target.progressBar = null;

    // The listeners capture the target, so removing them stops these views from keeping the
    // fragment reachable after unbind.
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    walletFabAddCardView.setOnClickListener(null);
    walletFabAddCardView = null;
  }
}
