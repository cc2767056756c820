/*
 * Refreshes account and payment data from the server in the background, stores it in the shared
 * SessionManager singleton and reports the outcome to an optional IPaymentsDowloadListener. In
 * full mode doInBackground fetches account data first, and fetches the partnership and payment
 * list only if that step succeeds. In just-payments mode it fetches only the payment list, through
 * a GET request built without the session manager. After fetching, it reads the session's
 * active-payment-deleted flag; in full mode it refreshes the respondent settings when that flag is
 * set and then recomputes it. Each fetch records a success flag and a status message from its
 * response listener, and onPostExecute reads these fields to pick the failure, message or success
 * callbacks.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.handler.GetPaymentsResponseHandler;
import com.drarero.android.placeprops.io.handler.PostAccountResponseHandler;
import com.drarero.android.placeprops.io.handler.PostPaymentsResponseHandler;
import com.drarero.android.placeprops.io.handler.SendRespondentSettingsResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetPaymentsHttpRequest;
import com.drarero.android.placeprops.io.request.post.PostAccountHttpRequest;
import com.drarero.android.placeprops.io.request.post.PostPaymentsHttpRequest;
import com.drarero.android.placeprops.io.request.post.SendRespondentSettingsHttpRequest;
import com.drarero.android.placeprops.io.response.GetPaymentsResponse;
import com.drarero.android.placeprops.io.response.PostAccountResponse;
import com.drarero.android.placeprops.io.response.PostPaymentsResponse;
import com.drarero.android.placeprops.io.response.SendRespondentSettingsResponse;
import com.drarero.android.placeprops.io.response.model.AccountData;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.io.response.model.PaymentObject;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.DialogExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.SettingsAndCredentialsOnServerHandler;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaymentsLoader extends BaseAsyncTask<Void, Void, Void> {
    public static final String PAYMENTS_LOADED_ACTION = "com.drarero.android.placeprops.io.tasks.PAYMENTS_LOADED_ACTION";

    private static final String TAG = PaymentsLoader.class.getSimpleName();
    /**
     * Context used to build the logout handler after an unauthorized response and to show the
     * deleted-payment dialog.
     */
    private Context mContext;

    /**
     * Status messages from the account fetch and the payment fetch; onPostExecute passes one of
     * them to showMessageDialog when that step failed.
     */
    private String mAccountResult;
    private String mPaymentResult;

    /**
     * Both flags start false. They become true on a successful response, and also when an
     * unauthorized response arrives after credentials changed, so in that case onPostExecute still
     * takes the success branch.
     */
    private boolean mSuccessAccount;
    private boolean mSuccessPartnershipPayment;

    /**
     * Snapshot of SessionManager's active-payment-deleted-on-server flag, taken in doInBackground;
     * it decides whether the deleted-payment dialog is shown.
     */
    private boolean mPaymentChange;

    /**
     * Optional UI callback target; every use is null-checked, so the task runs without one and
     * simply reports nothing.
     */
    private IPaymentsDowloadListener mAccountPaymentsPeriodDownloadListener;

    /**
     * True selects the payments-only path in both doInBackground and onPostExecute.
     */
    private boolean mIsJustPayments;

    /**
     * Defaults to the full mode, which fetches account data and then payments.
     */
    public PaymentsLoader(ExecuteListener<Void> listener, ITaskHolder taskHolder, Context context) {
        this(listener, taskHolder, context, false);
    }

    public PaymentsLoader(ExecuteListener<Void> listener, ITaskHolder taskHolder, Context context, boolean justPayments) {
        super(listener, taskHolder);
        this.mContext = context;
        this.mIsJustPayments = justPayments;
    }

    /**
     * Callbacks go to whichever listener is set when onPostExecute or attemptLogin runs, so set it
     * before the task is started.
     */
    public void setPaymentsDowloadListener(IPaymentsDowloadListener userSettingsListener) {
        this.mAccountPaymentsPeriodDownloadListener = userSettingsListener;
    }

    /**
     * Posts the session-bound account request and returns the message the listener stored. The
     * message is read right after execute() returns, so it holds only what the listener set by
     * then. On success the joined date, next payment data and total earned are written into
     * SessionManager memory.
     */
    private String getAccountData() {
        final StringResult result = new StringResult();

        DrareroLog.d(TAG, "Fetching account data");

        SessionResponseListener<PostAccountResponse> responseListener =
                new SessionResponseListener<PostAccountResponse>() {

                    @Override
                    protected void onUnauthorized() {
                        super.onUnauthorized();
                        // If the session records credentials as changed, the user is logged out to
                        // the welcome screen and the server error text is stored. Otherwise, a
                        // login retry is requested through the listener. Setting mSuccessAccount
                        // here lets doInBackground still go on to the payment fetch.
                        if (SessionManager.getInstance().isCredentialsChanged()==true) {
                            mSuccessAccount = true;
                            SettingsAndCredentialsOnServerHandler gandlerUnauthorized = new SettingsAndCredentialsOnServerHandler(mContext);
                            gandlerUnauthorized.logoutUserAndOpenWelcome();
                            result.setStatus(R.string.server_error_text);
                        }else{
                            attemptLogin();
                        }
                    }
                    @Override
                    public void onSuccess(PostAccountResponse data) {
                        super.onSuccess(data);
                        mSuccessAccount = true;

                        AccountData accountData = data.getData();
                        SessionManager.getInstance().writeAccountDateInMemory(accountData.getJoined(), accountData.getNextPaymentData(), accountData.getTotalEarned());

                        // Even after a successful response, a pending settings change in the
                        // session triggers a login attempt.
                        if (SessionManager.getInstance().isSettingChanged()) {
                            attemptLogin();
                        }
                    }


                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        result.setStatus(R.string.failed_refreshing_data_error_text);
                    }

                    @Override
                    public void onMethodNotAllowed() {
                        super.onMethodNotAllowed();
                        result.setStatus(R.string.server_error_text);
                    }


                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // Only these two transport error strings become the unreachable-server
                        // text; any other error string is stored verbatim as the message.
                        if ("Error reading response content input stream".equals(error) || "Posting data to server failed".equals(error)) {
                            result.setStatus(R.string.server_unreachable_text);
                        } else {
                            result.setStatus(error);
                        }
                    }
                };


        PostAccountResponseHandler accountHandler = new PostAccountResponseHandler(responseListener);
        PostAccountHttpRequest request = new PostAccountHttpRequest(accountHandler, SessionManager.getInstance());
        responseListener.setRequest(request);
        request.execute();
        return result.getMessage();
    }

    /**
     * Posts the session-bound partnership and payment request, converts every returned
     * PaymentObject into a Payment, and replaces the session's payment list with the result. It
     * returns the message set by the listener, in the same way as getAccountData.
     */
    private String getPartnershipAndPaymentData() {
        final StringResult result = new StringResult();

        DrareroLog.d(TAG, "Fetching partnership data");

        SessionResponseListener<PostPaymentsResponse> responseListener =
                new SessionResponseListener<PostPaymentsResponse>() {

                    @Override
                    public void onSuccess(PostPaymentsResponse data) {
                        super.onSuccess(data);

                        Map<Integer, PaymentObject> paymentObjects;
                        paymentObjects = data.getPayments();

                        List<Payment> payments = new ArrayList<Payment>();
                        Payment payment;
                        // Order counts loop iterations, so it follows the map's key iteration
                        // order, not the key values; for example, keys visited as 5, 2, 9 get
                        // orders 0, 1, 2.
                        int order = 0;

                        Set<Integer> keys = paymentObjects.keySet();
                        for (Integer key : keys) {
                            PaymentObject p = paymentObjects.get(key);
                            payment = new Payment(p.getName());
                            payment.setServerDatabaseId(p.getId());
                            payment.setInfoActivityTitle(p.getTitle());
                            payment.setShortDescription(p.getShortDescription());
                            payment.setLongDescription(p.getLongDescription());
                            payment.setOrder(order);
                            // If building the image URL throws, the payment keeps no image URL and
                            // the loop carries on with the next entry.
                            try {
                                String imageURL = ImageResponseUtil.getImageURL(p);
                                payment.setImageURL(imageURL);
                            } catch (Exception e) {
                            }


                            payment.setCategory(p.getPaymentCategory());
                            payment.setShowInfoPage(p.getShowInfoActivity());
                            payments.add(payment);
                            order++;
                        }

                        // The whole session list is replaced; an empty map from the server leaves
                        // an empty list.
                        SessionManager.getInstance().setPaymentsData(payments);

                        mSuccessPartnershipPayment = true;

                        if (SessionManager.getInstance().isSettingChanged()) {
                            attemptLogin();
                        }
                    }


                    @Override
                    public void onUnauthorized(PostPaymentsResponse data) {
                        super.onUnauthorized(data);
                        // This variant gets the response body and stores its credentials-changed
                        // flag in SessionManager before testing it. The other onUnauthorized
                        // handlers in this class read that stored value.
                        boolean credentialsChanged = data.isCredentialsChanged();

                        SessionManager.getInstance().setCredentialsChanged(credentialsChanged);

                        DrareroLog.e("Payment", "Credentials changed " + SessionManager.getInstance().isCredentialsChanged());

                        if (SessionManager.getInstance().isCredentialsChanged()==true) {

                            // As in the account path, marking success here makes onPostExecute
                            // skip the failure branch even though the user is logged out.
                            mSuccessPartnershipPayment = true;

                            SettingsAndCredentialsOnServerHandler gandlerUnauthorized = new SettingsAndCredentialsOnServerHandler(mContext);
                            gandlerUnauthorized.logoutUserAndOpenWelcome();
                            result.setStatus(R.string.server_error_text);


                        }else{


                            attemptLogin();
                        }
                    }



                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        if ("Error reading response content input stream".equals(error) || "Posting data to server failed".equals(error)) {
                            result.setStatus(R.string.server_unreachable_text);
                        } else {
                            result.setStatus(error);
                        }
                    }


                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        result.setStatus(R.string.failed_refreshing_data_error_text);
                    }

                };

        PostPaymentsResponseHandler  paymentsHandler = new PostPaymentsResponseHandler(responseListener);
        PostPaymentsHttpRequest request = new PostPaymentsHttpRequest(paymentsHandler, SessionManager.getInstance());
        responseListener.setRequest(request);
        request.execute();
        return result.getMessage();
    }

    /**
     * Fetches the payment list with a plain ResponseListener and a GET request that is not given
     * the session manager, so no unauthorized handling exists on this path. Its returned message
     * is not used by doInBackground; only mSuccessPartnershipPayment carries the outcome.
     */
    private String getPaymentData() {
        final StringResult result = new StringResult();
        DrareroLog.d(TAG, "Fetching payment Data");

        ResponseListener<GetPaymentsResponse> responseListener =
                new ResponseListener<GetPaymentsResponse>() {

                    @Override
                    public void onSuccess(GetPaymentsResponse data) {
                        super.onSuccess(data);

                        //give payment data to the array payments
                        Map<Integer, PaymentObject> paymentObjects = data.getPayments();
                        List<Payment> paymentsArrayList = new ArrayList<Payment>();
                        Payment paymentProfile;

                        // The loop looks up keys 0 to size-1, so it expects the map to be keyed by
                        // consecutive indices starting at 0. For example, keys {0, 1, 2} yield
                        // three payments with orders 0, 1, 2.
                        Set<Integer> count = paymentObjects.keySet();
                        int howMuch_payment = count.size();

                        for (int i = 0; i < howMuch_payment; i++) {
                            PaymentObject p = paymentObjects.get(i);
                            paymentProfile = new Payment(p.getName());
                            paymentProfile.setServerDatabaseId(p.getId());
                            paymentProfile.setInfoActivityTitle(p.getTitle());
                            paymentProfile.setShortDescription(p.getShortDescription());
                            paymentProfile.setLongDescription(p.getLongDescription());
                            paymentProfile.setOrder(i);

                            // Unlike the partnership path, this call is not wrapped in a try
                            // block.
                            String imageURL = ImageResponseUtil.getImageURL(p);
                            paymentProfile.setImageURL(imageURL);

                            paymentProfile.setCategory(p.getPaymentCategory());
                            paymentProfile.setShowInfoPage(p.getShowInfoActivity());
                            paymentsArrayList.add(paymentProfile);
                        }


                        SessionManager.getInstance().setPaymentsData(paymentsArrayList);
                        mSuccessPartnershipPayment = true;

                        if (SessionManager.getInstance().isSettingChanged()) {
                            attemptLogin();
                        }
                    }


                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        if ("Error reading response content input stream".equals(error) || "Posting data to server failed".equals(error)) {
                            result.setStatus(R.string.server_unreachable_text);
                        } else {
                            result.setStatus(error);
                        }
                    }

                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        result.setStatus(R.string.failed_refreshing_data_error_text);
                    }
                };

        GetPaymentsResponseHandler handler = new GetPaymentsResponseHandler(responseListener);
        GetPaymentsHttpRequest request = new GetPaymentsHttpRequest(handler);
        request.execute();
        return result.getMessage();

    }

    /**
     * Posts the respondent settings request and copies the server's location, private zone radius,
     * payment option id and chosen partnership ids into the session's respondent. The result
     * starts true and only onError sets it false.
     */
    private boolean getSettings() {
        final BooleanResult result = new BooleanResult();
        result.setStatus(true);
        SessionResponseListener<SendRespondentSettingsResponse> responseListener = new SessionResponseListener<SendRespondentSettingsResponse>() {

            @Override
            public void onSuccess(SendRespondentSettingsResponse data) {
                super.onSuccess(data);
                SessionManager.getInstance().setUserSettings(null, false,
                        data.getLatitude(),
                        data.getLongitude(),
                        data.getPrivateZoneRadius());

                SessionManager.getInstance().getRespondent().setPaymentMethodId(data.getPaymentOptionId());
                List<Integer> partnershipsChosen = data.getPartnershipOptions();

                SessionManager.getInstance().getRespondent().setPartnershipsChosenIds(partnershipsChosen);

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                result.setStatus(false);
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                // Same credentials-changed split as the fetch methods, but no status is recorded
                // here.
                if (SessionManager.getInstance().isCredentialsChanged()==true) {

                    SettingsAndCredentialsOnServerHandler handler = new SettingsAndCredentialsOnServerHandler(mContext);
                    handler.logoutUserAndOpenWelcome();

                } else {
                    attemptLogin();
                }
            }
        };

        SendRespondentSettingsResponseHandler handler = new SendRespondentSettingsResponseHandler(responseListener);
        SendRespondentSettingsHttpRequest request = new SendRespondentSettingsHttpRequest(handler, SessionManager.getInstance());
        responseListener.setRequest(request);
        request.execute();
        // Runs after execute() whatever the outcome, persisting the respondent as it stands at
        // that moment.
        SessionManager.getInstance().updateRespondentRecord();
        return result.getResult();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Steps run in order: account, then payments only if the account step succeeded, so a
        // failed account fetch leaves mSuccessPartnershipPayment false.
        if (!mIsJustPayments) {
            mAccountResult = getAccountData();
            if (mSuccessAccount) {
                mPaymentResult = getPartnershipAndPaymentData();
            }
        }
        else
                getPaymentData();
        // Read after the fetches, so it reflects any change they made to SessionManager.
        mPaymentChange = SessionManager.getInstance().isActivePaymentDeletedOnServer();
        if (!mIsJustPayments) {
            //if payment's changed we need to ask for settings
            if (mPaymentChange) {
                // After settings are refreshed, the deleted flag is recomputed from the
                // respondent's payments and current payment method id, then read again so the
                // dialog decision uses the updated value.
                getSettings();
                SessionManager.getInstance().isActivePaymentDeleted(SessionManager.getInstance().getRespondent().getPayments(),
                       SessionManager.getInstance().getRespondent().getPaymentMethodId()
               );
                mPaymentChange = SessionManager.getInstance().isActivePaymentDeletedOnServer();
            }
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mAccountPaymentsPeriodDownloadListener != null) {
            if (!mIsJustPayments) {
                if (!mSuccessAccount) {
                    mAccountPaymentsPeriodDownloadListener.downloadingFailed();
                    mAccountPaymentsPeriodDownloadListener.showMessageDialog(mAccountResult);
                } else {

                    if (!mSuccessPartnershipPayment) {
                        mAccountPaymentsPeriodDownloadListener.downloadingFailed();
                        mAccountPaymentsPeriodDownloadListener.showMessageDialog(mPaymentResult);
                    } else {
                        showPartnershipPaymentDeletedOnServer();
                        mAccountPaymentsPeriodDownloadListener.downloadingSuccess();
                    }
                }
            } else {
                if (mSuccessPartnershipPayment) {
                    mAccountPaymentsPeriodDownloadListener.downloadingSuccess();
                } else {
                    mAccountPaymentsPeriodDownloadListener.downloadingFailed();
                }
            }

        }
    }

    /**
     * Only forwards the request to the listener; without a listener it logs and does nothing.
     */
    private void attemptLogin() {
        DrareroLog.e("Payment", "Trying to login");
        if (mAccountPaymentsPeriodDownloadListener != null)
            mAccountPaymentsPeriodDownloadListener.requestAttemptToLogin();
    }
    /**
     * Shows the deleted-payment dialog when mPaymentChange is set, and always clears
     * SessionManager's deleted-on-server flag afterwards, so the same deletion is not reported
     * again. It needs mContext to show the dialog.
     */
    public void showPartnershipPaymentDeletedOnServer() {

        DrareroLog.i("APP", "showPartnershipPaymentDeletedOnServer mPaymentChange " + mPaymentChange);
        if (mPaymentChange) {
            //user's active payment was deleted - show a message dialog to inform it
            DialogBuilder.showMessageDialog(mContext, R.string.deleted_payment_choice_error_text, null, DialogBuilder.DialogButtonMode.BUTTON);

        }
        SessionManager.getInstance().setActivePaymentDeletedOnServer(false);
    }

    /**
     * Callbacks invoked by onPostExecute and attemptLogin; showMessageDialog receives the stored
     * status message of the step that failed.
     */
    public interface IPaymentsDowloadListener {
        public void requestAttemptToLogin();
        public void downloadingFailed();
        public void downloadingSuccess();
        public void showMessageDialog(String result);
    }

    /**
     * Shows a progress dialog with the payment-downloading text when the task starts, and
     * dismisses it when the task finishes or is cancelled.
     */
    public static class Listener extends DialogExecuteListener<Void> {

        public Listener(Context ctx) {
            super(ctx);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            //dismiss dialog
            getDialogHolder().dismissProgressDialog();
        }

        @Override
        public void onStart() {
            super.onStart();
            //show progress dialog
            getDialogHolder().showDialog(R.string.downloading_payment_wait_moment, true);
        }

        @Override
        public void onExecute(Void result) {
            super.onExecute(result);
            //dismiss dialog
            getDialogHolder().dismissProgressDialog();
        }
    }

    /**
     * Every override only calls the parent method, giving a listener with no UI of its own.
     */
    public static class SimpleExecuteListener extends ExecuteListener<Void> {

        public SimpleExecuteListener() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onExecute(Void result) {
            super.onExecute(result);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
