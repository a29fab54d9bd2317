/*
 * The keypad look for PIN entry. SecurityConfig.createEmpty defaults to its single value.
 */
package com.caldano.lockscreentemplate.domain.model;

public enum PinStyleType {
  IOS_STYLE
}
