/*
 * Holds the header holder and a LyWebView taken from fragment_agreement. inflate builds the tree
 * without attaching, adds it to the parent only when asked, then passes it to bind, which looks up
 * header before webView and throws a NullPointerException naming whichever is missing first.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;
import com.brinovia.feasywifi.ui.view.LyWebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentAgreementBinding implements ViewBinding {

    @NotNull
    private final ConstraintLayout rootView;

    @NotNull
    public final HeaderBinding header;
    @NotNull
    public final LyWebView webView;

    private FragmentAgreementBinding(@NotNull ConstraintLayout rootView,
                                     @NotNull HeaderBinding header, @NotNull LyWebView webView) {
        this.rootView = rootView;
        this.header = header;
        this.webView = webView;
    }

    @Override
    @NotNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NotNull
    public static FragmentAgreementBinding inflate(@NotNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NotNull
    public static FragmentAgreementBinding inflate(@NotNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent as true with a null parent fails at addView, so callers asking to
        // attach must supply a parent.
        View root = inflater.inflate(R.layout.fragment_agreement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NotNull
    public static FragmentAgreementBinding bind(@NotNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.header;
            View header = rootView.findViewById(R.id.header);
            if (header == null) {
                break missingId;
            }
            // The header is wrapped before webView is looked up, so an exception thrown inside
            // HeaderBinding.bind surfaces even when webView is also absent.
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            id = R.id.webView;
            // The assignment casts to LyWebView, so a view of another class under this id throws
            // ClassCastException here.
            LyWebView webView = rootView.findViewById(R.id.webView);
            if (webView == null) {
                break missingId;
            }
            return new FragmentAgreementBinding((ConstraintLayout) rootView, headerBinding, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
