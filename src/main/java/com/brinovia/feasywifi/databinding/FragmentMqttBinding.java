/*
 * Gives typed access to the views of R.layout.fragment_mqtt. Either inflate overload builds the
 * view tree and hands its root to bind. bind looks up every required view by id, binds the
 * included header through HeaderBinding, and returns one instance holding them all. A layout that
 * lacks any of these views fails at bind time rather than later at first use.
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
 * Binds R.layout.fragment_mqtt: the included header, the subscribe topic (textView19) and its
 * button (button2), the received messages (textView20), the publish topic and message (textView21,
 * textView22) and their button (button3), under a LinearLayout root. All are required.
 */
public final class FragmentMqttBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final EditText textView19;

  @NonNull
  public final EditText textView20;

  @NonNull
  public final EditText textView21;

  @NonNull
  public final EditText textView22;

  private FragmentMqttBinding(@NonNull LinearLayout rootView, @NonNull Button button2,
      @NonNull Button button3, @NonNull HeaderBinding header, @NonNull EditText textView19,
      @NonNull EditText textView20, @NonNull EditText textView21, @NonNull EditText textView22) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button3 = button3;
    this.header = header;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMqttBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMqttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false, so the parent only supplies layout params;
    // attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_mqtt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMqttBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported.
    int id;
    missingId: {
      id = R.id.button2;
      Button button2 = (Button) rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = (Button) rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // If a view inside the included header is missing, HeaderBinding.bind throws its own
      // exception, and that exception names the header's child rather than an id from this layout.
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.textView19;
      EditText textView19 = (EditText) rootView.findViewById(id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      EditText textView20 = (EditText) rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView21;
      EditText textView21 = (EditText) rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      EditText textView22 = (EditText) rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMqttBinding((LinearLayout) rootView, button2, button3, headerBinding,
          textView19, textView20, textView21, textView22);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view as it is written in the XML.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
