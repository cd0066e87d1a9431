// Stand-in for the HMS HMF tasks library's OnFailureListener: told the exception of a task that failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
