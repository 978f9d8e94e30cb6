/*
 * Looks up the sign-up layout's email and password fields and its three text links once from the
 * inflated root. Callers read and set these views directly, since no variables are bound.
 */
package com.garrenex.views.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.views.R;

/** Binding of fragment_sign_up. */
public class FragmentSignUpBinding extends ViewsBinding {
    public final EditText emailEdt;
    public final EditText passwordEdt;
    public final TextView signupTxtVw;
    public final TextView signupLoginTv;
    public final TextView signupTermsTv;

    public FragmentSignUpBinding(View root) {
        super(root);
        // Same ids as fragment_login's fields, but each lookup stays within this root.
        emailEdt = root.findViewById(R.id.email_edt);
        passwordEdt = root.findViewById(R.id.password_edt);
        signupTxtVw = root.findViewById(R.id.signup_txt_vw);
        signupLoginTv = root.findViewById(R.id.signup_login_tv);
        signupTermsTv = root.findViewById(R.id.signup_terms_tv);
    }
}
