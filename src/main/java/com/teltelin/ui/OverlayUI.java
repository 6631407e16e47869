/*
 * Draws the GL overlay over the call video: corner viewports, blur masks and hint texts, a
 * participant popup menu, bottom message banners and dialogs. setup must run first, since it
 * builds the overlay layer, scene, root view and a placeholder dialog, and it registers
 * ViewportHandler, which fills the viewports list. The static helpers and updateOverlayState index
 * that list by ScreenCorner ordinal, reused as ParticipantPosition ordinal. Blur state arrives as
 * a byte mask and is redrawn by updateOverlayState, which also keeps banners tagged 101 in front.
 * The static methods take the instance as a parameter so other package classes can drive it.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.DialogView;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallHangupReason;
import com.teltelin.media2.DataListener;
import com.teltelin.playgrounds.R;
import com.teltelin.session.ParticipantPosition;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.ui.gl.ButtonPosition;
import com.teltelin.ui.gl.GLDialog;
import com.teltelin.ui.gl.GLImageBackground;
import com.teltelin.ui.gl.GLPopupMenu;
import com.teltelin.ui.gl.GLRootView;
import com.teltelin.ui.gl.GLScene;
import com.teltelin.ui.gl.GLTextView;
import com.teltelin.ui.gl.GLView;
import com.teltelin.ui.gl.GLViewport;
import com.teltelin.ui.gl.ItemSelectListener;
import com.teltelin.ui.gl.TouchListener;

import java.util.ArrayList;
import java.util.Iterator;

final class OverlayUI {

  /**
   * Assigned in setup and null before it; most GL views built here are created with it.
   */
  Context context;
  final CallScreenActivity activity;
  /**
   * Handed to every popup menu built in onViewportReleased.
   */
  ItemSelectListener menuListener;
  /**
   * Installed on the conference call by ViewportHandler only after it has rebuilt the viewports
   * list.
   */
  DataListener callStateListener;
  /**
   * ViewportHandler moves this view into the parent layout of the activity's video frame.
   */
  GLRootView glRootView;
  private GLScene glScene;
  /**
   * Value of GLRootView.toPixels for 10, computed in setup; used as the left and right inset of
   * dialogs.
   */
  int margin;
  /**
   * Root of the scene; the corner viewports, banners and dialogs are added as its children.
   */
  GLViewport overlayLayer;
  /**
   * Popup currently attached to a viewport, or null; replaced on each viewport release.
   */
  GLPopupMenu popupMenu;
  /**
   * Starts in setup as an unattached placeholder, so showGLDialog can test getParent without a
   * null check.
   */
  GLDialog dialog;
  TouchListener touchListener;
  /**
   * Corner viewports indexed by ScreenCorner ordinal; null until ViewportHandler first lays them
   * out, and replaced on each layout.
   */
  ArrayList viewports;
  private LayoutListener viewportListener;
  /**
   * Last blur mask applied; updateOverlayState compares the new mask with it to decide whether
   * hint counters advance.
   */
  byte overlayFlags;
  /**
   * Hint shown inside the bottom-left mask, loaded in setup.
   */
  private String blurViewportText;
  /**
   * Hint shown over other blurred participants, loaded in setup.
   */
  private String blurParticipantText;
  private FrameFlagListener videoFlagsListener;

  OverlayUI(CallScreenActivity screenActivity) {
    this(screenActivity, (byte) 0);
  }

  /**
   * Each helper is built around this instance. overlayFlags starts at 0, so the first non-zero
   * mask counts as a change.
   */
  private OverlayUI(CallScreenActivity screenActivity, byte flags) {

    activity = screenActivity;
    overlayFlags = 0;
    menuListener = new ParticipantMenuListener(this);
    callStateListener = new ParticipantJoinedListener(this);
    videoFlagsListener = new VideoFlagsHandler(this);
    viewportListener = new ViewportHandler(this);
    touchListener = new GLViewportTouchListener(this);
  }

  /**
   * Gives other package classes access to the private updateOverlayState, which stores state as
   * the new mask.
   */
  static void requestOverlayUpdate(OverlayUI overlay, byte state) {
    overlay.updateOverlayState(state);
  }

  /**
   * Shows the participant's name in its viewport for a few seconds.
   */
  static void onParticipantJoined(OverlayUI overlay,
      VideoRoomParticipant participant) {
    // Only participants whose isVisible is true get a label, and hide is called on them before the
    // label is added.
    if (participant.isVisible()) {
      participant.hide();
      // The participant's position ordinal selects the viewport, so viewports must already exist
      // and ParticipantPosition ordinals must line up with ScreenCorner ordinals.
      GLViewport viewport =
          (GLViewport) overlay.viewports.get(participant
              .getPosition().ordinal());
      LogManager.logger.debug(
          "CallScreenActivity:onParticipantJoined viewportId="
              + viewport.getTag());
      // Clearing drops any blur text or popup in that viewport. While the label is there the
      // viewport is not empty, so updateOverlayState adds no blur mask to it.
      viewport.clearChildren();
      FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      GLTextView messageView = new GLTextView(overlay.activity,
          participant.getName());
      messageView.recycle();
      // DelayedRemoveTask runs 5000 ms later on the main handler. The same task object is also
      // given to the label's touch listener.
      DelayedRemoveTask task = new DelayedRemoveTask(overlay,
          messageView);
      Application.getInstance().getMainHandler()
          .postDelayed(task, 5000L);
      messageView.setTouchListener(new ServiceTouchListener(overlay,
          task));
      viewport.addView(messageView, textLayout);
      viewport.invalidateTree();
    }
  }

  /**
   * Replaces the participant popup menu when a viewport is released.
   */
  static void onViewportReleased(OverlayUI overlay, GLViewport viewport) {
    // A popup's parent is the viewport it was shown in, so comparing it with the released viewport
    // tells whether the same corner was touched again.
    GLViewport oldViewport = (GLViewport) (overlay.popupMenu == null ? null
        : overlay.popupMenu.getParent());
    LogManager.logger.debug(
        "CallScreenActivity:GLViewportTouchListener ACTION_UP oldViewport="
            + (oldViewport == null ? null : Integer.valueOf(oldViewport
                .getTag())) + ", newViewport=" + viewport.getTag());
    // The old popup is removed first in every case. With a popup on viewport 1 and a release on
    // viewport 1, it is removed and not rebuilt.
    overlay.glRootView.removeView(overlay.popupMenu);
    overlay.popupMenu = null;
    // The bottom-left corner never gets a popup.
    if (viewport != oldViewport
        && viewport.getTag() != ScreenCorner.BOTTOM_LEFT.ordinal()) {
      // The viewport tag is a ScreenCorner ordinal, reused here as a ParticipantPosition ordinal.
      ParticipantPosition position =
          ParticipantPosition.values()[viewport.getTag()];
      VideoRoomParticipant participant =
          overlay.activity.conferenceCall.findParticipant(position);
      LogManager.logger.debug(
          "CallScreenActivity.GLViewportTouchListener participant="
              + ((participant == null) ? null : participant.toString()));
      if (participant != null) {
        overlay.popupMenu = new GLPopupMenu(overlay.context,
            participant.getName());
        // Item 1 is added only when getOrCreateContact returns null for the participant's user id.
        if (Application.getInstance().getContextManager()
            .getOrCreateContact(participant.getUserId()) == null) {
          overlay.popupMenu.addItem2(1, overlay.activity.getResources()
              .getString(R.string.overlay_popup_menu_add_to_friends),
              R.drawable.video_popup_icon_add);
        }
        // Item 2 is added only when this user owns the room. menuListener receives the item ids
        // together with the participant set as data.
        if (overlay.activity.conferenceCall.getRoom().isOwner()) {
          overlay.popupMenu.addItem2(2, overlay.activity.getResources()
              .getString(R.string.overlay_popup_menu_ban_user),
              R.drawable.video_popup_icon_ban);
        }
        overlay.popupMenu.setItemListener(overlay.menuListener);
        overlay.popupMenu.setData(participant);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        viewport.addView(overlay.popupMenu, params);
        overlay.popupMenu.invalidateTree();
      }
    }
    // Re-applies the unchanged mask, so blur masks are redrawn in emptied viewports without
    // advancing any hint counter.
    overlay.updateOverlayState(overlay.overlayFlags);
  }

  static void runDialogTask(OverlayUI overlay, GLDialog dialog) {
    // runOnUiThread runs the task at once on the UI thread and posts it from other threads.
    overlay.activity.runOnUiThread(new DismissGLDialogTask(overlay, dialog));
  }

  static void showGLMessage(OverlayUI overlay, String text, long duration) {
    LogManager.logger.debug(
        "CallScreenActivity.OverlayUI:showGLMessage text=" + text
            + ", duration=" + duration);
    // Full-width banner at the bottom. Tag 101 lets updateOverlayState find it and bring it back
    // in front of the viewports.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    GLTextView messageView = new GLTextView(overlay.context, 0, text,
        14.0f, Color.WHITE, false);
    messageView.setBackgroundImage(new GLImageBackground(overlay.context,
        R.drawable.bottom_popoup));
    messageView.setTag(101);
    overlay.overlayLayer.addView(messageView, params);
    overlay.overlayLayer.invalidateTree();
    // A duration of 0 or less schedules nothing, so the banner stays until something else removes
    // it, such as refresh.
    if (duration > 0L) {
      Application.getInstance().getMainHandler()
          .postDelayed(new ItemUpdateRunnable(overlay, messageView), duration);
    }
  }

  /**
   * Shows the given dialog unless another one is already displayed.
   */
  static boolean showGLDialog(OverlayUI overlay, DialogView dialogView) {
    LogManager.logger.debug(
        "CallScreenActivity.OverlayUI:showGLDialog '"
            + dialogView.getTitle() + "', '" + dialogView.getText()
            + "'");
    Resources resources =
        Application.getInstance().getAppContext().getResources();
    boolean shown;
    // Only one dialog at a time: if the current dialog is attached, the request is logged and
    // dropped, and false is returned.
    if (overlay.dialog.getParent() != null) {
      LogManager.logger.warn(
          "CallScreenActivity.OverlayUI:showGLDialog Another dialog is already displayed: '"
              + overlay.dialog.getTitle() + "', '"
              + overlay.dialog.getText() + "'");
      shown = false;
    } else {
      overlay.dialog = new GLDialog(overlay.context,
          dialogView.getTitle(), dialogView.getText());
      GLDialog dialog = overlay.dialog;
      // Positive, negative and neutral buttons map to the left, right and center slots, and a
      // missing button is skipped. Each handler gets the overlay, the button, the source view and
      // the dialog.
      DialogButton leftAction = dialogView.getPositiveButton();
      if (leftAction != null) {
        dialog.setButton(ButtonPosition.LEFT_BUTTON,
            resources.getString(leftAction.getLabel()),
            new FirstTouchHandler(overlay, leftAction, dialogView, dialog));
      }
      DialogButton rightAction = dialogView.getNegativeButton();
      if (rightAction != null) {
        dialog.setButton(ButtonPosition.RIGHT_BUTTON,
            resources.getString(rightAction.getLabel()),
            new SecondTouchHandler(overlay, rightAction, dialogView,
                dialog));
      }
      DialogButton centerAction = dialogView.getNeutralButton();
      if (centerAction != null) {
        dialog.setButton(ButtonPosition.CENTER_BUTTON,
            resources.getString(centerAction.getLabel()),
            new ThirdTouchHandler(overlay, centerAction, dialogView,
                dialog));
      }
      // Viewport touch listeners are cleared so touches behind the dialog do not reach the
      // viewports; this method does not set them again.
      if (overlay.viewports != null) {
        Iterator iter = overlay.viewports.iterator();
        while (iter.hasNext()) {
          GLView viewPort = (GLViewport) iter.next();
          if (viewPort != null) {
            viewPort.setTouchListener((TouchListener) null);
          }
        }
      }
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.FILL_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      // Full width less the setup margin on the left and right, centered vertically.
      params.setMargins(overlay.margin, 0, overlay.margin, 0);
      overlay.overlayLayer.addView(dialog, params);
      overlay.overlayLayer.invalidateTree();
      shown = true;
    }
    return shown;
  }

  /**
   * Forgets the popup reference without detaching its view; the return value is null in every
   * case.
   */
  static GLPopupMenu clearPopupMenu(OverlayUI overlay) {
    overlay.popupMenu = null;
    return null;
  }

  private void updateOverlayState(byte state) {
    // Display counters live in the activity's private preferences, so they persist across calls
    // and across calls to this screen.
    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    int blurMessageDisplayCount =
        prefs.getInt("blur_message_display_count", 0);

    boolean shouldBlurMessageShow = false;
    // Hints are allowed only after more than 25000 ms have passed since activity.startTime, which
    // the block after the loop resets.
    if (System.currentTimeMillis() - activity.startTime > 25000) {
      shouldBlurMessageShow = true;
    }
    // Counters advance only on a real change, so re-applying the same mask, as onViewportReleased
    // does, does not count as another showing.
    boolean flagsChanged = state != overlayFlags;
    overlayFlags = state;
    if (viewports != null) {
      ScreenCorner[] corners = ScreenCorner.values();
      for (ScreenCorner c : corners) {
        GLViewport viewPort =
            (GLViewport) viewports.get(c.ordinal());
        // % binds tighter than <<, so ordinal k tests bit (k+1)%4: ordinal 0 tests 0x02 and
        // ordinal 3 tests 0x01. A mask of 0x05 blurs ordinals 3 and 1.
        boolean isBlurred = (state & 1 << (c.ordinal() + 1) % 4) != 0;
        LogManager.logger.debug(
            "CallScreenActivity:updateOverlayState ViewportId="
                + c.name() + ", isBlurred=" + isBlurred);
        // Removes the first child tagged 102, the mask from the last pass, before the new state is
        // drawn. The break stops the loop once the removal has shifted the indices.
        final int childCount = viewPort.getChildCount();
        for (int i = 0; i != childCount; ++i) {
          GLView child = viewPort.getChild(i);
          if (child.getTag() == 102) {
            glRootView.removeView(child);
            break;
          }
        }
        // A viewport that holds anything else, such as a name label or popup, gets no mask.
        if (isBlurred && viewPort.getChildCount() == 0) {
          // The bottom-left viewport gets a full-size mask image whenever it is blurred and empty;
          // its text is a single blank unless a hint is due.
          if (c.equals(ScreenCorner.BOTTOM_LEFT)) {
            int blurViewportDisplayCount =
                prefs.getInt("blur_viewport_display_count", 0);

            String messageToDisplay = " ";
            // A viewport hint needs the long message to have been counted three times already, and
            // this hint shown fewer than three times.
            if (shouldBlurMessageShow && blurMessageDisplayCount >= 3
                && blurViewportDisplayCount < 3) {
              messageToDisplay = blurViewportText;
              if (flagsChanged) {
                LogManager.logger
                    .debug(
                        "CallScreenActivity.OverlayUI:updateOverlayState numDisplayedBlurViewport="
                            + blurViewportDisplayCount
                            + ", numDisplayedBlurMessage="
                            + blurMessageDisplayCount);
                prefsEditor.putInt("blur_viewport_display_count",
                    ++blurViewportDisplayCount);
                prefsEditor.commit();
              }
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
            GLTextView messageView = new GLTextView(
                context,
                com.teltelin.playgrounds.R.drawable.video_mask_bright,
                messageToDisplay, 18.0f, Color.WHITE, false);
            messageView.recycle();
            messageView.setTag(102);
            viewPort.addView(messageView, params);
          } else {
            // Other corners get only a centered hint, and only when a hint is due and a
            // participant holds that position; otherwise nothing is added.
            int blurParticipantDisplayCount =
                prefs.getInt("blur_participant_display_count", 0);
            if (shouldBlurMessageShow && blurMessageDisplayCount >= 3
                && blurParticipantDisplayCount < 3) {
              if (flagsChanged) {
                LogManager.logger
                    .debug(
                        "CallScreenActivity.OverlayUI:updateOverlayState numDisplayedBlurParticipant="
                            + blurParticipantDisplayCount
                            + ", numDisplayedBlurMessage="
                            + blurMessageDisplayCount);
                prefsEditor.putInt("blur_participant_display_count",
                    ++blurParticipantDisplayCount);
                prefsEditor.commit();
              }
              ParticipantPosition position =
                  ParticipantPosition.values()[c.ordinal()];
              final VideoRoomParticipant participant =
                  activity.conferenceCall.findParticipant(position);
              LogManager.logger
                  .debug(
                      "CallScreenActivity.updateOverlayState participant="
                          + ((participant == null) ? null
                              : participant.toString()));
              if (participant != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                GLTextView messageView = new GLTextView(
                    context, 0,
                    blurParticipantText, 18.0f, Color.WHITE,
                    false);
                messageView.recycle();
                messageView.setTag(102);
                viewPort.addView(messageView, params);
              }
            }
          }
        }
        viewPort.invalidateTree();
      }
    }
    // With any bit set and the 25 s gap passed, the timer restarts. While the count is below 3 the
    // long message is queued on the active call. Counts 0, 1 and 2 queue it and end at 3, but the
    // loop above already ran with 2, so viewport hints can start only on a later call.
    if (state != 0 && shouldBlurMessageShow) {
      LogManager.logger.debug(
          "CallScreenActivity.OverlayUI:updateOverlayState mBlurLastMessageTime="
              + activity.startTime);
      activity.startTime = System.currentTimeMillis();
      if (blurMessageDisplayCount < 3) {
        prefsEditor.putInt("blur_message_display_count", ++blurMessageDisplayCount);
        prefsEditor.commit();
        activity.activeCall.getMessageQueue().offer(
            activity.getResources().getString(R.string.blur_long_message));
      }
    }

    // Keeps the last child tagged 101 and moves it to the front, so masks added above do not cover
    // the banner.
    GLView dialog = null;
    final int childCount = overlayLayer.getChildCount();
    for (int i = 0; i != childCount; ++i) {
      final GLView child = overlayLayer.getChild(i);
      if (child.getTag() == 101) {
        dialog = child;
      }
    }
    if (dialog != null) {
      overlayLayer.moveToFront(dialog);
      overlayLayer.invalidateTree();
    }
  }

  /**
   * Must run before the other methods, which use the layer, scene, root view and placeholder
   * dialog built here. Registering viewportListener with the preview controller is what gets the
   * viewports list built through ViewportHandler.
   */
  public final void setup(Context context) {
    this.context = context;
    margin = GLRootView.toPixels(context, 10);
    activity.previewController.setPreviewListener(viewportListener);
    activity.videoFrameController.setFrameListener(videoFlagsListener);
    overlayLayer = new GLViewport(this.context,
        FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.FILL_PARENT);
    glScene = new GLScene();
    glScene.setRoot(overlayLayer);
    glScene.setFlags(activity.landscapeVideo ? 0 : 3);
    glRootView = new GLRootView(activity);
    glRootView.setScene(glScene);
    // The placeholder is not attached here, so isDialogShowing is false and the first showGLDialog
    // call goes through.
    dialog = new GLDialog(context, "teltelin", "text");
    blurViewportText =
        activity.getResources().getString(R.string.blur_your_face_not_detected);
    blurParticipantText =
        activity.getResources().getString(R.string.blur_no_face_detected);
  }

  public final void pause() {
    // The null check allows pause before setup has created the root view.
    if (glRootView != null) {
      glRootView.onPause();
    }
  }

  public final void resume() {
    // The null check allows resume before setup has created the root view.
    if (glRootView != null) {
      glRootView.onResume();
    }
  }

  /**
   * Empties each corner viewport, then the overlay layer, which holds the viewports, banners and
   * dialogs, and asks for a new frame; the viewports list keeps its entries.
   */
  public final void refresh() {
    if (viewports != null) {
      Iterator iter = viewports.iterator();
      while (iter.hasNext()) {
        GLViewport viewPort = (GLViewport) iter.next();
        if (viewPort != null) {
          viewPort.clearChildren();
          viewPort.invalidateTree();
        }
      }
    }
    overlayLayer.clearChildren();
    overlayLayer.invalidateTree();
    glRootView.requestRender();
  }

  public final boolean isDialogShowing() {
    return dialog != null && dialog.getParent() != null;
  }
  
  /**
   * The content comes from the active call's hangup reason, which must be non-null because equals
   * is called on it. Id 201 yields a KickedDialog, 202 a DisconnectDialog, and any other id null.
   */
  public final DialogView createDialog(int dialogId) {
    LogManager.logger
        .debug(
            "CallScreenActivity.OverlayUI:createGLDialog dialogId="
                + dialogId);
    DialogView result = null;
    switch (dialogId) {
      case 201:
        String title = null;
        String text = null;
        CallHangupReason disconnectReason =
            activity.activeCall.getHangupReason();
        // For a kicked or banned reason, the title and text come from resources and the friends
        // line is appended after a newline. Any other reason shows only the friends line, with a
        // null title.
        if (disconnectReason.equals(CallHangupReason.GCUserKicked)) {
          title =
              activity.getResources().getString(
                  R.string.overlay_dialog_closed_room_title);
          String closeRoomText =
              activity.getResources().getString(
                  R.string.overlay_dialog_closed_room_text);
          String friendsText =
              activity.getResources()
                  .getString(
                      R.string.overlay_dialog_friends_text);
          StringBuilder sb = new StringBuilder();
          sb.append(closeRoomText);
          sb.append('\n');
          sb.append(friendsText);
          text = sb.toString();
        } else if (disconnectReason.equals(CallHangupReason.GCUserBanned)) {
          title =
              activity.getResources().getString(
                  R.string.overlay_dialog_ban_title);
          String closeRoomText =
              activity.getResources().getString(
                  R.string.overlay_dialog_ban_text);
          String friendsText =
              activity.getResources()
                  .getString(
                      R.string.overlay_dialog_friends_text);
          StringBuilder sb = new StringBuilder();
          sb.append(closeRoomText);
          sb.append('\n');
          sb.append(friendsText);
          text = sb.toString();
        } else {
          text =
              activity.getResources().getString(
                  R.string.overlay_dialog_friends_text);
        }
        result = new KickedDialog(this, title, text);
        break;
      case 202:
        title = null;
        text = null;
        disconnectReason = activity.activeCall.getHangupReason();
        LogManager.logger.debug(
            "CallScreenActivity.OverlayUI.createGLDialog "
                + "GL_DIALOG_ID_DISCONNECT_REASON disconnectReason="
                + disconnectReason);
        // Same reasons as case 201 but without the friends line. Any other reason gets a fixed
        // title, with the reason's toString as its text.
        if (disconnectReason.equals(CallHangupReason.GCUserKicked)) {
          title =
              activity.getResources().getString(
                  R.string.overlay_dialog_closed_room_title);
          text =
              activity.getResources().getString(
                  R.string.overlay_dialog_closed_room_text);
        } else if (disconnectReason.equals(CallHangupReason.GCUserBanned)) {
          title =
              activity.getResources().getString(
                  R.string.overlay_dialog_ban_title);
          text =
              activity.getResources().getString(
                  R.string.overlay_dialog_ban_text);
        } else {
          title = "Oops, this shouldn't have happened";
          text = disconnectReason.toString();
        }
        result = new DisconnectDialog(this, title, text);
        break;
      default:
        break;
    }
    return result;
  }
}
