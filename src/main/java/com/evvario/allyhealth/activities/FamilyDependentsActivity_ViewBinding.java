/*
 * Butter Knife binder for FamilyDependentsActivity. The constructor looks up each required view
 * under source, casts it to the activity field's type and assigns it. Six of those views route
 * clicks through debouncing listeners into the activity's single onViewClicked. Those six views
 * are also kept in this class so that unbind can detach their listeners after clearing every
 * activity field. The binding works once: unbind nulls target, and a second unbind throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.allyhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class FamilyDependentsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private FamilyDependentsActivity target;

  /**
   * This field and the five below keep each clickable view, so unbind can still reach the view to
   * remove its listener after the activity's own fields have been nulled.
   */
  private View viewConsultationImg;

  private View viewAddFamilyDependentFb;

  private View viewAddFamilyMemberBt;

  private View viewPrimaryMemberDataRlayout;

  private View viewAuthorizeDeauthorizeBt;

  private View viewParentMemberDataRlayout;

  /**
   * Each lookup searches source by id. A missing id or a view of the wrong class fails with the
   * quoted description naming the field, so the layout and the activity's fields must stay in
   * step.
   */
  public FamilyDependentsActivity_ViewBinding(final FamilyDependentsActivity target,
      View source) {
    this.target = target;

    View view;
    // A clickable view is looked up once, cast for the field and stored in a holder field. The
    // description names both the field and the method because both depend on this id.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
    target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    viewConsultationImg = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before it re-enables
    // itself on the main thread, so a quick double tap normally calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views share this method, so the activity has to branch on v's id.
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one call, and no reference is kept here.
    target.iv_parent_marker = Utils.findRequiredViewAsType(source, R.id.iv_parent_marker, "field 'iv_parent_marker'", ImageView.class);
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addFamilyDependentFb, "field 'addFamilyDependentFb' and method 'onViewClicked'");
    target.addFamilyDependentFb = Utils.castView(view, R.id.addFamilyDependentFb, "field 'addFamilyDependentFb'", FloatingActionButton.class);
    viewAddFamilyDependentFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.primaryMemberImage = Utils.findRequiredViewAsType(source, R.id.primary_member_image, "field 'primaryMemberImage'", CircleImageView.class);
    target.primaryMemberName = Utils.findRequiredViewAsType(source, R.id.primary_member_name, "field 'primaryMemberName'", TextView.class);
    target.primaryMemberUsername = Utils.findRequiredViewAsType(source, R.id.primary_member_username, "field 'primaryMemberUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_family_member_bt, "field 'addFamilyMemberBt' and method 'onViewClicked'");
    target.addFamilyMemberBt = Utils.castView(view, R.id.add_family_member_bt, "field 'addFamilyMemberBt'", Button.class);
    viewAddFamilyMemberBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addFamilyMemberLlayout = Utils.findRequiredViewAsType(source, R.id.add_family_member_llayout, "field 'addFamilyMemberLlayout'", LinearLayout.class);
    target.dependentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.dependents_recycler_view, "field 'dependentsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.primary_member_data_rlayout, "field 'primaryMemberDataRlayout' and method 'onViewClicked'");
    target.primaryMemberDataRlayout = Utils.castView(view, R.id.primary_member_data_rlayout, "field 'primaryMemberDataRlayout'", RelativeLayout.class);
    viewPrimaryMemberDataRlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.switchUserPB = Utils.findRequiredViewAsType(source, R.id.switchUserPB, "field 'switchUserPB'", ProgressBar.class);
    target.switchUserPBRlayout = Utils.findRequiredViewAsType(source, R.id.switchUserPBRlayout, "field 'switchUserPBRlayout'", RelativeLayout.class);
    target.primaryAccountHolderText = Utils.findRequiredViewAsType(source, R.id.primary_account_holder_text, "field 'primaryAccountHolderText'", TextView.class);
    target.tvDefaultUser = Utils.findRequiredViewAsType(source, R.id.tv_default_user, "field 'tvDefaultUser'", TextView.class);
    target.tvDefaultParent = Utils.findRequiredViewAsType(source, R.id.tv_default_parent, "field 'tvDefaultParent'", TextView.class);
    target.parentMemberImage = Utils.findRequiredViewAsType(source, R.id.parent_member_image, "field 'parentMemberImage'", CircleImageView.class);
    target.parentMemberName = Utils.findRequiredViewAsType(source, R.id.parent_member_name, "field 'parentMemberName'", TextView.class);
    target.parentMemberUsername = Utils.findRequiredViewAsType(source, R.id.parent_member_username, "field 'parentMemberUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authorizeDeauthorizeBt, "field 'authorizeDeauthorizeBt' and method 'onViewClicked'");
    target.authorizeDeauthorizeBt = Utils.castView(view, R.id.authorizeDeauthorizeBt, "field 'authorizeDeauthorizeBt'", Button.class);
    viewAuthorizeDeauthorizeBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_member_data_rlayout, "field 'parentMemberDataRlayout' and method 'onViewClicked'");
    target.parentMemberDataRlayout = Utils.castView(view, R.id.parent_member_data_rlayout, "field 'parentMemberDataRlayout'", RelativeLayout.class);
    viewParentMemberDataRlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
  }

  /**
   * Nulls every bound field in the activity, then detaches and drops the six retained clickable
   * views. It can run only once per binding.
   */
  @Override
  public void unbind() {
    FamilyDependentsActivity target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the layout's views.
    target.consultationImg = null;
    target.iv_parent_marker = null;
    target.consultationHeader = null;
    target.addFamilyDependentFb = null;
    target.primaryMemberImage = null;
    target.primaryMemberName = null;
    target.primaryMemberUsername = null;
    target.addFamilyMemberBt = null;
    target.addFamilyMemberLlayout = null;
    target.dependentsRecyclerView = null;
    target.primaryMemberDataRlayout = null;
    target.switchUserPB = null;
    target.switchUserPBRlayout = null;
    target.primaryAccountHolderText = null;
    target.tvDefaultUser = null;
    target.tvDefaultParent = null;
    target.parentMemberImage = null;
    target.parentMemberName = null;
    target.parentMemberUsername = null;
    target.authorizeDeauthorizeBt = null;
    target.parentMemberDataRlayout = null;
    target.rootLayout = null;

    // The anonymous listeners capture target, so they are removed from the retained views as well
    // as the fields being nulled. Otherwise each view would keep a path back to the activity.
    viewConsultationImg.setOnClickListener(null);
    viewConsultationImg = null;
    viewAddFamilyDependentFb.setOnClickListener(null);
    viewAddFamilyDependentFb = null;
    viewAddFamilyMemberBt.setOnClickListener(null);
    viewAddFamilyMemberBt = null;
    viewPrimaryMemberDataRlayout.setOnClickListener(null);
    viewPrimaryMemberDataRlayout = null;
    viewAuthorizeDeauthorizeBt.setOnClickListener(null);
    viewAuthorizeDeauthorizeBt = null;
    viewParentMemberDataRlayout.setOnClickListener(null);
    viewParentMemberDataRlayout = null;
  }
}
