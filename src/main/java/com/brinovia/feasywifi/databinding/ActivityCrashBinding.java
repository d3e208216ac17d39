/*
 * Inflates the activity_crash layout, or wraps a view already inflated from it, into an object
 * exposing its LinearLayout root and two buttons. Both inflate overloads end in bind, which finds
 * each button by id before the private constructor runs. So an instance exists only when every
 * field is non-null.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

public final class ActivityCrashBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCrashLog;

  @NonNull
  public final AppCompatButton btnCrashRestart;

  private ActivityCrashBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCrashLog, @NonNull AppCompatButton btnCrashRestart) {
    this.rootView = rootView;
    this.btnCrashLog = btnCrashLog;
    this.btnCrashRestart = btnCrashRestart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the call returns the layout's own root rather than parent, which bind
    // needs; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btn_crash_log;
      AppCompatButton btnCrashLog = (AppCompatButton) rootView.findViewById(id);
      if (btnCrashLog == null) {
        break missingId;
      }

      id = R.id.btn_crash_restart;
      AppCompatButton btnCrashRestart = (AppCompatButton) rootView.findViewById(id);
      if (btnCrashRestart == null) {
        break missingId;
      }

      return new ActivityCrashBinding((LinearLayout) rootView, btnCrashLog, btnCrashRestart);
    }
    // For example, when btn_crash_log is found but btn_crash_restart is not, id still holds
    // btn_crash_restart and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
