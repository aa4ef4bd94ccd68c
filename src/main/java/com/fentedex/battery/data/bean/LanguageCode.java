/*
 * Holds a public code string; the constructor replaces the "en" default with its argument.
 */
package com.fentedex.battery.data.bean;

public class LanguageCode {
    public String code = "en";

    public LanguageCode(String inputCode) {
        code = inputCode;
    }
}
