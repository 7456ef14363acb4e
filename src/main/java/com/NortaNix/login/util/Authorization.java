package com.NortaNix.login.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This class provides a container for authorization data.
 *
 * The {@link String} <code>valid</code> is the validation message.
 * The <code>char[]</code> <code>email</code> is the email of the user.
 * The <code>char[]</code> <code>token</code> is an authorization token.
 *
 * Use {@link #clear()} to clear the values in this object, and {@link #setAndClear(Authorization)}
 * to transfer values from one object to another while clearing the value in the supplied object.
 */
public class Authorization {
  private String valid;
  private char[] token;
  private char[] email;

  /**
   * Creates a new Authorization object.
   *
   * @param valid The validation message.
   * @param token The authorization token, or <code>null</code> for an empty one.
   * @param email The email of the user, or <code>null</code> for an empty one.
   */
  public Authorization(@NonNull String valid, @Nullable char[] token, @Nullable char[] email) {
    // The arrays are kept as given, not copied, so a caller still holding them shares them with
    // this object.
    this.valid = valid;
    // A null token or email becomes an empty array, so the getters never return null for these.
    if (token != null) {
      this.token = token;
    } else {
      this.token = new char[0];
    }
    if (email != null) {
      this.email = email;
    } else {
      this.email = new char[0];
    }
  }

  /**
   * Copies the information from another authorization object into this one, but
   * still keeps the original as is.
   *
   * @param another The Authorization object to set this one to or <code>null</code>.
   */
  private void set(@Nullable Authorization another) {
    if (another != null) {
      this.valid = another.valid;
      // Fresh arrays are copied, so after set this object shares no array with the source.
      this.token = new char[another.token.length];
      this.email = new char[another.email.length];
      System.arraycopy(another.token, 0, this.token, 0, another.token.length);
      System.arraycopy(another.email, 0, this.email, 0, another.email.length);
    } else {
      // A null source resets to an empty message and empty arrays; clear() relies on this.
      this.valid = "";
      this.token = new char[0];
      this.email = new char[0];
    }
  }

  /**
   * Clears the stored values for this object.
   */
  public void clear() {
    this.set(null);
  }

  /**
   * Gets the stored email.
   *
   * @return The email stored in this object.
   */
  public char[] getEmail() {
    // The stored array itself is returned, so edits through it change this object.
    return email;
  }

  /**
   * Gets the stored token.
   *
   * @return The token stored in this object.
   */
  public char[] getToken() {
    return token;
  }

  /**
   * Gets the stored Valid code.
   *
   * @return The Valid code stored in this object.
   */
  public String getValidMessage() {
    return valid;
  }

  /**
   * Sets this objects values to those of another object, then clears that object.
   *
   * @param other The Authorization object to set this one to or <code>null</code>.
   */
  public void setAndClear(@Nullable Authorization other) {
    this.set(other);
    // The copy must come first; resetting the source before copying would hand this object the
    // empty values.
    if(other != null) {
      other.set(null);
    }
  }
}
