/*
 * Runs a chain of account verification checks and shows the matching verification section. The
 * PayPal status request starts when the view is created; its result starts the phone request,
 * whose result starts the address request, so each step runs only after the previous one delivered
 * data. A pending PayPal item reveals a pay button that opens the PayPal payment screen, and a
 * known phone number swaps in a two-step form that sends the number and then the received code.
 * Each request hides the host activity's progress bar when it ends or fails.
 */
package org.dorveto.model.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;
import org.json.JSONException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainVerificationFragment extends Fragment {

    @BindView(R.id.payment_verification)
    protected Button mPaymentVerification;

    @BindView(R.id.phone_verification)
    protected Button mPhoneVerification;

    @BindView(R.id.address_verification)
    protected Button mAddressVerification;

    @BindView(R.id.pp_verify)
    protected View ppVerify;

    @BindView(R.id.phone_verify)
    protected View phoneVerify;

    @BindView(R.id.address_verify)
    protected View addressVerify;

    /**
     * Set in onCreateView by casting the host, so the fragment must live in MainActivity; every
     * request callback reaches the progress bar through this field.
     */
    private MainActivity mActivity;

    /**
     * Filled by the PayPal response handler and read again each time the pay button is clicked.
     */
    private Included payPalIncluded;
    private Included phoneIncluded;
    private Included addressIncluded;

    /**
     * Attaches an empty argument bundle; the fragment takes no parameters.
     */
    public static MainVerificationFragment newInstance() {
        MainVerificationFragment fragment = new MainVerificationFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by the payment service start and every payment screen intent, so both run in the same
     * SDK environment with the same client id; the environment chosen is the SDK's no-network one.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()

            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_verification, container, false);
        mActivity = (MainActivity) getActivity();

        ButterKnife.bind(this, v);

        // Starts the request chain only after the binding has filled the section views the
        // handlers later show.
        getPayPalVerification();

        // The PayPal service is started here and stopped in onDestroyView, tying its lifetime to
        // this fragment's view.
        Intent intent = new Intent(mActivity, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        mActivity.startService(intent);

        return v;
    }

    @Override
    public void onDestroyView() {

        // Stops the service before the parent teardown, matching the start in onCreateView.
        mActivity.stopService(new Intent(mActivity, PayPalService.class));

        super.onDestroyView();
    }

    private void getPayPalVerification() {
        APIConnect.getInstance().getPaymentVerification()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        // The progress bar is hidden both on completion and on error, so it
                        // disappears whichever way the request ends.
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error here means onNext never runs, so the phone and address checks
                        // are not started either.
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response response) {
                        // The phone check starts first, whatever the PayPal status; its result is
                        // delivered on the main thread later, after this handler has finished and
                        // the pay section may already be visible.
                        getNumberVerification();
                        // Items are searched only when the main record has no finished value; the
                        // PayPal item must have type pay_pal and the same id as the main record,
                        // and the loop stops at the first match, so later duplicates are ignored.
                        if (response.getData().getAttributes().getFinished() == null) {
                            for (Included i : response.getIncluded()) {
                                if (i.getType().equals("pay_pal") && i.getId().equals(response.getData().getId())) {
                                    payPalIncluded = i;
                                    managePayPalPayments();
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    private void getNumberVerification() {
        APIConnect.getInstance().getPhoneVerification()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response response) {
                        // The address check follows the phone result in the same way, whether or
                        // not a number is present.
                        getAddresVerification();

                        // A known phone number moves the screen to the phone step, which hides the
                        // PayPal section even if it was just shown.
                        if (response.getData().getAttributes().getPhone_number() != null) {
                            manageNumberVerification();
                        }
                    }
                });
    }

    private void getAddresVerification() {
        APIConnect.getInstance().getAddressVerification()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response response) {

                    }
                });
    }

    private void managePayPalPayments() {
        // Does nothing until a matching PayPal item has been stored.
        if (payPalIncluded != null) {
            ppVerify.setVisibility(View.VISIBLE);
            Button payButton = ButterKnife.findById(ppVerify, R.id.paypal_verification);
            // The label joins amount and currency code with a space; an amount of 25.00 in USD
            // reads "25.00 USD".
            payButton.setText(payPalIncluded.getAttributes().getAmount() + " "
                    + payPalIncluded.getAttributes().getCurrency_code());
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment is built at click time from the stored item, using its amount,
                    // currency code and item name, with a sale intent.
                    PayPalPayment payment = new PayPalPayment(new BigDecimal(payPalIncluded.getAttributes().getAmount()),
                            payPalIncluded.getAttributes().getCurrency_code(),
                            payPalIncluded.getAttributes().getItem_name(),
                            PayPalPayment.PAYMENT_INTENT_SALE);

                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                    // Request code 0 is not checked by onActivityResult, which reacts to the
                    // result code alone.
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged: a successful payment writes its confirmation JSON with
        // four-space indentation, a cancel or an invalid payment or configuration writes a fixed
        // message, and any other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            // The confirmation extra may be absent even on success; nothing is logged then.
            if (confirm != null) {
                try {
                    Log.i("paymentExample", confirm.toJSONObject().toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("paymentExample", "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i(
                    "paymentExample",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

    private void manageNumberVerification() {
        // The phone form takes the place of the PayPal section.
        ppVerify.setVisibility(View.GONE);
        phoneVerify.setVisibility(View.VISIBLE);

        // These two views are captured by the listeners below and reused for both the number step
        // and the code step.
        final EditText phoneText = ButterKnife.findById(phoneVerify, R.id.phone_text);
        final Button verifyButton = ButterKnife.findById(phoneVerify, R.id.verify_phone_button);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; no request is sent.
                if (phoneText.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, "Uzupełnij numer!", Toast.LENGTH_LONG).show();
                } else {
                    APIConnect.getInstance().addNumberToVerification(phoneText.getText().toString())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed number submission leaves the button on the first
                                    // step, so the user can retry with a number.
                                    e.printStackTrace();
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onNext(Response response) {
                                    // After the number is accepted, the same field is cleared and
                                    // given a new hint, and the button's listener is replaced so
                                    // the next click submits the entered code instead of a number.
                                    Toast.makeText(mActivity, "Wpisz otrzymany SMS'em kod", Toast.LENGTH_LONG).show();
                                    phoneText.setText("");
                                    phoneText.setHint("Podaj kod otrzymany SMS'em");
                                    verifyButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The code step applies the same empty check before
                                            // calling the verify endpoint.
                                            if (phoneText.getText().toString().isEmpty()) {
                                                Toast.makeText(mActivity, "Podaj kod!", Toast.LENGTH_LONG).show();
                                            } else {
                                                APIConnect.getInstance().verifyPhoneNumber(phoneText.getText().toString())
                                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Subscriber<Response>() {
                                                            @Override
                                                            public void onCompleted() {
                                                                mActivity.mProgressBar.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                // A failed code check keeps the code listener in
                                                                // place, so another code can be entered.
                                                                e.printStackTrace();
                                                                mActivity.mProgressBar.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onNext(Response response) {
                                                                // A dialog confirms success; the form itself is left
                                                                // as it is.
                                                                ShowAlertDialog.showOKDialog(mActivity, "Sukces", "Weryfikacja potwierdzona", null);
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });

    }

    private void manageAddressVerification() {
    }
}
