/*
 * Filters text typed into the number picker's field in one of two modes. With no displayedValues,
 * only DIGIT_CHARS are accepted, and edits whose resulting number exceeds maxValue are dropped.
 * With displayedValues, input is completed to the first name it prefixes, ignoring case.
 */
package com.alvotra.photowidgetad.picker;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

class NumberPickerKeyListener extends NumberKeyListener {
    final NumberPicker picker;

    NumberPickerKeyListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public int getInputType() {
        // A text keyboard is requested so that displayed-value names can be typed; in numeric mode
        // the filter still limits input to digits.
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected char[] getAcceptedChars() {
        return NumberPicker.DIGIT_CHARS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (this.picker.displayedValues == null) {
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            // A null return from super.filter means the source is accepted unchanged.
            if (filtered == null)
                filtered = source.subSequence(start, end);

            // Builds the full text the field would hold after this edit. Example: with dest "12",
            // dstart = dend = 2 and source "5", the result is "125", so with a maxValue of 100 the
            // keystroke is dropped.
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            // An edit that empties the field, such as deleting the last digit, is allowed.
            if ("".equals(result))
                return result;
            int val = NumberPicker.parseValue(this.picker, result);
            if (val > this.picker.maxValue)
                return "";
            return filtered;
        }
        CharSequence filtered = String.valueOf(source.subSequence(start, end));
        if (TextUtils.isEmpty(filtered))
            return "";
        String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
        String str = String.valueOf(result).toLowerCase();
        // Complete the input to the first displayed value it is a prefix of
        for (String val : this.picker.displayedValues) {
            String valLowerCase = val.toLowerCase();
            // Example: with names "Jan" and "Feb", typing "f" into an empty field returns "Feb"
            // and calls setMatchSelection(1, 3).
            if (valLowerCase.startsWith(str)) {
                this.picker.setMatchSelection(result.length(), val.length());
                return val.subSequence(dstart, val.length());
            }
        }
        // Text that prefixes no name is rejected.
        return "";
    }
}
