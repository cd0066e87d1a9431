package app.tasks;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Failure listener of an IAP task (PurchaseManager).
 */
public interface RankingIntentCall extends OnFailureListener {
}
