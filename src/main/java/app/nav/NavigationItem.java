/*
 * Tree node contract with TopScoresCall children, a parent node and a type.
 */
package app.nav;

import app.scores.TopScoresCall;

public interface NavigationItem {

    TopScoresCall[] getItems();

    NavigationItem getParent();

    Class<?> getType();
}
