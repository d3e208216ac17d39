/*
 * Gives typed access to the settings screen in R.layout.fragment_setting. The inflate overloads
 * build the tree and pass its root to bind. bind resolves the three cards and the included header
 * by id and returns them as non-null fields. It throws at the first view it cannot find.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.fragment_setting: the header and the cards to Wi-Fi setup, OTA and gateway.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView bluetoothCrv;

  @NonNull
  public final CardView gatewayCrv;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final CardView otaCrv;

  private FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CardView bluetoothCrv,
      @NonNull CardView gatewayCrv,
      @NonNull HeaderBinding header,
      @NonNull CardView otaCrv) {
    this.rootView = rootView;
    this.bluetoothCrv = bluetoothCrv;
    this.gatewayCrv = gatewayCrv;
    this.header = header;
    this.otaCrv = otaCrv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params from the XML are not applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps inflation from attaching; addView does it instead when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.bluetooth_crv;
      CardView bluetoothCrv = rootView.findViewById(id);
      if (bluetoothCrv == null) {
        break missingId;
      }

      id = R.id.gateway_crv;
      CardView gatewayCrv = rootView.findViewById(id);
      if (gatewayCrv == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind throws on its own when a view inside the header is missing, before
      // ota_crv is checked.
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.ota_crv;
      CardView otaCrv = rootView.findViewById(id);
      if (otaCrv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new FragmentSettingBinding((LinearLayout) rootView, bluetoothCrv, gatewayCrv, headerBinding, otaCrv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
