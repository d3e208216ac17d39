/*
 * Gives typed access to the QR screen in R.layout.fragment_qr, whose root is a ConstraintLayout.
 * inflate builds the tree and calls bind. bind finds the header, the image and the save button by
 * id, wraps the header in a HeaderBinding, and throws at the first view that is missing.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed references to the fragment_qr layout.
 */
public final class FragmentQrBinding implements ViewBinding {

    @NotNull
    private final ConstraintLayout rootView;

    @NotNull
    public final HeaderBinding header;
    @NotNull
    public final ImageView img;
    @NotNull
    public final Button save;

    private FragmentQrBinding(@NotNull ConstraintLayout rootView, @NotNull HeaderBinding header,
                              @NotNull ImageView img, @NotNull Button save) {
        this.rootView = rootView;
        this.header = header;
        this.img = img;
        this.save = save;
    }

    @Override
    @NotNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NotNull
    public static FragmentQrBinding inflate(@NotNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NotNull
    public static FragmentQrBinding inflate(@NotNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; when attachToParent is true, addView attaches the root,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NotNull
    public static FragmentQrBinding bind(@NotNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.header;
            View header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }
            // A missing view inside the header makes HeaderBinding.bind throw, naming that child
            // instead of a view of this layout.
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            id = R.id.img;
            // The generic findViewById infers ImageView from the assignment, and the implied cast
            // still throws ClassCastException if the view with this id has another type.
            ImageView img = rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }
            id = R.id.save;
            Button save = rootView.findViewById(id);
            if (save == null) {
                break missingId;
            }
            // Reached only when the header, img and save were all found.
            return new FragmentQrBinding((ConstraintLayout) rootView, headerBinding, img, save);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
