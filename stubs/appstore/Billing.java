package appstore;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which is not part of this app and is not rebuilt
 * here. It takes no payment and answers every purchase as not paid. Only a test may make it
 * answer paid, through answerPaid.
 */
public class Billing {

    private static boolean paid = false;

    public static boolean purchase (Activity activity, String item) {
        return paid;
    }

    public static void answerPaid (boolean isPaid) {
        paid = isPaid;
    }
}
