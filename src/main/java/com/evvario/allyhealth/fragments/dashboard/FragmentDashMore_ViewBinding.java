/*
 * Binds the views of FragmentDashMore's inflated layout into that fragment's fields, and routes
 * clicks on five of them to the fragment. The constructor finds each view by id, checks its type,
 * assigns it to the target, and attaches a debounced click listener to the twitter, fb, linkedin,
 * blog and add-dependent views. This binding keeps those five views so that unbind() can detach
 * their listeners after it has nulled the target's fields. unbind() must be called at most once
 * per binding, because a second call throws.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

/**
 * Holds the fragment being bound. unbind() sets it to null, and that null is how a repeated unbind
 * is detected.
 */
public class FragmentDashMore_ViewBinding implements Unbinder {
  private FragmentDashMore target;
  
  /**
   * Kept only so unbind() can remove this view's click listener, since target.moreTwitter is
   * nulled first.
   */
  private View twitterView;
  
  private View fbView;
  
  private View linkedinView;
  
  private View blogView;
  
  private View addDependentView;
  
  /**
   * Each Utils lookup throws if the id is absent from source or the view has the wrong class, and
   * the quoted description names the field in that error. A layout missing any one of these ids
   * therefore fails the whole bind.
   */
  public FragmentDashMore_ViewBinding(FragmentDashMore target, View source) {
    this.target = target;
    target.moreMyHealthHeader = Utils.findRequiredViewAsType(source, R.id.more_my_health_header, "field 'moreMyHealthHeader'", TextView.class);
    target.moreRecyclerHealth = Utils.findRequiredViewAsType(source, R.id.more_recycler_health, "field 'moreRecyclerHealth'", RecyclerView.class);
    target.moreMyAccountHeader = Utils.findRequiredViewAsType(source, R.id.more_my_account_header, "field 'moreMyAccountHeader'", TextView.class);
    target.moreRecyclerAccount = Utils.findRequiredViewAsType(source, R.id.more_recycler_account, "field 'moreRecyclerAccount'", RecyclerView.class);
    target.moreMyHelpsupportHeader = Utils.findRequiredViewAsType(source, R.id.more_my_helpsupport_header, "field 'moreMyHelpsupportHeader'", TextView.class);
    target.moreRecyclerHelpsupport = Utils.findRequiredViewAsType(source, R.id.more_recycler_helpsupport, "field 'moreRecyclerHelpsupport'", RecyclerView.class);
    target.moreConnectWithUsText = Utils.findRequiredViewAsType(source, R.id.more_connect_with_us_text, "field 'moreConnectWithUsText'", TextView.class);
    target.lbl_current_user = Utils.findRequiredViewAsType(source, R.id.lbl_current_user, "field 'lbl_current_user'", TextView.class);
    // A single local variable is reused for each clickable view: find it, cast it into the target
    // field, keep it here, then attach the listener.
    View view = Utils.findRequiredView(source, R.id.more_twitter, "field 'moreTwitter' and method 'onViewClicked'");
    target.moreTwitter = Utils.castView(view, R.id.more_twitter, "field 'moreTwitter'", ImageView.class);
    this.twitterView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks and forwards the others to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            // All five clickable views call the same onViewClicked, so the fragment has to tell
            // them apart by the clicked view's id.
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.more_fb, "field 'moreFb' and method 'onViewClicked'");
    target.moreFb = Utils.castView(view, R.id.more_fb, "field 'moreFb'", ImageView.class);
    this.fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.more_linkedin, "field 'moreLinkedin' and method 'onViewClicked'");
    target.moreLinkedin = Utils.castView(view, R.id.more_linkedin, "field 'moreLinkedin'", ImageView.class);
    this.linkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.more_blog, "field 'moreBlog' and method 'onViewClicked'");
    target.moreBlog = Utils.castView(view, R.id.more_blog, "field 'moreBlog'", ImageView.class);
    this.blogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.moreNestedscrollview = Utils.findRequiredViewAsType(source, R.id.more_nestedscrollview, "field 'moreNestedscrollview'", NestedScrollView.class);
    target.dependentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.dependentsRecyclerView, "field 'dependentsRecyclerView'", RecyclerView.class);
    // The add-dependent control is a LinearLayout rather than an image, but it is wired the same
    // way as the social icons.
    view = Utils.findRequiredView(source, R.id.addNewDependentLLayout, "field 'addNewDependentLLayout' and method 'onViewClicked'");
    target.addNewDependentLLayout = Utils.castView(view, R.id.addNewDependentLLayout, "field 'addNewDependentLLayout'", LinearLayout.class);
    this.addDependentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.moreSwitchUserPb = Utils.findRequiredViewAsType(source, R.id.moreSwitchUserPb, "field 'moreSwitchUserPb'", ProgressBar.class);
    target.progressBarRlayout = Utils.findRequiredViewAsType(source, R.id.progressBarRlayout, "field 'progressBarRlayout'", RelativeLayout.class);
    target.tvDefaultUser = Utils.findRequiredViewAsType(source, R.id.tv_default_user, "field 'tvDefaultUser'", TextView.class);
    target.tvVersionNo = Utils.findRequiredViewAsType(source, R.id.tv_version_no, "field 'tvVersionNo'", TextView.class);
  }
  
  @Override
  public void unbind() {
    // Copies the field to a local so the target can be cleared before its view fields are nulled.
    FragmentDashMore target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Clearing target first makes any later unbind() hit the IllegalStateException above.
    this.target = null;
    target.moreMyHealthHeader = null;
    target.moreRecyclerHealth = null;
    target.moreMyAccountHeader = null;
    target.moreRecyclerAccount = null;
    target.moreMyHelpsupportHeader = null;
    target.moreRecyclerHelpsupport = null;
    target.moreConnectWithUsText = null;
    target.lbl_current_user = null;
    target.moreTwitter = null;
    target.moreFb = null;
    target.moreLinkedin = null;
    target.moreBlog = null;
    target.moreNestedscrollview = null;
    target.dependentsRecyclerView = null;
    target.addNewDependentLLayout = null;
    target.moreSwitchUserPb = null;
    target.progressBarRlayout = null;
    target.tvDefaultUser = null;
    target.tvVersionNo = null;
    // Removing each listener drops the anonymous DebouncingOnClickListener, which captures target.
    // The kept view reference is then released.
    this.twitterView.setOnClickListener(null);
    this.twitterView = null;
    this.fbView.setOnClickListener(null);
    this.fbView = null;
    this.linkedinView.setOnClickListener(null);
    this.linkedinView = null;
    this.blogView.setOnClickListener(null);
    this.blogView = null;
    this.addDependentView.setOnClickListener(null);
    this.addDependentView = null;
  }
}
