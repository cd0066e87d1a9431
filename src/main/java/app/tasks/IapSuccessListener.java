package app.tasks;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Success listener of an IAP task (PurchaseManager); the result arrives as a plain Object and each
 * caller casts it to the result type it expects.
 */
public interface IapSuccessListener extends OnSuccessListener<Object> {
}
