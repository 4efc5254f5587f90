// Stand-in for LePay's entry points (com.letv.lepaysdk, the LePay cashier SDK): the SDK is not
// served and its cashier takes money through a remote payment service, which can't be had here.
// Every bill handed to the cashier is kept as an open payment and answered WAITTING (not paid) on
// the main looper; nothing here ever pays. A test pays a bill by calling its callback itself.
package com.letv.lepaysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LePayApi {

    /** A bill handed to the cashier, with the channel chosen ("" for the cashier's own choice). */
    public static final class Payment {
        public final String bill;
        public final String channel;
        public final LePay.ILePayCallback callback;

        Payment(String bill, String channel, LePay.ILePayCallback callback) {
            this.bill = bill;
            this.channel = channel;
            this.callback = callback;
        }
    }

    /** The payments opened, in order. */
    public static final List<Payment> PAYMENTS = new ArrayList<>();

    /** The settings of the last initConfig. */
    public static LePayConfig config = new LePayConfig();

    public static void initConfig(Context context, LePayConfig payConfig) {
        config = payConfig;
    }

    public static void doPay(Context context, String bill, LePay.ILePayCallback callback) {
        open(bill, "", callback);
    }

    public static void createGetdirectpay(Activity activity, String payChannelId, String bill, LePay.ILePayCallback callback) {
        open(bill, payChannelId == null ? "" : payChannelId, callback);
    }

    private static void open(String bill, String channel, LePay.ILePayCallback callback) {
        PAYMENTS.add(new Payment(bill, channel, callback));
        new Handler(Looper.getMainLooper()).post(() -> callback.payResult(ELePayState.WAITTING, ""));
    }
}
