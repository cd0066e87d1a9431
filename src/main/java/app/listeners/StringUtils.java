/*
 * Joins a number and text, so concat(3, "px") returns "3px".
 */
package app.listeners;

public final class StringUtils {

    public static String concat(int number,String str){
        StringBuilder sb = new StringBuilder();
        sb.append(number);
        sb.append(str);
        return sb.toString();
    }
}
