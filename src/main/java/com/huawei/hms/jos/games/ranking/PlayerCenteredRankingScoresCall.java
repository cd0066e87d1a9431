/*
 * Completes both player-centered score requests made by RankingsClientImpl, the paged one and the
 * real-time one, whose replies are parsed the same way. doExecuteSuccess passes the raw reply to
 * RankingScoresParser.parse. A parsed page becomes the task result, while a null one fails the
 * task with status 7215 and the error reason from the reply's status.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.api.client.Status;

import task.ApiResultHolder;

public class PlayerCenteredRankingScoresCall
        extends
            JosBaseApiCall<GameHmsClient, RankingsClient.RankingScores> {

    public PlayerCenteredRankingScoresCall(String uri, String payload,
                                           String sessionId) {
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
