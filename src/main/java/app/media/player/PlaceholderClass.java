/*
 * Empty class with no fields or methods.
 */
package app.media.player;

public class PlaceholderClass
{
}
