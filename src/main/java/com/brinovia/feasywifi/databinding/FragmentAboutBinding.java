/*
 * Builds a typed holder for the fragment_about layout: inflate turns the layout resource into a
 * view tree, and bind walks that tree looking up each required id, failing with a
 * NullPointerException that names the first id not found. On success the private constructor
 * stores the root and every looked-up view in public final fields, so callers reach views by field
 * instead of calling findViewById themselves. The foot and header entries are not kept as raw
 * views but passed through FootBinding.bind and HeaderBinding.bind, so their children are reached
 * through those nested objects. The stored references never change after construction.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each reference is fixed at construction, so one holder stays tied to one inflated tree;
 * inflating the layout again needs a fresh holder from inflate or bind.
 */
public final class FragmentAboutBinding implements ViewBinding {

    /**
     * Typed as ConstraintLayout because bind casts the bound view to that type; getRoot hands this
     * exact object out.
     */
    @NotNull
    private final ConstraintLayout rootView;
    @NotNull
    public final RelativeLayout about;
    /**
     * Nested holder for the view found under R.id.foot rather than the raw view; header below
     * follows the same rule.
     */
    @NotNull
    public final FootBinding foot;
    /**
     * Guidelines are invisible positioning helpers of ConstraintLayout, yet bind still requires
     * each one, so removing any of them from the layout makes bind throw.
     */
    @NotNull
    public final Guideline guideline3;
    @NotNull
    public final Guideline guideline34;
    @NotNull
    public final Guideline guideline4;
    @NotNull
    public final Guideline guideline5;
    @NotNull
    public final Guideline guideline6;
    @NotNull
    public final HeaderBinding header;
    @NotNull
    public final ImageView imageView;
    @NotNull
    public final ImageView img;
    @NotNull
    public final TextView more;
    @NotNull
    public final TextView privacyAgreementTv;
    @NotNull
    public final RelativeLayout relativeLayout;
    @NotNull
    public final TextView telNumber;
    @NotNull
    public final TextView textView11;
    @NotNull
    public final TextView textView12;
    @NotNull
    public final TextView textView13;
    @NotNull
    public final TextView textView14;
    @NotNull
    public final TextView textView15;
    @NotNull
    public final TextView textView16;
    @NotNull
    public final TextView textView17;
    @NotNull
    public final TextView textView2;
    @NotNull
    public final TextView textView25;
    @NotNull
    public final TextView textView7;
    @NotNull
    public final TextView textView8;
    @NotNull
    public final TextView textView9;
    @NotNull
    public final TextView userAgreementTv;
    @NotNull
    public final TextView ver;
    @NotNull
    public final View view;
    @NotNull
    public final View view10;
    @NotNull
    public final View view2;
    @NotNull
    public final View view3;
    @NotNull
    public final View view4;
    @NotNull
    public final View view5;
    @NotNull
    public final View view6;
    @NotNull
    public final View view7;
    @NotNull
    public final View view8;
    @NotNull
    public final View view9;
    @NotNull
    public final TextView wxTv;

    /**
     * Private, so bind is the only way in and every argument has already passed its null check
     * before arriving here. Many parameters share a type, so a swapped pair of TextViews or Views
     * would still compile; the call in bind must follow this exact order.
     */
    private FragmentAboutBinding(@NotNull ConstraintLayout rootView, @NotNull RelativeLayout about,
                                 @NotNull FootBinding foot, @NotNull Guideline guideline3,
                                 @NotNull Guideline guideline34, @NotNull Guideline guideline4,
                                 @NotNull Guideline guideline5, @NotNull Guideline guideline6,
                                 @NotNull HeaderBinding header, @NotNull ImageView imageView,
                                 @NotNull ImageView img, @NotNull TextView more,
                                 @NotNull TextView privacyAgreementTv,
                                 @NotNull RelativeLayout relativeLayout, @NotNull TextView telNumber,
                                 @NotNull TextView textView11, @NotNull TextView textView12,
                                 @NotNull TextView textView13, @NotNull TextView textView14,
                                 @NotNull TextView textView15, @NotNull TextView textView16,
                                 @NotNull TextView textView17, @NotNull TextView textView2,
                                 @NotNull TextView textView25, @NotNull TextView textView7,
                                 @NotNull TextView textView8, @NotNull TextView textView9,
                                 @NotNull TextView userAgreementTv, @NotNull TextView ver,
                                 @NotNull View view, @NotNull View view10, @NotNull View view2,
                                 @NotNull View view3, @NotNull View view4, @NotNull View view5,
                                 @NotNull View view6, @NotNull View view7, @NotNull View view8,
                                 @NotNull View view9, @NotNull TextView wxTv) {
        this.rootView = rootView;
        this.about = about;
        this.foot = foot;
        this.guideline3 = guideline3;
        this.guideline34 = guideline34;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.header = header;
        this.imageView = imageView;
        this.img = img;
        this.more = more;
        this.privacyAgreementTv = privacyAgreementTv;
        this.relativeLayout = relativeLayout;
        this.telNumber = telNumber;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView2 = textView2;
        this.textView25 = textView25;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.userAgreementTv = userAgreementTv;
        this.ver = ver;
        this.view = view;
        this.view10 = view10;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
        this.wxTv = wxTv;
    }

