/*
 * Gives typed access to the device list screen's RecyclerView, its SmartRefreshLayout, and the
 * included header and footer. inflate delegates to bind, which searches the four ids in order and
 * stops at the first absent one, turning its id into a resource name for the NullPointerException.
 * The included layouts are bound through FootBinding and HeaderBinding as soon as each is found.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.brinovia.feasywifi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds R.layout.fragment_device: the header, the pull-to-refresh device list and the footer.
 */
public final class FragmentDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView deviceRecycler;

  @NonNull
  public final FootBinding foot;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final SmartRefreshLayout refreshableView;

  private FragmentDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView deviceRecycler,
      @NonNull FootBinding foot,
      @NonNull HeaderBinding header,
      @NonNull SmartRefreshLayout refreshableView) {
    this.rootView = rootView;
    this.deviceRecycler = deviceRecycler;
    this.foot = foot;
    this.header = header;
    this.refreshableView = refreshableView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout parameters here; addView attaches the root afterwards when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.device_recycler;
      // No cast is written because the generic return type of findViewById is inferred as
      // RecyclerView from the variable, so a view of another type under this id throws
      // ClassCastException.
      RecyclerView deviceRecycler = rootView.findViewById(id);
      if (deviceRecycler == null) {
        break missingId;
      }

      id = R.id.foot;
      View foot = rootView.findViewById(id);
      if (foot == null) {
        break missingId;
      }
      // Bound at once, so FootBinding's own lookups run before the header search.
      FootBinding footBinding = FootBinding.bind(foot);

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      id = R.id.refreshable_view;
      SmartRefreshLayout refreshableView = rootView.findViewById(id);
      if (refreshableView == null) {
        break missingId;
      }

      // Reached only with all four views found; the root must be a LinearLayout for the cast.
      return new FragmentDeviceBinding((LinearLayout) rootView, deviceRecycler, footBinding, headerBinding, refreshableView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
