/*
 * Holds the outcome of a score submission read from a service reply: the ranking and player ids
 * plus one Result per time span. The constructor reads the top-level fields. When the scoreResults
 * array is present and non-empty, parseResults fills a map keyed by each entry's timeSpan, which
 * getSubmissionScoreResult later looks up. No method changes the object after construction.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩家提交分数后返回的排行榜结果信息，按时间范围保存。
 */
public final class ScoreSubmissionInfo {

    /**
     * 提交分数的排名结果信息。
     */
    public static final class Result {

        /** 提交到排行榜的分数值; */
        public final long playerRawScore;

        /** 用于展示的分数; */
        public final String displayScore;

        /** 随分数提交的分数标签 */
        public final String scoreTips;

        /**标识是否为玩家的个人最高积分*/
        public final boolean isBest;

        /**
         * Private, so Result objects are only created by parseResult from reply JSON.
         */
        private Result(long playerRawScore, String displayScore, String scoreTip, boolean isBest) {
            this.playerRawScore = playerRawScore;
            this.displayScore = displayScore;
            this.scoreTips = scoreTip;
            this.isBest = isBest;
        }
    }

    /**
     * Keyed by time span: an entry without timeSpan is stored under 0, and a repeated time span
     * keeps the last entry in array order.
     */
    private Map<Integer, Result> results = new HashMap<>();

    private String rankingId;

    private String playerId;

    /**
     * 从服务端响应中解析提交结果
     *
     * @param response 服务端响应，为null时不解析
     */
    public ScoreSubmissionInfo(JSONObject response) {
        // With a null response both ids stay null and the map stays empty, so every lookup returns
        // null.
        if (response == null) return;
        this.rankingId = response.optString("rankingId");
        this.playerId = response.optString("playerId");
        JSONArray scoreResults = response.optJSONArray("scoreResults");
        HMSLog.i("ScoreSubmissionInfo", "Result size:" + (scoreResults != null ? scoreResults.length(): " is null"));
        if (scoreResults != null && scoreResults.length() > 0) {
            parseResults(scoreResults);
        }
    }


    /**
     * 获取玩家id
     *
     * @return 返回玩家id值
     */
    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * 获取排行榜ID
     *
     * @return  返回排行榜id值
     */
    public String getRankingId() {
        return this.rankingId;
    }

    /**
     * 根据时间范围获取提交分数的排名结果信息。
     *
     * @param timeSpan 排行榜分数提交时间范围。
     * @return      在指定的时间范围内提交分数的排名结果信息，没有时为null。
     */
    public Result getSubmissionScoreResult(int timeSpan) {
        return results.get(timeSpan);
    }


    private void parseResults(JSONArray resultJsonArray) {
        for (int i = 0; i < resultJsonArray.length(); i++) {
            JSONObject resultObj = resultJsonArray.optJSONObject(i);
            // Array elements that are not JSON objects are skipped without logging, so the map can
            // hold fewer entries than the array length.
            if (resultObj == null) continue;
            Result result = parseResult(resultObj);
            results.put(
                    resultObj.optInt("timeSpan"), result);
        }
    }

    private Result parseResult(JSONObject resultJson) {
        // A missing or non-numeric score reads as 0 through the default given here.
        long playerRawScore = resultJson.optLong("score",0);
        String displayScore = resultJson.optString("displayScore","");
        // Only newBest equal to 1 marks a personal best; 0, a missing key or any other number,
        // such as 2, gives false.
        int isBest =  resultJson.optInt("newBest", 0);
        String tips =  resultJson.optString("scoreTag");
        Result result = new Result(playerRawScore, displayScore, tips, (isBest == 1));
        return result;
    }
}
