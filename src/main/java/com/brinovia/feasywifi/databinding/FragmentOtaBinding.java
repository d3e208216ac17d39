/*
 * Gives typed access to the OTA screen in R.layout.fragment_ota. inflate builds the tree and hands
 * the root to bind. bind finds each required view by id, wraps the included header in a
 * HeaderBinding, and returns an instance that holds them all. It throws at the first view it
 * cannot find, so later code can use every field without a null check.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.fragment_ota: IP and version queries, the upgrade URL and the reset button under
 * the included header.
 */
public final class FragmentOtaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final EditText ip;

  @NonNull
  public final EditText ota;

  @NonNull
  public final Button queryIp;

  @NonNull
  public final Button queryVer;

  @NonNull
  public final Button reset;

  @NonNull
  public final Button upgrade;

  @NonNull
  public final EditText ver;

  private FragmentOtaBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBinding header,
      @NonNull EditText ip,
      @NonNull EditText ota,
      @NonNull Button queryIp,
      @NonNull Button queryVer,
      @NonNull Button reset,
      @NonNull Button upgrade,
      @NonNull EditText ver) {
    this.rootView = rootView;
    this.header = header;
    this.ip = ip;
    this.ota = ota;
    this.queryIp = queryIp;
    this.queryVer = queryVer;
    this.reset = reset;
    this.upgrade = upgrade;
    this.ver = ver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_* attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; addView attaches instead when asked, and a true
    // attachToParent with a null parent cannot succeed.
    View root = inflater.inflate(R.layout.fragment_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtaBinding bind(@NonNull View rootView) {
    // The id of the first required view not found is named in the exception.
    int id;
    missingId: {
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind checks the header's own children and throws with their id if one is
      // missing, before this method looks at ip.
      HeaderBinding binding_header = HeaderBinding.bind(header);
      id = R.id.ip;
      // The cast expects an EditText; a view of another type with this id throws
      // ClassCastException rather than taking the missing-view path.
      EditText ip = ((EditText) rootView.findViewById(id));
      if (ip == null) {
        break missingId;
      }
      id = R.id.ota;
      EditText ota = ((EditText) rootView.findViewById(id));
      if (ota == null) {
        break missingId;
      }
      id = R.id.query_ip;
      Button queryIp = ((Button) rootView.findViewById(id));
      if (queryIp == null) {
        break missingId;
      }
      id = R.id.query_ver;
      Button queryVer = ((Button) rootView.findViewById(id));
      if (queryVer == null) {
        break missingId;
      }
      id = R.id.reset;
      Button reset = ((Button) rootView.findViewById(id));
      if (reset == null) {
        break missingId;
      }
      id = R.id.upgrade;
      Button upgrade = ((Button) rootView.findViewById(id));
      if (upgrade == null) {
        break missingId;
      }
      id = R.id.ver;
      EditText ver = ((EditText) rootView.findViewById(id));
      if (ver == null) {
        break missingId;
      }

      // Every local here has passed its null check, which keeps the @NonNull fields true.
      return new FragmentOtaBinding((LinearLayout) rootView, binding_header, ip, ota, queryIp, queryVer, reset, upgrade, ver);
    }
    // Only a break reaches this line, so id names the view that was not found, in
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
