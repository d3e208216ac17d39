/*
 * Gives typed access to one row of R.layout.item_device. inflate builds the row and passes its
 * root to bind. bind resolves the RSSI bar, the address, the name and the RSSI text by id and
 * returns them as non-null fields. A row layout that lacks any of them throws when it is bound,
 * not when it is later filled in.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.item_device: one scanned device with its name, address and RSSI bar.
 */
public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbRssi;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRssi;

  private ItemDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbRssi,
      @NonNull TextView tvAddr,
      @NonNull TextView tvName,
      @NonNull TextView tvRssi) {
    this.rootView = rootView;
    this.pbRssi = pbRssi;
    this.tvAddr = tvAddr;
    this.tvName = tvName;
    this.tvRssi = tvRssi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row's layout_* attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches. Passing a parent with false gives the row that parent's layout
    // params without adding it; true adds it through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.pb_rssi;
      ProgressBar pbRssi = rootView.findViewById(id);
      if (pbRssi == null) {
        break missingId;
      }

      id = R.id.tv_addr;
      TextView tvAddr = rootView.findViewById(id);
      if (tvAddr == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_rssi;
      TextView tvRssi = rootView.findViewById(id);
      if (tvRssi == null) {
        break missingId;
      }

      // Every field has passed its null check before the instance is built.
      return new ItemDeviceBinding((LinearLayout) rootView, pbRssi, tvAddr, tvName, tvRssi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
