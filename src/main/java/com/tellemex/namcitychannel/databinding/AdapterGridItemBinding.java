/*
 * Binds the adapter_grid_item layout, whose root is a leanback ImageCardView and which exposes no
 * child views, so bind only checks the root for null and casts it.
 */
package com.tellemex.namcitychannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ImageCardView;
import androidx.viewbinding.ViewBinding;

import com.tellemex.namcitychannel.R;

public final class AdapterGridItemBinding implements ViewBinding {
  @NonNull
  private final ImageCardView rootView;

  private AdapterGridItemBinding(@NonNull ImageCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGridItemBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException with the message rootView,
    // even though the parameter is annotated @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an ImageCardView fails here with ClassCastException.
    return new AdapterGridItemBinding((ImageCardView) rootView);
  }
}
