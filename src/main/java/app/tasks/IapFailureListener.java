package app.tasks;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Failure listener of an IAP task (PurchaseManager).
 */
public interface IapFailureListener extends OnFailureListener {
}
