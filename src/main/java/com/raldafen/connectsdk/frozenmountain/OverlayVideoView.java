/*
 * Keeps at most one bound view for each reconnect source tag and can fill a view's frame with a
 * reconnecting notice. bindView records the tag mapping under a lock before delegating to V0, and
 * showReconnecting hands Y0 a callback that rewrites the frame.
 */
package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import f.d3.oh.e_2;

import java.util.concurrent.ConcurrentHashMap;

class OverlayVideoView extends e_2 {

  /**
   * Maps a reconnect source tag to the secondary tag last bound for it; a bindView call with a
   * null source tag leaves it untouched.
   */
  private final ConcurrentHashMap<String, String> reconnectingViews = new ConcurrentHashMap<>();

  OverlayVideoView(ViewGroup container) {
    super(container);
  }

  boolean bindView(String secondaryTag, View secondaryView, String reconnectSourceTag) {
    // The lock makes the lookup, removal and put a single step, which the concurrent map alone
    // does not guarantee across several calls.
    synchronized (this.reconnectingViews) {
      // A source tag keeps only its latest view; the previous one is removed first.
      if (reconnectSourceTag != null) {
        if (this.reconnectingViews.containsKey(reconnectSourceTag)) {
          this.k1(this.reconnectingViews.get(reconnectSourceTag));
        }
        this.reconnectingViews.put(reconnectSourceTag, secondaryTag);
      }
      return super.V0(secondaryTag, secondaryView);
    }
  }

  void showReconnecting(String secondaryTag) {
    this.Y0((frame, tag) -> {
      FrameLayout layout = (FrameLayout) frame;
      Context context = layout.getContext();
      TextView text = new TextView(context);
      text.setText(ResourceIds.consultation_reconnecting);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
      text.setTextColor(Color.parseColor("#FF0000"));

      layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
      // Clearing the frame first means repeated calls leave one notice instead of stacking
      // TextViews.
      layout.removeAllViews();
      layout.setPadding(16, 16, 16, 16);
      layout.addView(text);
    }, this.e1(secondaryTag), null);
  }
}
