/*
 * Binds the launch screen layout: an ImageView and a TextView under a ConstraintLayout root.
 * inflate creates the view tree, and bind looks up lanch_img and then to_main. It returns a
 * binding only when both exist and otherwise throws a NullPointerException with the missing id's
 * resource name.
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
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

/**
 * Holds the launch screen's root and its two required views; instances come only from bind.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView lanchImg;

  @NonNull
  public final TextView toMain;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView lanchImg,
      @NonNull TextView toMain) {
    this.rootView = rootView;
    this.lanchImg = lanchImg;
    this.toMain = toMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; addView attaches the root afterwards, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.lanch_img;
      ImageView lanchImg = (ImageView) rootView.findViewById(id);
      if (lanchImg == null) {
        break missingId;
      }
      id = R.id.to_main;
      TextView toMain = (TextView) rootView.findViewById(id);
      if (toMain == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout. With to_main missing, the break reports to_main after
      // lanch_img was found.
      return new FragmentHomeBinding((ConstraintLayout) rootView, lanchImg, toMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
