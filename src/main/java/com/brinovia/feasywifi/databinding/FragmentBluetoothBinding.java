/*
 * Holds typed references to every view of the Wi-Fi setup layout, found once by id so callers need
 * no lookups of their own. Both inflate overloads end in bind. bind checks the views in a fixed
 * order and builds the binding only when all eleven are present, with the header view wrapped in
 * its own HeaderBinding. A missing view aborts with a NullPointerException that names its
 * resource, and a root that is not a LinearLayout fails the cast in bind.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.fragment_bluetooth: the Wi-Fi setup form (SSID, password, DHCP switch, static
 * addresses and DNS) under the included header.
 */
public final class FragmentBluetoothBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; every other field is a view found inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button configNetwork;

  @NonNull
  public final LinearLayout dhcpGroup;

  @NonNull
  public final Switch dhcpSwitch;

  @NonNull
  public final EditText dnsEv;

  @NonNull
  public final LinearLayout dnsGroup;

  @NonNull
  public final EditText gwEv;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final EditText ipEv;

  @NonNull
  public final EditText maskEv;

  @NonNull
  public final EditText passwordEv;

  @NonNull
  public final EditText ssidEv;

  private FragmentBluetoothBinding(@NonNull LinearLayout rootView,
      @NonNull Button configNetwork,
      @NonNull LinearLayout dhcpGroup,
      @NonNull Switch dhcpSwitch,
      @NonNull EditText dnsEv,
      @NonNull LinearLayout dnsGroup,
      @NonNull EditText gwEv,
      @NonNull HeaderBinding header,
      @NonNull EditText ipEv,
      @NonNull EditText maskEv,
      @NonNull EditText passwordEv,
      @NonNull EditText ssidEv) {
    this.rootView = rootView;
    this.configNetwork = configNetwork;
    this.dhcpGroup = dhcpGroup;
    this.dhcpSwitch = dhcpSwitch;
    this.dnsEv = dnsEv;
    this.dnsGroup = dnsGroup;
    this.gwEv = gwEv;
    this.header = header;
    this.ipEv = ipEv;
    this.maskEv = maskEv;
    this.passwordEv = passwordEv;
    this.ssidEv = ssidEv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout parameters and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout parameters; attaching is done by hand below, so a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothBinding bind(@NonNull View rootView) {
    // The id of the first required view not found is named in the exception.
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id on the
    // view that was not found. For example, with dhcp_group absent the search breaks right after
    // config_network and the message names dhcp_group.
    missingId: {
      id = R.id.config_network;
      Button configNetwork = ((Button) rootView.findViewById(id));
      if (configNetwork == null) {
        break missingId;
      }
      id = R.id.dhcp_group;
      LinearLayout dhcpGroup = ((LinearLayout) rootView.findViewById(id));
      if (dhcpGroup == null) {
        break missingId;
      }
      id = R.id.dhcp_switch;
      Switch dhcpSwitch = ((Switch) rootView.findViewById(id));
      if (dhcpSwitch == null) {
        break missingId;
      }
      id = R.id.dns_ev;
      EditText dnsEv = ((EditText) rootView.findViewById(id));
      if (dnsEv == null) {
        break missingId;
      }
      id = R.id.dns_group;
      LinearLayout dnsGroup = ((LinearLayout) rootView.findViewById(id));
      if (dnsGroup == null) {
        break missingId;
      }
      id = R.id.gw_ev;
      EditText gwEv = ((EditText) rootView.findViewById(id));
      if (gwEv == null) {
        break missingId;
      }
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // The included header is wrapped in HeaderBinding as soon as it is found, before the
      // remaining lookups.
      HeaderBinding binding_header = HeaderBinding.bind(header);
      id = R.id.ip_ev;
      EditText ipEv = ((EditText) rootView.findViewById(id));
      if (ipEv == null) {
        break missingId;
      }
      id = R.id.mask_ev;
      EditText maskEv = ((EditText) rootView.findViewById(id));
      if (maskEv == null) {
        break missingId;
      }
      id = R.id.password_ev;
      EditText passwordEv = ((EditText) rootView.findViewById(id));
      if (passwordEv == null) {
        break missingId;
      }
      id = R.id.ssid_ev;
      EditText ssidEv = ((EditText) rootView.findViewById(id));
      if (ssidEv == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentBluetoothBinding((LinearLayout) rootView, configNetwork, dhcpGroup, dhcpSwitch, dnsEv, dnsGroup, gwEv, binding_header, ipEv, maskEv, passwordEv, ssidEv);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in
    // :id/dhcp_group for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
