/*
 * Implements the rankings client by turning each public call into a JSON request sent to the game
 * service. Every method that sends a request follows one sequence. It reports an analytics entry
 * under a method name and keeps the returned session id, then runs checkAccess and stops at once
 * if that fails. Otherwise it starts from attachBaseRequest, adds its own keys, and hands the
 * request text, the same method name and the session id to a call object through
 * doGameServiceBusiness. The call object's type decides how the reply is parsed, and several
 * methods share one type.
 */
package com.huawei.hms.jos.games.ranking;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import task.ApiTask;
import taskimpl.ApiTaskCompletionSource;

public final class RankingsClientImpl extends GamesBaseClientImpl implements
        RankingsClient {
    // Only the last four characters of an id are logged.
    private String lastFourChars(String value) {
        // Only ids longer than four characters yield a suffix: "abcdef" logs "cdef", while "abcd",
        // any shorter string and null all log an empty string.
        if (value != null && value.length() > 4) {
            return value.substring(value.length() - 4);
        }
        return "";
    }

    /**
     * The activity and signed-in account go straight to the base client; this class declares no
     * fields of its own, so every method works only through inherited state.
     */
    public RankingsClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    /**
     * This is the paged player-centered query: the offset rank and page direction travel in the
     * request. The reply is parsed by PlayerCenteredRankingScoresCall, the same class the
     * real-time overload below uses under a different method name.
     */
    @Override
    public ApiTask<RankingsClient.RankingScores> getPlayerCenteredRankingScores(
            String rankingId, int timeDimension, int maxResults,
            long offsetPlayerRank, int pageDirection) {
        // The entry is reported before the access check, so a call that is then refused still
        // counts as an entry and still gets a session id.
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadPlayerCenteredPageScores", Utils.getSDKVersionCode(getContext()));
        // A refused access check never reaches the service; the caller gets a task that is already
        // failed with the access exception, so failure arrives through the task rather than as a
        // thrown exception.
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingsClient.RankingScores> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // attachBaseRequest must come first because the object it returns replaces jsonReq,
            // and all call-specific keys are added to that returned object.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("offsetPlayerRank", offsetPlayerRank);
            jsonReq.put("pageDirection", pageDirection);
        } catch (JSONException ignored) {
            // A failed put is only logged; the request is still sent with whatever keys were set
            // before the failure.
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredRankingScoresCall(
                "game.loadPlayerCenteredPageScores", jsonReq.toString(), sessionId));
    }

    @Override
    public ApiTask<Intent> getRankingIntent(String rankingId) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getRankingIntent", Utils.getSDKVersionCode(getContext()));
        // The null check on rankingId runs after the analytics entry but before the access check,
        // so the id is checked even when access would be refused.
        Checker.checkNonNull(rankingId);
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Intent> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getRankingIntent create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        // This overload, the time-dimension overload and getTotalRankingsIntent all share
        // RankingIntentCall, so they differ only in method name and request keys.
        return doGameServiceBusiness(new RankingIntentCall(
                "game.getRankingIntent", jsonReq.toString(), sessionId));
    }

    /**
     * Loads one ranking's metadata; isRealTime is written into the request as a boolean, and
     * RankingSummaryCall delivers the parsed Ranking as the result.
     */
    @Override
    public ApiTask<Ranking> getRankingSummary(String rankingId,
                                                           boolean isRealTime) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadRankingMetadata", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Ranking> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getRankingSummary create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new RankingSummaryCall(
                "game.loadRankingMetadata", jsonReq.toString(), sessionId));
    }

    @Override
    public ApiTask<Integer> getRankingSwitchStatus() {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getRankingsSwitchStatus", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Integer> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        // No key is added beyond the base request, so no JSONException can arise and the try block
        // used by the other methods is not needed.
        jsonReq = attachBaseRequest(jsonReq);
        // Reading and setting the switch status both use SwitchStatusCall; they differ only in
        // method name and in the status key that the setter adds.
        return doGameServiceBusiness(new SwitchStatusCall("game.getRankingsSwitchStatus", jsonReq.toString(), sessionId));
    }


    /**
     * Paged top scores. A null rankingId is checked before access, as in the real-time overload.
     */
    @Override
    public ApiTask<RankingsClient.RankingScores> getRankingTopScores(String rankingId, int timeInterval, int maxResults, long offsetPlayerRank, int pageDirection) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadTopScorePage", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingsClient.RankingScores> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            // This request uses its own key names: timeSpan carries timeInterval, offset carries
            // offsetPlayerRank, direct carries pageDirection and count carries maxResults, unlike
            // the camelCase parameter names the other score queries write.
            jsonReq.put("timeSpan", timeInterval);
            jsonReq.put("offset", offsetPlayerRank);
            jsonReq.put("direct", pageDirection);
            jsonReq.put("count", maxResults);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getRankingTopScores create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new TopScoresCall(
                "game.loadTopScorePage", jsonReq.toString(), sessionId));
    }

    @Override
    public ApiTask<Intent> getTotalRankingsIntent() {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getAllRankingsIntent", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Intent> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        // Only the base request fields are sent; this intent takes no ranking id or time
        // dimension.
        jsonReq = attachBaseRequest(jsonReq);
        return doGameServiceBusiness(new RankingIntentCall("game.getAllRankingsIntent", jsonReq.toString(), sessionId));
    }

    @Override
    public ApiTask<Integer> setRankingSwitchStatus(int status) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.setRankingsSwitchStatus", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Integer> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            // The status goes under the snake_case key ranking_switch_status, unlike the camelCase
            // keys of the other requests, and any int is passed on as given with no range check
            // here.
            jsonReq.put("ranking_switch_status", status);
        } catch (JSONException ignored) {
            // The status value is logged in full because it is not an id that lastFourChars would
            // shorten.
            HMSLog.e("RankingsClientImpl", "setRankingSwitchStatus create jsonReq failed, status:"+status);
        }
        return doGameServiceBusiness(new SwitchStatusCall("game.setRankingsSwitchStatus", jsonReq.toString(), sessionId));
    }

    @Override
    public ApiTask<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadCurrentPlayerRankingScore", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingScore> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getCurrentPlayerRankingScore create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        // timeDimension is used twice: once in the request body and once by the call object, which
        // uses it to pick the matching entry out of the reply.
        return doGameServiceBusiness(new CurrentPlayerRankingScoreCall(
                "game.loadCurrentPlayerRankingScore", jsonReq.toString(), timeDimension, sessionId));
    }

    /**
     * Parameters come in a different order from the paged player-centered query (offset, page
     * size, direction, time dimension), but the request keys are the same: offsetPlayerRank,
     * maxResults, pageDirection and timeDimension.
     */
    @Override
    public ApiTask<RankingsClient.RankingScores> getMoreRankingScores(String rankingId, long offsetPlayerRank, int maxResults, int pageDirection, int timeDimension) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadMoreScores", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingsClient.RankingScores> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("offsetPlayerRank", offsetPlayerRank);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("pageDirection", pageDirection);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getMoreRankingScores create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new MoreRankingScoresCall(
                "game.loadMoreScores", jsonReq.toString(), sessionId));
    }

    /**
     * Fire-and-forget submit: there is no task to carry a failure, so a refused access check
     * simply returns, and the task returned by doGameServiceBusiness is dropped.
     */
    @Override
    public void submitRankingScore(String rankingId, long score) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.submitScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);

        ApiException ex = checkAccess();
        if (ex != null) {
            return;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "submitRankingScore create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        doGameServiceBusiness(
                new SubmitScoreCall("game.submitScore", jsonReq.toString(), sessionId));
    }

    /**
     * Same as the plain submit but sent under its own method name with the tag added as scoreTag;
     * only rankingId is null-checked, and the tag is written as given.
     */
    @Override
    public void submitRankingScore(String rankingId, long score, String scoreTag) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.submitScoreTag", Utils.getSDKVersionCode(getContext()));

        Checker.checkNonNull(rankingId);

        ApiException ex = checkAccess();
        if (ex != null) {
            return;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            jsonReq.put("scoreTag", scoreTag);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "submitRankingScore tips create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        doGameServiceBusiness(
                new SubmitScoreCall("game.submitScoreTag", jsonReq.toString(), sessionId));
    }

    /**
     * Unlike submitRankingScore, this variant returns a task that SubmitScoreResultCall completes
     * with a ScoreSubmissionInfo, and a refused access check is reported through that task.
     */
    @Override
    public ApiTask<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.submitScoreImmediate", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<ScoreSubmissionInfo> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "submitScoreWithResult create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new SubmitScoreResultCall("game.submitScoreImmediate", jsonReq.toString(), sessionId));
    }

    /**
     * The scoreTip parameter is written under scoreTag, the same key the tagged fire-and-forget
     * submit uses; the reply is handled by the same SubmitScoreResultCall as the untagged
     * overload.
     */
    @Override
    public ApiTask<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score,
                                                              String scoreTip) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.submitScoreImmediateTag", Utils.getSDKVersionCode(getContext()));

        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<ScoreSubmissionInfo> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            jsonReq.put("scoreTag", scoreTip);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "submitScoreWithResult tips create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new SubmitScoreResultCall("game.submitScoreImmediateTag", jsonReq.toString(), sessionId));
    }


    /**
     * In the real-time player-centered query, isRealTime replaces the offset and direction fields
     * of the paged overload, and the method name differs, but the reply goes through the same call
     * class.
     */
    @Override
    public ApiTask<RankingsClient.RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension,
                                                                                int maxResults, boolean isRealTime) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadPlayerCenteredScores", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingsClient.RankingScores> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredRankingScoresCall(
                "game.loadPlayerCenteredScores", jsonReq.toString(), sessionId));
    }

    /**
     * Opens a ranking view for one time dimension under its own method name; the reply is handled
     * by the same RankingIntentCall as the id-only overload.
     */
    @Override
    public ApiTask<Intent> getRankingIntent(String rankingId, int timeDimension) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getRankingByTimeIntent", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<Intent> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getRankingByTimeIntent create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new RankingIntentCall(
                "game.getRankingByTimeIntent", jsonReq.toString(), sessionId));
    }

    /**
     * Loads metadata for every ranking at once; no ranking id is sent, and RankingsSummaryListCall
     * delivers a list instead of the single Ranking of the id-based overload.
     */
    @Override
    public ApiTask<List<Ranking>> getRankingSummary(boolean isRealTime) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadRankingsMetadata", Utils.getSDKVersionCode(getContext()));
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<List<Ranking>> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException ignored) {
            // The flag is logged here because this request carries no id to shorten.
            HMSLog.e("RankingsClientImpl", "getRankingSummary create jsonReq failed, isRealTime:"+isRealTime);
        }
        return doGameServiceBusiness(new RankingsSummaryListCall(
                "game.loadRankingsMetadata", jsonReq.toString(), sessionId));
    }

    /**
     * Real-time top scores use the same timeSpan and count keys as the paged overload, with
     * isRealTime in place of offset and direct, and are sent as loadTopScore rather than
     * loadTopScorePage.
     */
    @Override
    public ApiTask<RankingsClient.RankingScores> getRankingTopScores(String rankingId,
                                                                     int timeInterval, int maxResults, boolean isRealTime) {
        String sessionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadTopScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException ex = checkAccess();
        if (ex != null) {
            ApiTaskCompletionSource<RankingsClient.RankingScores> taskCompletionSource = new ApiTaskCompletionSource<>();
            taskCompletionSource.setException(ex);
            return taskCompletionSource;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeSpan", timeInterval);
            jsonReq.put("count", maxResults);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException ignored) {
            HMSLog.e("RankingsClientImpl", "getRankingTopScores create jsonReq failed, rankingId:"+lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new TopScoresCall(
                "game.loadTopScore", jsonReq.toString(), sessionId));
    }


}
