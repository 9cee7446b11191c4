// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.model.IPickerViewData), written from the project's
// callers: an option that gives its own text for the wheel (other options show toString()).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
