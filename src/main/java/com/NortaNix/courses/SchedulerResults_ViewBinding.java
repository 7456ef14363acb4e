/*
 * Fills the two view fields of SchedulerResults by their resource ids, and the constructor fails
 * if either view is missing or has the wrong type. unbind sets both fields back to null and may
 * run only once.
 */
package com.NortaNix.courses;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.NortaNix.R;
import com.google.android.material.tabs.TabLayout;

public class SchedulerResults_ViewBinding implements Unbinder {
  private SchedulerResults target;

  @UiThread
  public SchedulerResults_ViewBinding(SchedulerResults target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.scheduler_viewpager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulerResults target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tabLayout = null;
  }
}