    /**
     * Returns the very view handed to bind, not a copy, so whatever the caller does with it acts
     * on the live inflated tree.
     */
    @Override
    @NotNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the tree is inflated detached, and the root's layout attributes from the XML
     * get no container to build layout parameters from.
     */
    @NotNull
    public static FragmentAboutBinding inflate(@NotNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because parent is dereferenced for addView;
     * with false, parent may be null and only helps build layout parameters.
     */
    @NotNull
    public static FragmentAboutBinding inflate(@NotNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, so the inflater returns the
        // layout's own top view instead of the parent.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        // Attaching by hand after inflation keeps root pointing at the layout's top view, which is
        // what bind later casts to ConstraintLayout.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView, so a missing view throws while the tree is already
        // inside the parent.
        return bind(root);
    }

    /**
     * findViewById searches rootView and its descendants, so any view whose subtree holds all the
     * ids below can be bound. Lookups run in a fixed order, so a later id is never reported while
     * an earlier one is absent: with both textView11 and ver gone, the message names textView11.
     */
    @NotNull
    public static FragmentAboutBinding bind(@NotNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The labeled block sends every failed check to one shared error path; the success path
        // returns from inside it, so the code after the block runs only after a break.
        missingId: {
            // id is set before each lookup, not after, so at a break it already holds the id of
            // the view just found absent.
            id = R.id.about;
            // The generic findViewById result is cast to the variable's type at this assignment,
            // so an id that resolves to a different widget class throws ClassCastException here
            // rather than at first use.
            RelativeLayout about = rootView.findViewById(R.id.about);
            if (about == null) {
                break missingId;
            }
            id = R.id.foot;
            View foot = rootView.findViewById(R.id.foot);
            if (foot == null) {
                break missingId;
            }
            // The foot view is wrapped right away, before the remaining checks; if
            // FootBinding.bind throws, that exception leaves bind instead of the missing-id
            // message.
            FootBinding footBinding = FootBinding.bind(foot);
            id = R.id.guideline3;
            Guideline guideline3 = rootView.findViewById(R.id.guideline3);
            if (guideline3 == null) {
                break missingId;
            }
            id = R.id.guideline34;
            Guideline guideline34 = rootView.findViewById(R.id.guideline34);
            if (guideline34 == null) {
                break missingId;
            }
            id = R.id.guideline4;
            Guideline guideline4 = rootView.findViewById(R.id.guideline4);
            if (guideline4 == null) {
                break missingId;
            }
            id = R.id.guideline5;
            Guideline guideline5 = rootView.findViewById(R.id.guideline5);
            if (guideline5 == null) {
                break missingId;
            }
            id = R.id.guideline6;
            Guideline guideline6 = rootView.findViewById(R.id.guideline6);
            if (guideline6 == null) {
                break missingId;
            }
            id = R.id.header;
            View header = rootView.findViewById(R.id.header);
            if (header == null) {
                break missingId;
            }
            // As with foot, the raw header view is only an intermediate; the holder keeps
            // headerBinding.
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(R.id.imageView);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.img;
            ImageView img = rootView.findViewById(R.id.img);
            if (img == null) {
                break missingId;
            }
            id = R.id.more;
            TextView more = rootView.findViewById(R.id.more);
            if (more == null) {
                break missingId;
            }
            id = R.id.privacy_agreement_tv;
            TextView privacyAgreementTv = rootView.findViewById(R.id.privacy_agreement_tv);
            if (privacyAgreementTv == null) {
                break missingId;
            }
            id = R.id.relativeLayout;
            RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayout);
            if (relativeLayout == null) {
                break missingId;
            }
            id = R.id.tel_number;
            TextView telNumber = rootView.findViewById(R.id.tel_number);
            if (telNumber == null) {
                break missingId;
            }
            id = R.id.textView11;
            TextView textView11 = rootView.findViewById(R.id.textView11);
            if (textView11 == null) {
                break missingId;
            }
            id = R.id.textView12;
            TextView textView12 = rootView.findViewById(R.id.textView12);
            if (textView12 == null) {
                break missingId;
            }
            id = R.id.textView13;
            TextView textView13 = rootView.findViewById(R.id.textView13);
            if (textView13 == null) {
                break missingId;
            }
            id = R.id.textView14;
            TextView textView14 = rootView.findViewById(R.id.textView14);
            if (textView14 == null) {
                break missingId;
            }
            id = R.id.textView15;
            TextView textView15 = rootView.findViewById(R.id.textView15);
            if (textView15 == null) {
                break missingId;
            }
            id = R.id.textView16;
            TextView textView16 = rootView.findViewById(R.id.textView16);
            if (textView16 == null) {
                break missingId;
            }
            id = R.id.textView17;
            TextView textView17 = rootView.findViewById(R.id.textView17);
            if (textView17 == null) {
                break missingId;
            }
            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }
            id = R.id.textView25;
            TextView textView25 = rootView.findViewById(R.id.textView25);
            if (textView25 == null) {
                break missingId;
            }
            id = R.id.textView7;
            TextView textView7 = rootView.findViewById(R.id.textView7);
            if (textView7 == null) {
                break missingId;
            }
            id = R.id.textView8;
            TextView textView8 = rootView.findViewById(R.id.textView8);
            if (textView8 == null) {
                break missingId;
            }
            id = R.id.textView9;
            TextView textView9 = rootView.findViewById(R.id.textView9);
            if (textView9 == null) {
                break missingId;
            }
            id = R.id.user_agreement_tv;
            TextView userAgreementTv = rootView.findViewById(R.id.user_agreement_tv);
            if (userAgreementTv == null) {
                break missingId;
            }
            id = R.id.ver;
            TextView ver = rootView.findViewById(R.id.ver);
            if (ver == null) {
                break missingId;
            }
            id = R.id.view;
            View view = rootView.findViewById(R.id.view);
            if (view == null) {
                break missingId;
            }
            id = R.id.view10;
            View view10 = rootView.findViewById(R.id.view10);
            if (view10 == null) {
                break missingId;
            }
            id = R.id.view2;
            View view2 = rootView.findViewById(R.id.view2);
            if (view2 == null) {
                break missingId;
            }
            id = R.id.view3;
            View view3 = rootView.findViewById(R.id.view3);
            if (view3 == null) {
                break missingId;
            }
            id = R.id.view4;
            View view4 = rootView.findViewById(R.id.view4);
            if (view4 == null) {
                break missingId;
            }
            id = R.id.view5;
            View view5 = rootView.findViewById(R.id.view5);
            if (view5 == null) {
                break missingId;
            }
            id = R.id.view6;
            View view6 = rootView.findViewById(R.id.view6);
            if (view6 == null) {
                break missingId;
            }
            id = R.id.view7;
            View view7 = rootView.findViewById(R.id.view7);
            if (view7 == null) {
                break missingId;
            }
            id = R.id.view8;
            View view8 = rootView.findViewById(R.id.view8);
            if (view8 == null) {
                break missingId;
            }
            id = R.id.view9;
            View view9 = rootView.findViewById(R.id.view9);
            if (view9 == null) {
                break missingId;
            }
            id = R.id.wx_tv;
            TextView wxTv = rootView.findViewById(R.id.wx_tv);
            if (wxTv == null) {
                break missingId;
            }
            // The root is cast only now, after every lookup passed, so a missing view is reported
            // before a root of the wrong type would raise ClassCastException.
            return new FragmentAboutBinding((ConstraintLayout) rootView, about, footBinding,
                    guideline3, guideline34, guideline4, guideline5, guideline6, headerBinding,
                    imageView, img, more, privacyAgreementTv, relativeLayout, telNumber, textView11,
                    textView12, textView13, textView14, textView15, textView16, textView17,
                    textView2, textView25, textView7, textView8, textView9, userAgreementTv, ver,
                    view, view10, view2, view3, view4, view5, view6, view7, view8, view9, wxTv);
        }
        // The name has the package:type/entry form, for example "com.brinovia.feasywifi:id/wx_tv"
        // when wx_tv is the first one absent.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName maps the int id held at the break back to its resource name, and concat
        // joins it to the fixed prefix to form the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
