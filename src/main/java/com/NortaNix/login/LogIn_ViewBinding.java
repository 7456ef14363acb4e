/*
 * Binds LogIn's view fields and listeners to an inflated view, and undoes the binding on unbind.
 * The constructor finds each required view by ID, failing with the given description if it is
 * missing or of the wrong type. It stores each view in the target's field and attaches a listener
 * that forwards to the target's handler. The source views are kept so unbind can remove those
 * listeners and drop every reference to the fragment.
 */
package com.NortaNix.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.NortaNix.R;

public class LogIn_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private LogIn target;

  /**
   * The four views are kept only so unbind can detach their listeners.
   */
  private View passwordView;

  private View rememberMeView;

  private View loginView;

  private View helpView;

  @UiThread
  public LogIn_ViewBinding(final LogIn target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'onLoginEditorAction'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The action id is forwarded, and the handler's return value tells the text view whether
        // the action was consumed.
        return target.onLoginEditorAction(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_me, "field 'rememberMe' and method 'onRememberMeCheckedChanged'");
    target.rememberMe = Utils.castView(view, R.id.remember_me, "field 'rememberMe'", CheckBox.class);
    rememberMeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The checked value is not passed on. The handler reads the checkbox itself.
        target.onRememberMeCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onLoginClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    // A debouncing listener, so rapid repeat taps on login do not each start a request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClick();
      }
    });
    // Help has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.help, "method 'onHelpClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHelpClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogIn target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.rememberMe = null;
    target.login = null;

    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView = null;
    ((CompoundButton) rememberMeView).setOnCheckedChangeListener(null);
    rememberMeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
