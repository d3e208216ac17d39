/*
 * Inflates the dialog_load layout, or wraps a view already inflated from it, into an object
 * exposing its RelativeLayout root, a TextView with id message_tv and a ProgressBar. Both inflate
 * overloads funnel into bind, which checks message_tv first and progressBar second. A missing view
 * ends in a NullPointerException naming it, never in a partly filled instance.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

public final class DialogLoadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final ProgressBar progressBar;

  private DialogLoadBinding(@NonNull RelativeLayout rootView, @NonNull TextView messageTv,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.messageTv = messageTv;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's root itself, so bind receives the
    // RelativeLayout it casts.
    View root = inflater.inflate(R.layout.dialog_load, parent, false);
    // parent is dereferenced only in this branch, so it may be null when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.message_tv;
      TextView messageTv = (TextView) rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new DialogLoadBinding((RelativeLayout) rootView, messageTv, progressBar);
    }
    // If both views are missing, only message_tv is reported, because the block exits at the first
    // failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
