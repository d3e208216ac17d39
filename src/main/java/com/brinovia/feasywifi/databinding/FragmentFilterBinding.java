/*
 * Provides typed references to the filter screen: a SeekBar and TextView for the RSSI setting, a
 * name EditText and Switch, and the included header. Both inflate overloads end in bind, which
 * finds the five ids in order and throws a NullPointerException naming the first absent one.
 * Callers get the fields only when every view exists.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.fragment_filter: the RSSI floor and the name filter.
 */
public final class FragmentFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar filterRssiSb;

  @NonNull
  public final TextView filterRssiTv;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final EditText nameEv;

  @NonNull
  public final Switch nameSwitch;

  private FragmentFilterBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar filterRssiSb,
      @NonNull TextView filterRssiTv,
      @NonNull HeaderBinding header,
      @NonNull EditText nameEv,
      @NonNull Switch nameSwitch) {
    this.rootView = rootView;
    this.filterRssiSb = filterRssiSb;
    this.filterRssiTv = filterRssiTv;
    this.header = header;
    this.nameEv = nameEv;
    this.nameSwitch = nameSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; addView below does that, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    // id is assigned before each search, so a break leaves it on the failed view. With name_ev
    // missing, the message names name_ev even though name_switch was never checked.
    missingId: {
      id = R.id.filter_rssi_sb;
      SeekBar filterRssiSb = rootView.findViewById(id);
      if (filterRssiSb == null) {
        break missingId;
      }

      id = R.id.filter_rssi_tv;
      TextView filterRssiTv = rootView.findViewById(id);
      if (filterRssiTv == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // The header view is passed to HeaderBinding as soon as it is found.
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.name_ev;
      EditText nameEv = rootView.findViewById(id);
      if (nameEv == null) {
        break missingId;
      }

      id = R.id.name_switch;
      Switch nameSwitch = rootView.findViewById(id);
      if (nameSwitch == null) {
        break missingId;
      }

      // Reached only with all five views found; the root has to be a LinearLayout for this cast.
      return new FragmentFilterBinding((LinearLayout) rootView, filterRssiSb, filterRssiTv, headerBinding, nameEv, nameSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
