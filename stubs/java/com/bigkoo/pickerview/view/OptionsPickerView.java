package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Stand-in for Android-PickerView's option picker (not served): up to three linked wheels; the
 * second lists the items under the first's choice, the third those under the second's.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker wheel1, wheel2, wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheel1 = addWheel(0, 0, 0);
        fill(wheel1, options1);
        if (options2 != null) {
            wheel2 = addWheel(0, 0, 0);
            wheel1.setOnValueChangedListener((p, o, n) -> linkSecond());
        }
        if (options3 != null) {
            wheel3 = addWheel(0, 0, 0);
            if (wheel2 != null) {
                wheel2.setOnValueChangedListener((p, o, n) -> linkThird());
            }
        }
        linkSecond();
    }

    private void linkSecond() {
        if (wheel2 != null) {
            fill(wheel2, wheel1.getValue() < options2.size() ? options2.get(wheel1.getValue()) : null);
        }
        linkThird();
    }

    private void linkThird() {
        if (wheel3 != null && wheel2 != null) {
            List<List<T>> under = wheel1.getValue() < options3.size() ? options3.get(wheel1.getValue()) : null;
            fill(wheel3, under != null && wheel2.getValue() < under.size() ? under.get(wheel2.getValue()) : null);
        }
    }

    /**
     * Items show by String.valueOf in this stub, unlike Android-PickerView, which uses
     * getPickerViewText for IPickerViewData items; a null or empty list shows one blank entry at
     * index 0.
     */
    private static void fill(NumberPicker wheel, List<?> items) {
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }

    /** Reports the current choice to the select listener. */
    public void returnData() {
        if (options.optionsSelectListener != null && wheel1 != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), null);
        }
    }
}
