/*
 * Completes a single-ranking metadata request by handing the raw reply to Ranking.fromJson and
 * setting whatever that returns as the task result.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import task.ApiResultHolder;

/**
 * 加载单个排行榜的元数据。
 *
 */
public final class RankingSummaryCall
        extends JosBaseApiCall<GameHmsClient, Ranking> {

    public RankingSummaryCall(String uri, String payload, String sessionId) {
        super(uri, payload, sessionId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode errorStatus, String rspData,
                                    ApiResultHolder<Ranking> contactsHolder) {
        // The task is completed as a success in every case, with whatever value fromJson returns
        // for this reply.
        Ranking rankingSummary = Ranking.fromJson(rspData);
        contactsHolder.completionSource.setResult(rankingSummary);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
