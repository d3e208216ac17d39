/*
 * Inflates the dialog_first layout, or wraps a view already inflated from it, into an object
 * exposing its ConstraintLayout root and six child views: four TextViews, a LinearLayout and a
 * CheckBox. Both inflate overloads route through bind, which looks the six children up by id in a
 * fixed order. Only when all six are found does the private constructor run, so no field is ever
 * null.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

public final class DialogFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agreeTextView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final LinearLayout contentTextViewLl;

  @NonNull
  public final CheckBox isCheckedCB;

  @NonNull
  public final TextView refuseTextView;

  @NonNull
  public final TextView textView21;

  /**
   * Stores the root and the six children exactly as bind passes them, in the same order as the
   * lookups.
   */
  private DialogFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agreeTextView, @NonNull TextView contentTextView,
      @NonNull LinearLayout contentTextViewLl, @NonNull CheckBox isCheckedCB,
      @NonNull TextView refuseTextView, @NonNull TextView textView21) {
    this.rootView = rootView;
    this.agreeTextView = agreeTextView;
    this.contentTextView = contentTextView;
    this.contentTextViewLl = contentTextViewLl;
    this.isCheckedCB = isCheckedCB;
    this.refuseTextView = refuseTextView;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach must stay false here: with true, inflate would return parent, and bind would search
    // parent and cast it instead of the layout's root.
    View root = inflater.inflate(R.layout.dialog_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Each lookup overwrites id before calling findViewById, so on a break id names the view
      // that was not found.
      id = R.id.agreeTextView;
      TextView agreeTextView = (TextView) rootView.findViewById(id);
      if (agreeTextView == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = (TextView) rootView.findViewById(id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.contentTextViewLl;
      LinearLayout contentTextViewLl = (LinearLayout) rootView.findViewById(id);
      if (contentTextViewLl == null) {
        break missingId;
      }

      id = R.id.isCheckedCB;
      CheckBox isCheckedCB = (CheckBox) rootView.findViewById(id);
      if (isCheckedCB == null) {
        break missingId;
      }

      id = R.id.refuseTextView;
      TextView refuseTextView = (TextView) rootView.findViewById(id);
      if (refuseTextView == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = (TextView) rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      // The casts to ConstraintLayout and to each child type throw ClassCastException if the
      // layout holds a view of another type under that id.
      return new DialogFirstBinding((ConstraintLayout) rootView, agreeTextView, contentTextView,
          contentTextViewLl, isCheckedCB, refuseTextView, textView21);
    }
    // For example, if only textView21 is absent, the first five lookups succeed and the message
    // ends with textView21's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
