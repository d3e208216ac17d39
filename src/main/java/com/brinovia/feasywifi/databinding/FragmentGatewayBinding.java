/*
 * Holds the gateway setup form's views: a Spinner, three LinearLayout groups named for mqtt, tcp
 * and http, nine EditTexts, a connect button and the included header. inflate creates the tree and
 * hands it to bind. bind looks up all fifteen ids in alphabetical order and passes them to the
 * private constructor only when none is missing. The fields are final references set at
 * construction, so they always point at views of that one inflated tree.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

/**
 * Binds R.layout.fragment_gateway: the protocol spinner, the MQTT, TCP and HTTP field groups and
 * the connect button under the included header.
 */
public final class FragmentGatewayBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are views found by id within it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button connectBtn;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final EditText httpEt;

  @NonNull
  public final LinearLayout httpGroup;

  @NonNull
  public final EditText mqttBrokerEt;

  @NonNull
  public final EditText mqttClientEt;

  @NonNull
  public final LinearLayout mqttGroup;

  @NonNull
  public final EditText mqttPasswordEt;

  @NonNull
  public final EditText mqttPortEt;

  @NonNull
  public final EditText mqttTopicEt;

  @NonNull
  public final EditText mqttUserNameEt;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final LinearLayout tcpGroup;

  @NonNull
  public final EditText tcpPortEt;

  @NonNull
  public final EditText tcpServerEt;

  /**
   * Takes the views in field order; bind is its only caller, so instances come from bind or
   * inflate.
   */
  private FragmentGatewayBinding(@NonNull LinearLayout rootView,
      @NonNull Button connectBtn,
      @NonNull HeaderBinding header,
      @NonNull EditText httpEt,
      @NonNull LinearLayout httpGroup,
      @NonNull EditText mqttBrokerEt,
      @NonNull EditText mqttClientEt,
      @NonNull LinearLayout mqttGroup,
      @NonNull EditText mqttPasswordEt,
      @NonNull EditText mqttPortEt,
      @NonNull EditText mqttTopicEt,
      @NonNull EditText mqttUserNameEt,
      @NonNull Spinner spinner,
      @NonNull LinearLayout tcpGroup,
      @NonNull EditText tcpPortEt,
      @NonNull EditText tcpServerEt) {
    this.rootView = rootView;
    this.connectBtn = connectBtn;
    this.header = header;
    this.httpEt = httpEt;
    this.httpGroup = httpGroup;
    this.mqttBrokerEt = mqttBrokerEt;
    this.mqttClientEt = mqttClientEt;
    this.mqttGroup = mqttGroup;
    this.mqttPasswordEt = mqttPasswordEt;
    this.mqttPortEt = mqttPortEt;
    this.mqttTopicEt = mqttTopicEt;
    this.mqttUserNameEt = mqttUserNameEt;
    this.spinner = spinner;
    this.tcpGroup = tcpGroup;
    this.tcpPortEt = tcpPortEt;
    this.tcpServerEt = tcpServerEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached view, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching is requested; addView then attaches
    // it, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayBinding bind(@NonNull View rootView) {
    // The id of the first required view not found is named in the exception.
    int id;
    // Each id is written to id before its lookup, and a null result breaks out with that id. With
    // mqtt_port_et missing, every view from connect_btn through mqtt_password_et is found and the
    // message names mqtt_port_et.
    missingId: {
      id = R.id.connect_btn;
      // This is an explicit cast, so if the view under this id is not a Button, ClassCastException
      // is thrown instead of the missing-view error.
      Button connectBtn = ((Button) rootView.findViewById(id));
      if (connectBtn == null) {
        break missingId;
      }
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // The included header layout is bound immediately, before the http lookups.
      HeaderBinding binding_header = HeaderBinding.bind(header);
      id = R.id.http_et;
      EditText httpEt = ((EditText) rootView.findViewById(id));
      if (httpEt == null) {
        break missingId;
      }
      id = R.id.http_group;
      LinearLayout httpGroup = ((LinearLayout) rootView.findViewById(id));
      if (httpGroup == null) {
        break missingId;
      }
      id = R.id.mqtt_broker_et;
      EditText mqttBrokerEt = ((EditText) rootView.findViewById(id));
      if (mqttBrokerEt == null) {
        break missingId;
      }
      id = R.id.mqtt_client_et;
      EditText mqttClientEt = ((EditText) rootView.findViewById(id));
      if (mqttClientEt == null) {
        break missingId;
      }
      id = R.id.mqtt_group;
      LinearLayout mqttGroup = ((LinearLayout) rootView.findViewById(id));
      if (mqttGroup == null) {
        break missingId;
      }
      id = R.id.mqtt_password_et;
      EditText mqttPasswordEt = ((EditText) rootView.findViewById(id));
      if (mqttPasswordEt == null) {
        break missingId;
      }
      id = R.id.mqtt_port_et;
      EditText mqttPortEt = ((EditText) rootView.findViewById(id));
      if (mqttPortEt == null) {
        break missingId;
      }
      id = R.id.mqtt_topic_et;
      EditText mqttTopicEt = ((EditText) rootView.findViewById(id));
      if (mqttTopicEt == null) {
        break missingId;
      }
      id = R.id.mqtt_user_name_et;
      EditText mqttUserNameEt = ((EditText) rootView.findViewById(id));
      if (mqttUserNameEt == null) {
        break missingId;
      }
      id = R.id.spinner;
      // The Spinner is one of the required views, so a layout without it cannot be bound.
      Spinner spinner = ((Spinner) rootView.findViewById(id));
      if (spinner == null) {
        break missingId;
      }
      id = R.id.tcp_group;
      LinearLayout tcpGroup = ((LinearLayout) rootView.findViewById(id));
      if (tcpGroup == null) {
        break missingId;
      }
      id = R.id.tcp_port_et;
      EditText tcpPortEt = ((EditText) rootView.findViewById(id));
      if (tcpPortEt == null) {
        break missingId;
      }
      id = R.id.tcp_server_et;
      EditText tcpServerEt = ((EditText) rootView.findViewById(id));
      if (tcpServerEt == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root must be a LinearLayout or the
      // cast throws.
      return new FragmentGatewayBinding((LinearLayout) rootView, connectBtn, binding_header, httpEt, httpGroup, mqttBrokerEt, mqttClientEt, mqttGroup, mqttPasswordEt, mqttPortEt, mqttTopicEt, mqttUserNameEt, spinner, tcpGroup, tcpPortEt, tcpServerEt);
    }
    // getResourceName yields the package:id/name form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
