/*
 * Turns the service's reply for one ranking into the current player's score for a single time
 * dimension. The constructor keeps the requested time dimension so that doExecuteSuccess can pass
 * it, together with the raw reply text, to parseCurrentPlayerScore. The matching score, or null,
 * becomes the task result. An empty reply instead fails the task with status 7215 and the reply's
 * error reason.
 */
package com.huawei.hms.jos.games.ranking;

import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import task.ApiResultHolder;

public class CurrentPlayerRankingScoreCall
        extends JosBaseApiCall<GameHmsClient, RankingScore> {

    /**
     * Set once by the constructor and used only as the filter when scanning the reply;
     * RankingsClientImpl passes the same value it also puts into the request body.
     */
    private int timeDimension;

    public CurrentPlayerRankingScoreCall(String uri, String payload, int timeDimension,
                                         String sessionId) {
        super(uri, payload, sessionId);
        this.timeDimension = timeDimension;
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode errorStatus,
                                    String rspData, ApiResultHolder<RankingScore> contactsHolder) {
        // A null or empty reply is the only case that fails the task; any non-empty reply
        // completes it as a success, even when parsing finds nothing.
        if (TextUtils.isEmpty(rspData)) {
            Status status = new Status(7215,
                    errorStatus.getErrorReason());
            ApiException exception = new ApiException(status);
            contactsHolder.completionSource.setException(exception);
        } else {
            // This can be null when the JSON is malformed or no entry carries the requested time
            // dimension, and null is still delivered as a successful result.
            RankingScore scoreHolder = parseCurrentPlayerScore(rspData,timeDimension);
            contactsHolder.completionSource.setResult(scoreHolder);
        }
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    // Picks the player's score for the requested time dimension from "leaderboard.myScores".
    private RankingScore parseCurrentPlayerScore(String RankingScoreStr, int timeDimension) {
        if (TextUtils.isEmpty(RankingScoreStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(RankingScoreStr);
            JSONObject leadboard = jsonObject.getJSONObject("leaderboard");
            if (leadboard == null) return null;
            JSONArray rankingScoreArr = leadboard.getJSONArray("myScores");
            if(rankingScoreArr == null) return null;
            // Entries are scanned in reply order and the first whose time dimension equals the
            // requested one is returned; with requested 2 and entries of dimensions 0, 2, 2, the
            // second entry wins.
            for (int i = 0; i < rankingScoreArr.length(); i++) {
                RankingScore score = new RankingScore(rankingScoreArr.getString(i));
                if(timeDimension == score.getTimeDimension()) {
                    return score;
                }
            }
        } catch (JSONException e) {
            // A missing key or a malformed element ends the scan here; the exception is only
            // logged and the method falls through to return null.
            HMSLog.e("GetCurrentPlayerRankingScoreTaskApiCall",
                    "parseRankingScoreData exception");
        }
        return null;
    }

}
