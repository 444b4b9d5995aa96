/*
 * Registers PaymentReportViewModel in two Dagger multibindings that share its fully qualified
 * class name: BindsModule puts the view model into a map of ViewModel values under that key, and
 * KeyModule adds the same name to a set of strings.
 */
package com.garlero.riseliving.ui.resident.paymentReport;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PaymentReportViewModel_HiltModules {
  private PaymentReportViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.garlero.riseliving.ui.resident.paymentReport.PaymentReportViewModel")
    public abstract ViewModel binds(PaymentReportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This text repeats the StringKey on binds, so renaming or moving the class means changing
      // both strings together.
      return "com.garlero.riseliving.ui.resident.paymentReport.PaymentReportViewModel";
    }
  }
}
