/*
 * Gives typed access to five views of the activity_radio_player layout: the error text, play/pause
 * button, channel image, loading spinner and station name. inflate builds the view tree and passes
 * its root to bind, which looks up each view by id and either returns a binding holding all of
 * them or throws, naming the first id it could not find. The fields are final and set once in the
 * private constructor, so a binding always refers to the tree it was built from.
 */
package com.tellemex.namcitychannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellemex.namcitychannel.R;

public final class ActivityRadioPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageButton imgBtnPlayPause;

  @NonNull
  public final ImageView imgChannel;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView stationName;

  private ActivityRadioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorText, @NonNull ImageButton imgBtnPlayPause,
      @NonNull ImageView imgChannel, @NonNull ProgressBar loadingProgress,
      @NonNull TextView stationName) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.imgBtnPlayPause = imgBtnPlayPause;
    this.imgChannel = imgChannel;
    this.loadingProgress = loadingProgress;
    this.stationName = stationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done in the next step, so attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_radio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this labeled block leaves id on
    // the first missing view; for example, if img_channel is absent, the message names that
    // resource and the loadingProgress and stationName lookups never run.
    missingId: {
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.img_btn_play_pause;
      ImageButton imgBtnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnPlayPause == null) {
        break missingId;
      }

      id = R.id.img_channel;
      ImageView imgChannel = ViewBindings.findChildViewById(rootView, id);
      if (imgChannel == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.stationName;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityRadioPlayerBinding((ConstraintLayout) rootView, errorText,
          imgBtnPlayPause, imgChannel, loadingProgress, stationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
