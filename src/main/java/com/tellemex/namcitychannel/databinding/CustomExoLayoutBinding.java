/*
 * Collects sixteen views of the custom_exo_layout player control layout into final fields of one
 * holder. inflate builds the tree and passes its root to bind, which looks up each view in a fixed
 * order; every lookup must succeed, and the binding is constructed only after all of them are
 * found. When one is absent, bind stops at that view and throws a NullPointerException whose
 * message carries the resource name of its id. The root itself must be a RelativeLayout.
 */
package com.tellemex.namcitychannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellemex.namcitychannel.R;

public final class CustomExoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final TextView divider;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  /**
   * The view found under this field's id must be a Media3 DefaultTimeBar, otherwise the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton imgServer;

  @NonNull
  public final ImageButton imgSubtitle;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView liveTv;

  @NonNull
  public final TextView movieDescription;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final ImageView posterImageView;

  @NonNull
  public final RelativeLayout seekbarLayout;

  /**
   * Private, so bindings come only from bind, which passes an argument here only after finding
   * every view non-null.
   */
  private CustomExoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout controlLayout, @NonNull TextView divider, @NonNull TextView exoDuration,
      @NonNull ImageButton exoFfwd, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton imgServer, @NonNull ImageButton imgSubtitle,
      @NonNull RelativeLayout infoLayout, @NonNull TextView liveTv,
      @NonNull TextView movieDescription, @NonNull TextView movieTitle,
      @NonNull ImageView posterImageView, @NonNull RelativeLayout seekbarLayout) {
    this.rootView = rootView;
    this.controlLayout = controlLayout;
    this.divider = divider;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.imgServer = imgServer;
    this.imgSubtitle = imgSubtitle;
    this.infoLayout = infoLayout;
    this.liveTv = liveTv;
    this.movieDescription = movieDescription;
    this.movieTitle = movieTitle;
    this.posterImageView = posterImageView;
    this.seekbarLayout = seekbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomExoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the root gets no layout params from a
    // container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomExoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root its layout params and attaching happens separately,
    // so attachToParent true requires a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.custom_exo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomExoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; id is
    // assigned before each search so that, on a break, it names the view that failed.
    missingId: {
      id = R.id.control_layout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Media3 player control view ids
      id = 2131427587;
      // These ids are literal numbers rather than R.id constants, but they go through the same
      // lookup and, when the view is missing, the same error path, which reports whatever name the
      // resources give that number.
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageButton exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = 2131427603;
      ImageButton exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = 2131427604;
      ImageButton exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = 2131427607;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = 2131427609;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.img_server;
      ImageButton imgServer = ViewBindings.findChildViewById(rootView, id);
      if (imgServer == null) {
        break missingId;
      }

      id = R.id.img_subtitle;
      ImageButton imgSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (imgSubtitle == null) {
        break missingId;
      }

      id = R.id.info_layout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.live_tv;
      TextView liveTv = ViewBindings.findChildViewById(rootView, id);
      if (liveTv == null) {
        break missingId;
      }

      id = R.id.movie_description;
      TextView movieDescription = ViewBindings.findChildViewById(rootView, id);
      if (movieDescription == null) {
        break missingId;
      }

      id = R.id.movie_title;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.poster_image_view;
      ImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }

      id = R.id.seekbar_layout;
      RelativeLayout seekbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null; the root cast requires the layout
      // root to be a RelativeLayout.
      return new CustomExoLayoutBinding((RelativeLayout) rootView, controlLayout, divider,
          exoDuration, exoFfwd, exoPause, exoPlay, exoPosition, exoProgress, imgServer, imgSubtitle,
          infoLayout, liveTv, movieDescription, movieTitle, posterImageView, seekbarLayout);
    }
    // Example: if control_layout is found but divider is not, id still holds R.id.divider, every
    // later lookup is skipped, and the message ends with the resource name of divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
