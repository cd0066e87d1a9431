// Stand-in for the HMS base SDK's Status: a status code, and optionally a resolution.
// The only resolution this stand-in makes is a finished purchase (see com.huawei.hms.iap.Iap):
// starting it hands the purchase result to the activity's onActivityResult, on the main thread,
// with RESULT_OK and the result Intent.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Status {
    private final int statusCode;
    private final Intent resolutionResult;

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, Intent resolutionResult) {
        this.statusCode = statusCode;
        this.resolutionResult = resolutionResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolutionResult != null;
    }

    public void startResolutionForResult(final Activity activity, final int requestCode)
            throws IntentSender.SendIntentException {
        if (resolutionResult == null) {
            throw new IntentSender.SendIntentException("status " + statusCode + " has no resolution");
        }
        // The real Status launches its pending intent with startIntentSenderForResult; here
        // nothing is launched and onActivityResult is called directly by reflection, so the
        // activity is never paused or stopped for a payment screen.
        final Intent data = new Intent(resolutionResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, requestCode, Activity.RESULT_OK, data);
            }
        });
    }

    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
