/*
 * Gives typed access to the shared header layout R.layout.header. It is used on its own through
 * inflate, and it is also used by every other binding in this package through bind on their
 * included header view. bind resolves the back group, back icon, back text, left and right texts
 * and title, and returns them as non-null fields. It throws naming the first id it cannot find.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group backGroup;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView backTv;

  @NonNull
  public final TextView leftTv;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView titleText;

  private HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Group backGroup,
      @NonNull ImageView backImg, @NonNull TextView backTv, @NonNull TextView leftTv,
      @NonNull TextView rightTv, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backGroup = backGroup;
    this.backImg = backImg;
    this.backTv = backTv;
    this.leftTv = leftTv;
    this.rightTv = rightTv;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; addView does so when attachToParent is true, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.back_group;
      Group backGroup = (Group) rootView.findViewById(id);
      if (backGroup == null) {
        break missingId;
      }
      id = R.id.back_img;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }
      id = R.id.back_tv;
      TextView backTv = (TextView) rootView.findViewById(id);
      if (backTv == null) {
        break missingId;
      }
      id = R.id.left_tv;
      TextView leftTv = (TextView) rootView.findViewById(id);
      if (leftTv == null) {
        break missingId;
      }
      id = R.id.right_tv;
      TextView rightTv = (TextView) rootView.findViewById(id);
      if (rightTv == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }
      // Only reached when all six views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new HeaderBinding((ConstraintLayout) rootView, backGroup, backImg, backTv, leftTv,
          rightTv, titleText);
    }
    // id still holds the missing view's id, turned into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
