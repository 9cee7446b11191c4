/*
 * Declares a class with no fields or methods of its own.
 */
package app.ui.callbacks;

public class EmptyPlaceholder {
    // 占位符类，无实际功能
}
