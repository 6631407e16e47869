/*
 * Rebuilds the overlay's corner viewports each time the video frame layout is computed, then
 * places the GL root view over the video frame and starts tracking participants. Old viewports
 * lose their touch listener and are removed first. A new viewport, each the size of the whole
 * frame rect, is added for every ScreenCorner with its own gravity and margin. Only once the list
 * is complete is the call's data listener installed and each participant already present passed to
 * onParticipantJoined.
 */
package com.teltelin.ui;

import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.teltelin.logging.LogManager;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.ui.gl.GLViewport;

import java.util.ArrayList;
import java.util.HashSet;

final class ViewportHandler implements LayoutListener {
  private OverlayUI overlay;

  ViewportHandler(OverlayUI ui) {
    overlay = ui;
  }

  @Override
  public final void onFrameLayout(final Rect rect, final int margin,
      final boolean isInPortrait) {
    LogManager.logger.debug(
        "CallScreenActivity:onViewportCalculated viewportRect=("
            + rect.width() + ", " + rect.height() + "), margin=" + margin
            + ", isInPortrait=" + isInPortrait);
    Rect viewport = rect;
    // In landscape the sides are swapped, so a 640x360 rect gives 360x640 for each viewport.
    if (!isInPortrait) {
      viewport = new Rect(0, 0, rect.height(), rect.width());
    }
    // Both arrays are indexed by corner ordinal: entries 0 and 1 sit at the top with a top margin,
    // entries 2 and 3 at the bottom with a bottom margin.
    Rect[] margins = { new Rect(0, margin, 0, 0),
        new Rect(0, margin, 0, 0), new Rect(0, 0, 0, margin),
        new Rect(0, 0, 0, margin) };
    int[] gravities = { Gravity.TOP | Gravity.LEFT,
        Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
        Gravity.BOTTOM | Gravity.LEFT };

    if (overlay.viewports != null) {
      for (Object old : overlay.viewports) {
        ((GLViewport) old).setTouchListener(null);
        overlay.overlayLayer.removeChild((GLViewport) old);
      }
    }
    overlay.viewports = new ArrayList(4);
    for (ScreenCorner c : ScreenCorner.values()) {
      int i = c.ordinal();
      ArrayList viewportList = overlay.viewports;
      GLViewport parent = overlay.overlayLayer;
      int gravity = gravities[i];
      Rect marginRect = margins[i];
      GLViewport viewPort = new GLViewport(overlay.activity,
          viewport.width(), viewport.height());
      // The tag is the corner ordinal that OverlayUI later uses as a ParticipantPosition ordinal.
      viewPort.setTag(i);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          viewport.width(), viewport.height(), gravity);
      layoutParams.setMargins(marginRect.left, marginRect.top,
          marginRect.right, marginRect.bottom);
      parent.addView(viewPort, layoutParams);
      viewPort.setTouchListener(overlay.touchListener);
      viewportList.add(viewPort);
    }

    FrameLayout layout = (FrameLayout) overlay.activity.videoFrameView
        .getParent();
    // A view can have only one parent, so the root view is detached from the layout of an earlier
    // call before being added again.
    FrameLayout previousParent = (FrameLayout) overlay.glRootView.getParent();
    if (previousParent != null) {
      previousParent.removeView(overlay.glRootView);
    }
    layout.addView(overlay.glRootView);
    // The listener is set after the viewports list exists, and participants already present are
    // then handled. The cast requires getParticipants to return a HashSet.
    overlay.activity.conferenceCall.setDataListener(overlay.callStateListener);
    // Handle the participants that are already in the room
    HashSet<VideoRoomParticipant> participants =
        (HashSet<VideoRoomParticipant>) overlay.activity.conferenceCall
            .getParticipants();
    for (VideoRoomParticipant participant : participants) {
      OverlayUI.onParticipantJoined(overlay, participant);
    }
  }

}
