/*
 * Gives typed access to the MQTT connection form in R.layout.fragment_mqtt_config. The inflate
 * overloads build the tree and pass its root to bind. bind resolves each required view by id,
 * nests a HeaderBinding for the included header, and builds one instance whose public fields are
 * never null. Code that reads the form reads the text from the *Ev fields. The matching
 * *InputLayout fields are the wrappers around those fields, through which a hint or an error can
 * be shown.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds R.layout.fragment_mqtt_config: the included header, five text fields (broker, port, client
 * ID, user name, password) each inside its TextInputLayout, and the connect button, under a
 * LinearLayout root. All are required.
 */
public final class FragmentMqttConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText brokerEv;

  @NonNull
  public final TextInputLayout brokerInputLayout;

  @NonNull
  public final TextInputEditText clientIdEv;

  @NonNull
  public final TextInputLayout clientIdInputLayout;

  @NonNull
  public final Button connectBtn;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextInputEditText passwordEv;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText portEv;

  @NonNull
  public final TextInputLayout portInputLayout;

  @NonNull
  public final TextInputEditText userNameEv;

  @NonNull
  public final TextInputLayout userNameInputLayout;

  /**
   * Only bind calls this, after every reference has been checked to be non-null.
   */
  private FragmentMqttConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText brokerEv, @NonNull TextInputLayout brokerInputLayout,
      @NonNull TextInputEditText clientIdEv, @NonNull TextInputLayout clientIdInputLayout,
      @NonNull Button connectBtn, @NonNull HeaderBinding header,
      @NonNull TextInputEditText passwordEv, @NonNull TextInputLayout passwordInputLayout,
      @NonNull TextInputEditText portEv, @NonNull TextInputLayout portInputLayout,
      @NonNull TextInputEditText userNameEv, @NonNull TextInputLayout userNameInputLayout) {
    this.rootView = rootView;
    this.brokerEv = brokerEv;
    this.brokerInputLayout = brokerInputLayout;
    this.clientIdEv = clientIdEv;
    this.clientIdInputLayout = clientIdInputLayout;
    this.connectBtn = connectBtn;
    this.header = header;
    this.passwordEv = passwordEv;
    this.passwordInputLayout = passwordInputLayout;
    this.portEv = portEv;
    this.portInputLayout = portInputLayout;
    this.userNameEv = userNameEv;
    this.userNameInputLayout = userNameInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMqttConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no layout params from a container are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMqttConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the view; the parent only lends layout params. When
    // attachToParent is true, addView below attaches the root, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_mqtt_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMqttConfigBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported.
    int id;
    missingId: {
      id = R.id.broker_ev;
      TextInputEditText brokerEv = (TextInputEditText) rootView.findViewById(id);
      if (brokerEv == null) {
        break missingId;
      }

      id = R.id.broker_input_layout;
      TextInputLayout brokerInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (brokerInputLayout == null) {
        break missingId;
      }

      id = R.id.client_id_ev;
      TextInputEditText clientIdEv = (TextInputEditText) rootView.findViewById(id);
      if (clientIdEv == null) {
        break missingId;
      }

      id = R.id.client_id_input_layout;
      TextInputLayout clientIdInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (clientIdInputLayout == null) {
        break missingId;
      }

      id = R.id.connect_btn;
      Button connectBtn = (Button) rootView.findViewById(id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // A missing child of the header makes HeaderBinding.bind throw, naming the header's view
      // instead of one from this layout.
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.password_ev;
      TextInputEditText passwordEv = (TextInputEditText) rootView.findViewById(id);
      if (passwordEv == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.port_ev;
      TextInputEditText portEv = (TextInputEditText) rootView.findViewById(id);
      if (portEv == null) {
        break missingId;
      }

      id = R.id.port_input_layout;
      TextInputLayout portInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (portInputLayout == null) {
        break missingId;
      }

      id = R.id.user_name_ev;
      TextInputEditText userNameEv = (TextInputEditText) rootView.findViewById(id);
      if (userNameEv == null) {
        break missingId;
      }

      id = R.id.user_name_input_layout;
      TextInputLayout userNameInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (userNameInputLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentMqttConfigBinding((LinearLayout) rootView, brokerEv, brokerInputLayout,
          clientIdEv, clientIdInputLayout, connectBtn, headerBinding, passwordEv,
          passwordInputLayout, portEv, portInputLayout, userNameEv, userNameInputLayout);
    }
    // Reached only through a break, so id always holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
