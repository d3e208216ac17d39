/*
 * Binds the feedback form: four RadioButtons, a RadioGroup, a text field, a submit button and the
 * included header, all under a ConstraintLayout root. Annotations come from org.jetbrains rather
 * than androidx, but the flow matches the other bindings: inflate creates the view tree, and bind
 * looks up each id in turn and builds the binding only when all are present. The header view is
 * wrapped in HeaderBinding right after it is found. A missing id ends bind with a
 * NullPointerException that names the resource.
 */
package com.brinovia.feasywifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brinovia.feasywifi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed references to the fragment_feedback layout.
 */
public final class FragmentFeedbackBinding implements ViewBinding {

    /**
     * The ConstraintLayout returned by getRoot; the public fields are views found under it.
     */
    @NotNull
    private final ConstraintLayout rootView;

    @NotNull
    public final RadioButton abnormalFunction;
    @NotNull
    public final RadioButton cooperation;
    @NotNull
    public final EditText dataEv;
    @NotNull
    public final HeaderBinding header;
    @NotNull
    public final RadioButton interfaceAbnormality;
    @NotNull
    public final RadioButton proposal;
    @NotNull
    public final RadioGroup radioGroup;
    @NotNull
    public final Button submit;

    private FragmentFeedbackBinding(@NotNull ConstraintLayout rootView,
                                    @NotNull RadioButton abnormalFunction,
                                    @NotNull RadioButton cooperation, @NotNull EditText dataEv,
                                    @NotNull HeaderBinding header,
                                    @NotNull RadioButton interfaceAbnormality,
                                    @NotNull RadioButton proposal, @NotNull RadioGroup radioGroup,
                                    @NotNull Button submit) {
        this.rootView = rootView;
        this.abnormalFunction = abnormalFunction;
        this.cooperation = cooperation;
        this.dataEv = dataEv;
        this.header = header;
        this.interfaceAbnormality = interfaceAbnormality;
        this.proposal = proposal;
        this.radioGroup = radioGroup;
        this.submit = submit;
    }

    @Override
    @NotNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NotNull
    public static FragmentFeedbackBinding inflate(@NotNull LayoutInflater inflater) {
        // Delegates with no parent, so the returned root is detached and gets no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NotNull
    public static FragmentFeedbackBinding inflate(@NotNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; when attachToParent is true the root is added to parent
        // below, so parent must not be null then.
        View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NotNull
    public static FragmentFeedbackBinding bind(@NotNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The checks run in this order: abnormal_function, cooperation, data_ev, header,
        // interface_abnormality, proposal, radio_group, submit. If only proposal and submit were
        // missing, the exception names proposal, because the first break ends the search.
        missingId: {
            id = R.id.abnormal_function;
            // The RadioButton type is inferred from the assignment, so a view of another type
            // under this id throws ClassCastException.
            RadioButton abnormalFunction = rootView.findViewById(id);
            if (abnormalFunction == null) {
                break missingId;
            }
            id = R.id.cooperation;
            RadioButton cooperation = rootView.findViewById(id);
            if (cooperation == null) {
                break missingId;
            }
            id = R.id.data_ev;
            EditText dataEv = rootView.findViewById(id);
            if (dataEv == null) {
                break missingId;
            }
            id = R.id.header;
            View header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            id = R.id.interface_abnormality;
            RadioButton interfaceAbnormality = rootView.findViewById(id);
            if (interfaceAbnormality == null) {
                break missingId;
            }
            id = R.id.proposal;
            RadioButton proposal = rootView.findViewById(id);
            if (proposal == null) {
                break missingId;
            }
            id = R.id.radio_group;
            RadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }
            id = R.id.submit;
            Button submit = rootView.findViewById(id);
            if (submit == null) {
                break missingId;
            }
            // Built only once all eight lookups succeed; the root must be a ConstraintLayout or
            // the cast throws.
            return new FragmentFeedbackBinding((ConstraintLayout) rootView, abnormalFunction,
                    cooperation, dataEv, headerBinding, interfaceAbnormality, proposal, radioGroup,
                    submit);
        }
        // getResourceName turns the int id into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
