package com.caldano.lockscreentemplate.listener;

public interface PasswordListener {

  /** Called when the last digit of a PIN is entered in view. */
  void onPasswordEntered(PinInput view, String input);
}
