/*
 * Completes a load-more-scores request: doExecuteSuccess hands the raw reply to
 * RankingScoresParser.parse and sets the parsed page as the task result. When the parser yields
 * null, the task fails instead with status 7215 and the error reason from the reply's status.
 * Callers therefore never receive a null page as a success.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.api.client.Status;

import task.ApiResultHolder;

public final class MoreRankingScoresCall
        extends
            JosBaseApiCall<GameHmsClient, RankingsClient.RankingScores> {

    public MoreRankingScoresCall(String uri, String payload, String sessionId) {
        super(uri, payload, sessionId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode errorStatus, String rspData,
                                    ApiResultHolder<RankingsClient.RankingScores> contactsHolder) {
        RankingsClient.RankingScores rankingScores = RankingScoresParser.parse(rspData);
        if (rankingScores == null) {
            Status status = new Status(7215,
                    errorStatus.getErrorReason());
            ApiException exception = new ApiException(status);
            contactsHolder.completionSource.setException(exception);
        } else {
            contactsHolder.completionSource.setResult(rankingScores);
        }
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
