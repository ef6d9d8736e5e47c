package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.DataApis;
import com.meltelio.android.onavoid.api.PredictionTextProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.onavoid.gui.fragment.OverviewFragment
 */
public final class OverviewFragment$$InjectAdapter extends Binding<OverviewFragment>
    implements MembersInjector<OverviewFragment>, Provider<OverviewFragment> {
  private Binding<DataApis> dataApis;
  private Binding<PredictionTextProvider> predictionTextProvider;
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<ListeningExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<Bus> bus;
  private Binding<BaseTabFragment> supertype;

  public OverviewFragment$$InjectAdapter() {
    // The provider key and the members key, in that order. false marks the binding as not a
    // singleton.
    super("com.meltelio.android.onavoid.gui.fragment.OverviewFragment", "members/com.meltelio.android.onavoid.gui.fragment.OverviewFragment", false, OverviewFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Every key must match the one its providing module produces, or linking fails.
    dataApis = (Binding<DataApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataApis", OverviewFragment.class, getClass().getClassLoader());
    predictionTextProvider = (Binding<PredictionTextProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.PredictionTextProvider", OverviewFragment.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", OverviewFragment.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", OverviewFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", OverviewFragment.class, getClass().getClassLoader());
    // The @Named("main thread") qualifier is part of the key. That gives this field a different
    // executor from the unqualified one above.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", OverviewFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OverviewFragment.class, getClass().getClassLoader());
    // BaseTabFragment is requested by its members key, so only its injectable fields are filled,
    // through supertype.injectMembers.
    supertype = (Binding<BaseTabFragment>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.fragment.BaseTabFragment", OverviewFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes in the members set and nothing in getBindings. The fragment is built with
    // its no-argument constructor and gets its dependencies only through fields.
    injectMembersBindings.add(dataApis);
    injectMembersBindings.add(predictionTextProvider);
    injectMembersBindings.add(dataPlanProvider);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OverviewFragment get() {
    // OverviewFragment needs a no-argument constructor. Its fields are set afterwards.
    OverviewFragment result = new OverviewFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OverviewFragment object) {
    // Assigning the fields directly needs them to be visible here, which is why this adapter is in
    // the fragment's package.
    object.dataApis = dataApis.get();
    object.predictionTextProvider = predictionTextProvider.get();
    object.dataPlanProvider = dataPlanProvider.get();
    object.sizeFormatter = sizeFormatter.get();
    object.executorService = executorService.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.bus = bus.get();
    // The superclass fields are injected after this class's own.
    supertype.injectMembers(object);
  }
}
