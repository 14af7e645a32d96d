/* Stand-in for the app's patched-Gson interface com.google.gson.custom.IEnum (not served here): an
   enum with an int code. */
package com.google.gson.custom;

public interface IEnum {
	void setValue(int value);

	int getValue();
}
