// Stand-in for the HMS HMF tasks library's OnSuccessListener: told the result of a task that succeeded.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
