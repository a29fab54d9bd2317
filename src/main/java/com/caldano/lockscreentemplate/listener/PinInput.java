package com.caldano.lockscreentemplate.listener;

/** A view that takes a PIN and reports it to a PasswordListener. */
public interface PinInput {

  /** Clears the entered digits. */
  void reset();

  /** Shows the entered PIN as wrong and clears it. */
  void showWrongPin();
}
