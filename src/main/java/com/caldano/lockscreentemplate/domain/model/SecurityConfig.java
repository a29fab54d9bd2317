package com.caldano.lockscreentemplate.domain.model;

/** How the lock is secured: the type, the PIN and the PIN keypad style. Stored by SettingsHelper. */
public class SecurityConfig {

  private SecurityType securityType;
  private PinStyleType pinStyleType;
  private String pin;

  private SecurityConfig(SecurityType securityType, PinStyleType pinStyleType, String pin) {
    this.securityType = securityType;
    this.pinStyleType = pinStyleType;
    this.pin = pin;
  }

  /** No security: type UNDEFINED, no PIN, the iOS keypad style. */
  public static SecurityConfig createEmpty() {
    return new SecurityConfig(SecurityType.UNDEFINED, PinStyleType.IOS_STYLE, null);
  }

  public static SecurityConfig createForPin(String pin, PinStyleType pinStyleType) {
    return new SecurityConfig(SecurityType.PIN, pinStyleType, pin);
  }

  public SecurityType getSecurityType() {
    return securityType;
  }

  public void setSecurityType(SecurityType securityType) {
    this.securityType = securityType;
  }

  public PinStyleType getPinStyleType() {
    return pinStyleType;
  }

  public void setPinStyleType(PinStyleType pinStyleType) {
    this.pinStyleType = pinStyleType;
  }

  public String getPin() {
    return pin;
  }
}
