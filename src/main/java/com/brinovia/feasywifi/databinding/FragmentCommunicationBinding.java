/*
 * Wraps the communication layout. bind finds the included footer and header, binding each through
 * FootBinding and HeaderBinding, and then finds the MQTT button. Both inflate overloads end in
 * bind, so a layout missing any of the three views stops with a NullPointerException that names
 * the id.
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

/**
 * Binds R.layout.fragment_communication: the included header and footer and the MQTT button under
 * a LinearLayout root. All are required.
 */
public final class FragmentCommunicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FootBinding foot;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final Button mqttBtn;

  private FragmentCommunicationBinding(@NonNull LinearLayout rootView, @NonNull FootBinding foot,
      @NonNull HeaderBinding header, @NonNull Button mqttBtn) {
    this.rootView = rootView;
    this.foot = foot;
    this.header = header;
    this.mqttBtn = mqttBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and added to parent by hand when asked, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_communication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunicationBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported.
    int id;
    // The lookup order is foot, header, mqtt_btn, and id always holds the one being searched. With
    // no footer, the message names foot even if the others are also absent.
    missingId: {
      id = R.id.foot;
      View foot = rootView.findViewById(id);
      if (foot == null) {
        break missingId;
      }
      FootBinding footBinding = FootBinding.bind(foot);

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.mqtt_btn;
      Button mqttBtn = (Button) rootView.findViewById(id);
      if (mqttBtn == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout.
      return new FragmentCommunicationBinding((LinearLayout) rootView, footBinding, headerBinding,
          mqttBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
