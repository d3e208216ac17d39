/*
 * Holds the two views of fragment_about_details: a TextView found under content_tv and the nested
 * header holder. inflate creates the tree, adds it to a parent only when asked, then hands it to
 * bind; bind checks content_tv first, then header, and throws a NullPointerException naming the
 * first one absent, otherwise it calls the private constructor.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentAboutDetailsBinding implements ViewBinding {

    @NotNull
    private final ConstraintLayout rootView;

    @NotNull
    public final TextView contentTv;
    @NotNull
    public final HeaderBinding header;

    private FragmentAboutDetailsBinding(@NotNull ConstraintLayout rootView,
                                        @NotNull TextView contentTv, @NotNull HeaderBinding header) {
        this.rootView = rootView;
        this.contentTv = contentTv;
        this.header = header;
    }

    @Override
    @NotNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NotNull
    public static FragmentAboutDetailsBinding inflate(@NotNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NotNull
    public static FragmentAboutDetailsBinding inflate(@NotNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind casts
        // to ConstraintLayout; attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_about_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NotNull
    public static FragmentAboutDetailsBinding bind(@NotNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // With both ids absent the message names content_tv, since id is set to it first.
        missingId: {
            id = R.id.content_tv;
            TextView contentTv = rootView.findViewById(R.id.content_tv);
            if (contentTv == null) {
                break missingId;
            }
            id = R.id.header;
            View header = rootView.findViewById(R.id.header);
            if (header == null) {
                break missingId;
            }
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            // The cast runs only after both lookups pass; a root of any other type throws
            // ClassCastException here.
            return new FragmentAboutDetailsBinding((ConstraintLayout) rootView, contentTv,
                    headerBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
