/*
 * Inflates the foot layout, or wraps a view already inflated from it, into an object exposing its
 * LinearLayout root and three Buttons with ids about_btn, communication_btn and setting_btn. Both
 * inflate overloads finish in bind, which resolves the buttons in that order and passes them to
 * the private constructor. The first button not found stops the lookups and is reported by name.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

public final class FootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button aboutBtn;

  @NonNull
  public final Button communicationBtn;

  @NonNull
  public final Button settingBtn;

  private FootBinding(@NonNull LinearLayout rootView, @NonNull Button aboutBtn,
      @NonNull Button communicationBtn, @NonNull Button settingBtn) {
    this.rootView = rootView;
    this.aboutBtn = aboutBtn;
    this.communicationBtn = communicationBtn;
    this.settingBtn = settingBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FootBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the returned root has no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the result is the layout's own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FootBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.about_btn;
      Button aboutBtn = (Button) rootView.findViewById(id);
      if (aboutBtn == null) {
        break missingId;
      }

      id = R.id.communication_btn;
      Button communicationBtn = (Button) rootView.findViewById(id);
      if (communicationBtn == null) {
        break missingId;
      }

      id = R.id.setting_btn;
      // Reached only after about_btn and communication_btn were both found; each cast throws
      // ClassCastException if the view is not a Button.
      Button settingBtn = (Button) rootView.findViewById(id);
      if (settingBtn == null) {
        break missingId;
      }

      return new FootBinding((LinearLayout) rootView, aboutBtn, communicationBtn, settingBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
