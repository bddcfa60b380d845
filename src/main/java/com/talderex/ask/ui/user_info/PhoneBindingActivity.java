/*
 * Two-step phone binding: one button asks the server to send a code to the typed number, and the
 * other posts the number and code for checking. Both paths validate the number first, so verifying
 * also needs a valid number in its field. Once the code is accepted, the number and the bound flag
 * are stored, a BindingPhoneEvent with the stored user goes on the bus, the contacts upload starts
 * on an HttpExecutor worker and the screen closes.
 */
package com.talderex.ask.ui.user_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.BindingPhoneEvent;
import com.talderex.ask.utils.PhoneContacts;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.viewmapping.ViewMapping;

import org.json.JSONObject;

/**
 * Binds a phone number: the server sends a code to the number, and the code entered here is sent
 * back with it. Once bound, the contacts are uploaded.
 */
@ViewMapping(R.layout.act_phone_binding)
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(R.id.phone_number)
    EditText mPhoneNumber;

    @ViewMapping(R.id.phone_send_code)
    Button mSendCode;

    @ViewMapping(R.id.phone_code)
    EditText mPhoneCode;

    @ViewMapping(R.id.phone_verify)
    Button mVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSendCode.setOnClickListener(this);
        mVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so spaces around the number neither fail validation nor reach the server.
        final String number = mPhoneNumber.getText().toString().trim();
        if (!PhoneContacts.validPhoneNumber(number)) {
            UIUtils.showToast(R.string.account_phone_number_invalid);
            return;
        }
        // Only the two buttons registered in onCreate reach this switch, and any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.phone_send_code:
                // The response body is not read; success only means the server took the request.
                AskApplication.getServiceApi().getPhoneCode(number).get()
                        .async(new UICallback<JSONObject>(this) {
                            @Override
                            public void onSuccessOnUIThread(JSONObject result) {
                                UIUtils.showToast(R.string.account_phone_code_sent);
                            }
                        });
                break;
            case R.id.phone_verify:
                String code = mPhoneCode.getText().toString().trim();
                // A malformed code is refused locally, before any request is made.
                if (!PhoneContacts.validPhoneCode(code)) {
                    UIUtils.showToast(R.string.account_phone_code_invalid);
                    return;
                }
                AskApplication.getServiceApi().postPhoneCode(number, code).post()
                        .async(new UICallback<JSONObject>(this) {
                            @Override
                            public void onSuccessOnUIThread(JSONObject result) {
                                // The number stored is the one captured and validated at click
                                // time, not read from the field again.
                                Storage.setUserPhone(number);
                                Storage.setHadBindPhone();
                                // Posted after storage is updated, so listeners reading Storage
                                // see the bound phone.
                                BUS.post(new BindingPhoneEvent(Storage.getUser()));
                                // The upload is not awaited; the toast and finish follow at once.
                                HttpExecutor.submitRunnable(new UploadContactsRunnable());
                                UIUtils.showToast(R.string.account_phone_bound);
                                finish();
                            }
                        });
                break;
        }
    }
}
