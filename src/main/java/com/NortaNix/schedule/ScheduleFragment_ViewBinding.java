/*
 * Connects the views of an inflated ScheduleFragment layout to that fragment's fields and sends
 * taps on the alert banner to its onConfirmationAlertClick method. The constructor runs once the
 * layout exists, on the UI thread, and fills every field in one pass; unbind later sets those
 * fields back to null and detaches the click listener. The two calls pair up: a second unbind
 * without a new binding throws.
 */
package com.NortaNix.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.NortaNix.R;

public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  /**
   * Kept apart from the target's field so unbind can still reach the banner to remove its listener
   * after that field is cleared.
   */
  private View alertBannerView;

  @UiThread
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the layout lacks the id, binding fails at once, with the quoted
    // text naming the field, instead of leaving a null field.
    target.semesterSpinner = Utils.findRequiredViewAsType(source, R.id.semester_spinner, "field 'semesterSpinner'", Spinner.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.defaultIcon = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'defaultIcon'", ImageView.class);
    target.defaultMessage = Utils.findRequiredViewAsType(source, R.id.default_message, "field 'defaultMessage'", TextView.class);
    target.defaultMessageWrapper = Utils.findRequiredView(source, R.id.default_message_wrapper, "field 'defaultMessageWrapper'");
    view = Utils.findRequiredView(source, R.id.alert_banner, "field 'confirmationBanner' and method 'onConfirmationAlertClick'");
    target.confirmationBanner = view;
    alertBannerView = view;
    // The debouncing listener keeps a rapid double tap on the banner from calling the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmationAlertClick();
      }
    });
    target.confirmationIcon = Utils.findRequiredViewAsType(source, R.id.alert_icon, "field 'confirmationIcon'", ImageView.class);
    target.confirmationLabel = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'confirmationLabel'", TextView.class);
    target.confirmationClickIndicator = Utils.findRequiredViewAsType(source, R.id.alert_click_indicator, "field 'confirmationClickIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    // After the first unbind the target is null, so this is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.semesterSpinner = null;
    target.recycler = null;
    target.defaultIcon = null;
    target.defaultMessage = null;
    target.defaultMessageWrapper = null;
    target.confirmationBanner = null;
    target.confirmationIcon = null;
    target.confirmationLabel = null;
    target.confirmationClickIndicator = null;

    // Removing the listener stops the banner's anonymous listener from keeping the fragment
    // reachable through the view.
    alertBannerView.setOnClickListener(null);
    alertBannerView = null;
  }
}
