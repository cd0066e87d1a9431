/*
 * Weighted random reward picker for the lottery. The two parallel arrays pair each reward with its
 * weight, so they must stay the same length.
 */
package utils;

import java.util.Random;

/**
 * Picks the lottery reward: 1, 2, 3, 4, 5, 10 or 50 coins, small rewards more often.
 */
public class LuckyPicker {
    private static final int[] REWARDS = {1, 2, 3, 4, 5, 10, 50};
    private static final int[] WEIGHTS = {30, 25, 20, 10, 8, 5, 2};
    private final Random random = new Random();

    public int pick() {
        int total = 0;
        for (int weight : WEIGHTS) {
            total += weight;
        }
        // The weights total 100, so roll is 0 to 99 and each weight is that reward's chance in
        // percent: 50 coins comes up 2 times in 100.
        int roll = random.nextInt(total);
        for (int i = 0; i < REWARDS.length; i++) {
            // Subtracting weights walks the cumulative ranges. A roll of 57 leaves 27 after 30,
            // then 2 after 25, then -18 after 20, so the result is 3.
            roll -= WEIGHTS[i];
            if (roll < 0) {
                return REWARDS[i];
            }
        }
        // Not reached, because roll is below the weight total and is negative after the last
        // subtraction at the latest.
        return REWARDS[0];
    }
}
