package net.zalvevex.dr.desktop;

/***
 * The desktop platform object that Main hands to the game.
 */
public class a_2 {
}
