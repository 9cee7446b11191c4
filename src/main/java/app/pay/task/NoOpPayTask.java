/*
 * Declares an empty public class with no fields or methods.
 */
package app.pay.task;

public class NoOpPayTask
{
}
