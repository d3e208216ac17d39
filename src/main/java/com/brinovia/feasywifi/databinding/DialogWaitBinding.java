/*
 * Inflates the dialog_wait layout, or wraps a view already inflated from it, into an object
 * exposing its CardView root and the SmartTextView with id tv_wait_message. bind performs the
 * single lookup and either builds the instance or throws.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;
import com.brinovia.feasywifi.ui.view.SmartTextView;

public final class DialogWaitBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Looked up by id tv_wait_message; bind fails with ClassCastException if that view is not a
   * SmartTextView.
   */
  @NonNull
  public final SmartTextView tvWaitMessage;

  private DialogWaitBinding(@NonNull CardView rootView, @NonNull SmartTextView tvWaitMessage) {
    this.rootView = rootView;
    this.tvWaitMessage = tvWaitMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the CardView root itself; attaching, when asked,
    // happens afterwards through parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaitBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.tv_wait_message;
      SmartTextView tvWaitMessage = (SmartTextView) rootView.findViewById(id);
      if (tvWaitMessage == null) {
        break missingId;
      }

      return new DialogWaitBinding((CardView) rootView, tvWaitMessage);
    }
    // The only id this can name is tv_wait_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
