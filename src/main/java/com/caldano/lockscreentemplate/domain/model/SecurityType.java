/*
 * Whether the lock asks for a PIN. LockView builds a PinView only for PIN.
 */
package com.caldano.lockscreentemplate.domain.model;

public enum SecurityType {
  PIN, UNDEFINED
}
