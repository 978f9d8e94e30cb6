/*
 * Looks up the log-in layout's email and password fields and its three text links once from the
 * inflated root. As a ViewsBinding it holds no variables, so callers read and set these views
 * directly.
 */
package com.garrenex.views.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.views.R;

/** Binding of fragment_login. */
public class FragmentLoginBinding extends ViewsBinding {
    public final EditText emailEdt;
    public final EditText passwordEdt;
    public final TextView loginSignUpTxtVw;
    public final TextView loginSignForgotpassTv;
    public final TextView loginTermsTv;

    public FragmentLoginBinding(View root) {
        super(root);
        // email_edt and password_edt are also the ids in fragment_sign_up.
        emailEdt = root.findViewById(R.id.email_edt);
        passwordEdt = root.findViewById(R.id.password_edt);
        loginSignUpTxtVw = root.findViewById(R.id.login_sign_up_txt_vw);
        loginSignForgotpassTv = root.findViewById(R.id.login_sign_forgotpass_tv);
        loginTermsTv = root.findViewById(R.id.login_terms_tv);
    }
}
