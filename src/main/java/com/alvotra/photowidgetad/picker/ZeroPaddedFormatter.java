/*
 * Formats an int with at least two digits, padding with a leading zero: 7 gives "07", 123 gives
 * "123" and -5 gives "-5". A single buffer and Formatter are reused across calls.
 */
package com.alvotra.photowidgetad.picker;

import java.util.Formatter;
import java.util.Locale;

final class ZeroPaddedFormatter implements NumberPickerFormatter {
	final StringBuilder buffer;
	final Formatter formatter;
	final Object[] args;
	
	ZeroPaddedFormatter() {
		this.buffer = new StringBuilder();
		this.formatter = new Formatter(this.buffer, Locale.US);
		this.args = new Object[1];
	}
	
	@Override
	public String format(int value) {
		this.args[0] = value;
		// Clearing the buffer first makes toString return only this value.
		this.buffer.delete(0, this.buffer.length());
		this.formatter.format("%02d", this.args);
		return this.formatter.toString();
	}
}
